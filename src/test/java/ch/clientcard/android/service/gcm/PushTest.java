/*
 * Robolectric tests of what the app does when a push arrives. push builds the nested JSON a push
 * carries and send delivers it as a receive broadcast, after which a test either waits for a
 * notification text or looks for the popup dialog under the push tag. onTop fakes the device's
 * running-task list, which decides whether a push is treated as arriving in the background or in
 * the foreground. Each test syncs first, then sets the foreground state, and only then pushes. The
 * default locale is captured per instance and restored after every test.
 */
package ch.clientcard.android.service.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.dialog.NewsDialog;
import ch.clientcard.android.dialog.RewardDialog;
import ch.clientcard.android.fragment.NewsDetailFragment;
import ch.clientcard.android.fragment.RewardDetailFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

    /**
     * Field initializers run again for each test method, because JUnit 4 builds a new instance per
     * test, so every test sees the current application and its own notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Kept so restoreLocale can undo the Locale.setDefault call in the language test; otherwise
     * German would leak into every later test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Makes this package, or another one, the task on top of the device. */
    private void onTop(String packageName) {
        // A single running task whose top activity belongs to the given package; the other package
        // name in the tests is simply any package that is not the app's.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A push as the push service delivers it: the message JSON as a string inside "data". */
    private void push(String... languageAndTitle) {
        JsonArray languages = new JsonArray();
        // Arguments come in pairs, with the language at even indexes and the title at odd ones:
        // push("en", "New reward", "de", "Neue Belohnung") yields two entries. An odd count throws
        // at i + 1.
        for (int i = 0; i < languageAndTitle.length; i += 2) {
            JsonObject language = new JsonObject();
            language.addProperty("lang", languageAndTitle[i]);
            language.addProperty("title", languageAndTitle[i + 1]);
            languages.add(language);
        }
        JsonObject payload = new JsonObject();
        payload.add("languages", languages);
        JsonObject message = new JsonObject();
        message.addProperty("alert", "1");
        message.add("payload", payload);
        JsonObject data = new JsonObject();
        // The message is serialized first and stored as a string property, so "data" is JSON whose
        // "message" value is itself a JSON string and needs two parses.
        data.addProperty("message", message.toString());
        send(new Intent().putExtra("data", data.toString()));
    }

    private void send(Intent push) {
        // The receive action plus a category equal to the app's package address the broadcast to
        // this app; "from" carries a fixed sender value.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "123456789012"));
        // Runs the queued work so the receivers handle the broadcast before the caller checks
        // anything.
        idle();
    }

    private String notificationText() {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Looks only at the first notification; null means none is shown yet, which keeps waitFor
        // polling.
        return shown.isEmpty() ? null : shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Waits for the push to be delivered and its notification to show this text. */
    private void assertNotification(String text) {
        // text.equals(null) is false, so this also waits until some notification exists at all.
        waitFor(() -> text.equals(notificationText()));
    }

    private Fragment pushDialog() {
        // Null when no push popup is attached to the activity.
        return activity().getSupportFragmentManager().findFragmentByTag(Constants.PUSH_DIALOG_TAG);
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationThatOpensTheApp() throws Exception {
        // Sync first, then close the app and put another package on top, so the push arrives in
        // the background.
        startSynced();
        closeActivity();
        onTop("other.app");

        push("en", "New reward");
        assertNotification("New reward");

        // The title comes from the extras, and the ticker joins title and text with ": ", giving
        // "Crazy Prices: New reward".
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Crazy Prices", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Crazy Prices: New reward", notification.tickerText.toString());
        // The content intent's saved intent names MainActivity, so tapping the notification opens
        // the app.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // newer Android versions list no task while the app has none of its own
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // With an empty task list the push must still produce a notification.
        push("en", "Another reward");
        assertNotification("Another reward");
    }

    @Test
    public void theNotificationIsInTheDeviceLanguageElseInEnglishElseInTheFirst() throws Exception {
        startSynced();
        closeActivity();
        onTop("other.app");
        // German device locale. The three pushes trace the fallback: "de" is present, so German;
        // no "de" but "en" is present, so English; neither is present, so the first entry,
        // "Nouvelle".
        Locale.setDefault(Locale.GERMAN);

        push("en", "New reward", "de", "Neue Belohnung");
        assertNotification("Neue Belohnung");
        push("fr", "Nouvelle", "en", "New reward");
        assertNotification("New reward");
        push("fr", "Nouvelle", "it", "Nuova");
        assertNotification("Nouvelle");
    }

    @Test
    public void aPushWithoutDataClearsTheNotifications() throws Exception {
        startSynced();
        closeActivity();
        onTop("other.app");
        push("en", "New reward");
        assertNotification("New reward");

        // An intent without a "data" extra.
        send(new Intent());

        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private boolean rewardSeen(int id) {
        // Reads reward id under the current data version and takes the first row; get(0) throws
        // when no row exists.
        return DaoServiceFactory.getInstance().getService(RewardDBService.class)
                .readAll(Settings.getInstance().getCurrentVersion(), id).get(0).getIsSeen();
    }

    @Test
    public void afterASyncTheWelcomeRewardPopsUpAndItsButtonOpensItMarkedSeen() throws Exception {
        startSynced();
        // After a sync with the server's default data, the popup is a RewardDialog for the welcome
        // reward, which is reward 3 as rewardSeen(3) below shows.
        RewardDialog dialog = (RewardDialog) pushDialog();
        assertEquals("Welcome gift", ((TextView) dialog.getDialog().findViewById(R.id.rewardTitle)).getText().toString());
        assertEquals("Free", ((TextView) dialog.getDialog().findViewById(R.id.pointsCount)).getText().toString());

        // The button must open the detail fragment, flag reward 3 as seen and dismiss the popup.
        tap(dialog.getDialog().findViewById(R.id.getRewardBtn));

        assertTrue(top() instanceof RewardDetailFragment);
        assertEquals("Welcome gift", text(R.id.rewardTitle));
        waitFor(() -> rewardSeen(3));
        assertNull(pushDialog());
    }

    @Test
    public void withoutAWelcomeRewardTheItemOfTheLastPushPopsUpAndOpens() throws Exception {
        // Without a welcome reward, the popup falls back to the stored last push item, news with
        // server id 2.
        server().data().remove("welcomeReward");
        startSynced();
        NewsDialog dialog = (NewsDialog) pushDialog();
        assertEquals("New shop in Basel", ((TextView) dialog.getDialog().findViewById(R.id.newsTitle)).getText().toString());
        // The stored last push is an empty string once its popup has been shown, so the same item
        // does not pop up twice.
        assertEquals("", Settings.getInstance().getLastPush());

        tap(dialog.getDialog().findViewById(R.id.ok));

        assertTrue(top() instanceof NewsDetailFragment);
        assertEquals("New shop in Basel", text(R.id.newsTitle));
        // The news row with server id 2 is flagged as seen after it has been opened.
        waitFor(() -> DaoServiceFactory.getInstance().getService(NewsDBService.class)
                .readByServerId(Settings.getInstance().getCurrentVersion(), 2).get(0).getIsSeen());
    }

    @Test
    public void aPushWhileTheMainScreenIsOpenReloadsTheDataAndShowsThePopup() throws Exception {
        server().data().remove("welcomeReward");
        startSynced();
        // The app's own package is on top, so the push counts as arriving in the foreground.
        onTop(app.getPackageName());
        JsonObject last = new JsonObject();
        last.addProperty("type", "reward");
        last.addProperty("id", 1);
        // The server's next data set names reward 1 as the last item, which the reload after the
        // push should pop up.
        server.data().add("lastObject", last);
        // Captured so the wait below can tell when a reload has stored a new data version.
        long version = Settings.getInstance().getCurrentVersion();

        push("en", "Free coffee for you");
        // A changed version means the push triggered a fresh data load.
        waitFor(() -> Settings.getInstance().getCurrentVersion() != version);
        // A further 3500 ms of idle time, so the popup can appear after the reload before it is
        // checked.
        idleFor(3500);

        // In the foreground the push shows no notification, only the popup.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        RewardDialog dialog = (RewardDialog) pushDialog();
        assertEquals("Free coffee", ((TextView) dialog.getDialog().findViewById(R.id.rewardTitle)).getText().toString());
        assertEquals("100", ((TextView) dialog.getDialog().findViewById(R.id.pointsCount)).getText().toString());
    }
}
