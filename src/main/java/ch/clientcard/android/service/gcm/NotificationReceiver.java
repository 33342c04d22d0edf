/*
 * Receives push broadcasts and, when a broadcast carries a data string and the first stored user
 * has the reward banner flag set, shows a notification and then posts a PushEvent on the default
 * EventBus. A broadcast without that string clears every notification of the app instead. The data
 * string is JSON whose message, read through PusnFullObject.getMessage, is itself JSON text, so
 * getPushObject and getPushData each parse twice: first the outer object with Gson, then the inner
 * message. onReceive stores the context in a field that sendNotification reads later, so
 * sendNotification must only run after onReceive.
 */
package ch.clientcard.android.service.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.service.gcm.model.PushObject;
import ch.clientcard.android.service.gcm.model.PusnFullObject;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.utils.MapUtil;
import ch.clientcard.android.utils.Settings;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends GcmReceiver {

    /**
     * Intent extra key under which the raw push string travels to MainActivity.
     */
    public static final String KEY_PUSH_DATA = "KEY_PUSH_DATA";
    public static final String UPDATE_DATA_TAG = "UPDATE_DATA_TAG";
    public static final int NOTIFICATION_ID = 300;
    /**
     * Set on each onReceive and read by sendNotification, so it holds the context of the latest
     * broadcast.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String data = intent.getExtras().getString("data");
        // A missing "data" extra is a clear-all signal rather than a push; a present one goes on
        // to handlePush.
        if (data == null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } else {
            handlePush(context, data);
        }
    }

    // put the message into a notification and post it.
    public void sendNotification(String pushMsg) {
        // Null when the inner message is not valid JSON. A push with neither an "alert" nor a
        // "title" key is dropped without a notification, but handlePush still posts the PushEvent
        // afterwards.
        JSONObject pushData = getPushData(pushMsg);
        if (pushData == null || !(pushData.has("alert")||pushData.has("title"))){
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // This is the app's visible label, not its package name, and it becomes the prefix of the
        // ticker.
        String packageName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        String pushMessage = "";
        // The shown text is the title of the LangData that MapUtil.initPayLoad picks from the
        // push; it stays empty when none is picked.
        LangData langData = MapUtil.initPayLoad(getPushObject(pushMsg));
        if (langData != null) {
            pushMessage = langData.getTitle();
        }
        // For example, label "Card" and title "New reward" give the ticker "Card: New reward".
        String tickerText = String.format(Locale.getDefault(), "%s: %s", packageName, pushMessage);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Set data
        intent.putExtra(KEY_PUSH_DATA, pushMsg);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens MainActivity with the latest push string.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_push)
                        .setColor(context.getResources().getColor(R.color.primary))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(pushMessage)
                        .setTicker(tickerText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        // big message
        if (pushMessage != null && pushMessage.length() > 38) {
            // The threshold is 38 characters: a 39-character title expands into BigTextStyle,
            // while a 38-character one stays single-line.
            NotificationCompat.Style bigTextStyle = new NotificationCompat.BigTextStyle().bigText(pushMessage);
            builder.setStyle(bigTextStyle);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delete all pushes
        if (checkApp(context)) {
            // While the app's own activity is on top, no notification is shown, and the ones
            // already posted are only cleared.
            notificationManager.cancelAll();
        } else {
            notificationManager.cancelAll();
            // One id with cancelAll first keeps at most one push notification visible at a time;
            // it is the id that PushEvent carries and that MainActivity cancels.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private void onPost(String data, GeneralDataLoadResult generalDataLoadResult) {
        // Posted with a null load result and with the push parsed again from the same string;
        // subscribers get NOTIFICATION_ID so they can cancel the notification.
        EventBus.getDefault().post(new PushEvent(generalDataLoadResult, getPushObject(data), NOTIFICATION_ID));
    }

    private PushObject getPushObject(String data) {
        Gson gson = new Gson();
        // Outer parse: the broadcast string becomes a PusnFullObject, and its message text is then
        // parsed a second time into the PushObject.
        PusnFullObject pusnFullObject = gson.fromJson(data, PusnFullObject.class);
        String message = pusnFullObject.getMessage();
        return gson.fromJson(message, PushObject.class);
    }

    private JSONObject getPushData(String data) {
        try {
            Gson gson = new Gson();
            PusnFullObject pusnFullObject = gson.fromJson(data, PusnFullObject.class);
            String message = pusnFullObject.getMessage();
            // A JSONException here is logged and turns into null, which sendNotification reads as
            // nothing to show.
            return new JSONObject(message);
        } catch (JSONException e){
            Log.e(this.getClass().getSimpleName(), e.getMessage(),e);
        }
        return null;
    }

    private void handlePush(Context context, String message) {
        Settings settings = Settings.getInstance();
        // init gives Settings the context before getCurrentVersion is read.
        settings.init(context);
        // Users are read for the current data version. Only the first user's flag decides, and
        // with no user stored the push is ignored entirely.
        List<User> users = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(settings.getCurrentVersion());
        if (!users.isEmpty()) {
            User currUser = users.get(0);
            if (currUser.getRewardBanner()) {
                // The notification comes first and the event second, both built from the same raw
                // string.
                sendNotification(message);
                onPost(message, null);
            }
        }
    }

    /**
     * True when the top task's top activity belongs to this package; the package names are
     * compared ignoring case. False when no task is listed.
     */
    public static boolean checkApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Newer Android versions list only the caller's own tasks, and none while it has none.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) return false;
        // This is the top activity of the most recent task, the only task that getRunningTasks(1)
        // asks for.
        ComponentName componentInfo = tasks.get(0).topActivity;
        if (componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName())) return true;
        return false;
    }
}
