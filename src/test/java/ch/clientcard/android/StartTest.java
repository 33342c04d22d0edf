package ch.clientcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import ch.clientcard.android.fragment.CardFragment;
import ch.clientcard.android.fragment.LoginFragment;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void withoutATokenTheLoginScreenShows() throws Exception {
        // A null token stores nothing, so the first screen is the login fragment with the
        // company's name and logo.
        start(null);

        assertTrue(top() instanceof LoginFragment);
        assertEquals("Crazy Prices", text(R.id.companyName));
        assertEquals("Log in", text(R.id.loginBtn));
        assertEquals("Create account", text(R.id.createAccountBtn));
        assertNotNull(((android.widget.ImageView) top().getView().findViewById(R.id.companyLogo)).getDrawable());
    }

    @Test
    public void withATokenTheTabsShowAndTheSyncFillsThem() throws Exception {
        MainActivity activity = start(ANNA);
        assertTrue(top() instanceof MainFragment);

        waitFor(() -> Settings.getInstance().getCurrentVersion() != 0);
        idleFor(3500);
        CardFragment card = page(CardFragment.class);
        assertEquals("Crazy Prices", ((TextView) card.getView().findViewById(R.id.companyName)).getText().toString());
        assertEquals("240", ((TextView) card.getView().findViewById(R.id.pointsCount)).getText().toString());
        // The progress dialog is found by its tag; null means it was dismissed once the sync
        // ended.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_TAG"));
    }

    @Test
    public void anotherAppVersionOnTheServerBlocksTheAppUntilTheStoreIsOpened() throws Exception {
        // The seeded server data gets a lastAppVersion property, so the activity finishes itself
        // and starts BlockActivity instead of showing the tabs.
        server().data().addProperty("lastAppVersion", "10013");
        MainActivity activity = start(ANNA);

        waitFor(activity::isFinishing);
        Intent block = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), block.getComponent().getClassName());
        // Robolectric only records the started intent, so BlockActivity is built from it by hand
        // to reach its update button.
        BlockActivity blockActivity = Robolectric.buildActivity(BlockActivity.class, block).setup().get();
        blockActivity.findViewById(R.id.updateBtn).performClick();
        assertEquals("market://details?id=ch.clientcard.crazyprices",
                shadowOf(blockActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorWithoutTheProgressAndKeepsTheLoginFlag() throws Exception {
        server().stop();
        start(ANNA);

        // This wait allows 20 s rather than waitFor's 10 s before the error message must show.
        Host.idleUntil(() -> dialogMessage() != null, 20_000);
        assertNull(activity().getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_TAG"));
        // The default of false makes the test fail if the login flag is missing from the
        // preferences, not only if it is false.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(Settings.Param.PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(Settings.Param.SHOW_LOGIN_ACTIVITY, false));
    }

    @Test
    public void aStartOfflineWithStoredDataShowsItWithoutTheProgress() throws Exception {
        startSynced();
        closeActivity();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The database of the synced run survives the closed activity, because the DAO factory is
        // dropped only after the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // A null token leaves the token saved by the first start in place, so this start has both
        // a token and stored data.
        start(null);

        assertNull(activity().getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_TAG"));
        assertEquals("240", ((TextView) page(CardFragment.class).getView().findViewById(R.id.pointsCount)).getText().toString());
    }

    @Test
    public void aFirstStartOfflineShowsTheErrorAndLoadsOnceAConnectionComes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(ANNA);
        // The message is asserted right after start, with no wait, so it must already show once
        // the main looper has idled.
        assertEquals("No internet connection.", dialogMessage());
        assertEquals(0, Settings.getInstance().getCurrentVersion());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Android sends this broadcast when the connection changes; here it is sent by hand after
        // the network info is restored.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Settings.getInstance().getCurrentVersion() != 0);
        idleFor(3500);
        assertEquals("240", ((TextView) page(CardFragment.class).getView().findViewById(R.id.pointsCount)).getText().toString());
    }
}
