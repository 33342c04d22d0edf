package ch.clientcard.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.server.ClientCardServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the app's tests: Robolectric creates CustomApplication before each test; a test starts
 * the server stand-in and MainActivity as the start does. Afterwards everything is closed and the
 * process-wide DAO factory is dropped, since its services would keep this test's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Token of the account the server stand-in is seeded with. */
    protected static final String ANNA = "t-anna";

    /**
     * Created lazily, so a test can change the server's data or stop it before start.
     */
    protected ClientCardServer server;
    private RequestService service;
    private ActivityController<MainActivity> controller;

    protected ClientCardServer server() throws Exception {
        if (server == null) {
            server = Host.startServer();
        }
        return server;
    }

    /**
     * Starts MainActivity against the server stand-in, with the token stored (null: none); a
     * second start finds RequestService still running.
     */
    protected MainActivity start(String token) throws Exception {
        // Only a null field starts a server, so a server the test has stopped stays stopped.
        server();
        if (token != null) {
            // The token is saved before the activity is built, so the start reads it.
            Settings.getInstance().setUserToken(token);
            Settings.getInstance().save();
        }
        // Bound once per test. A second start after closeActivity reuses the running service.
        if (service == null) {
            service = Host.bindRequestService();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Starts logged in as the seeded account and waits for the first sync and its splash.
     */
    protected MainActivity startSynced() throws Exception {
        MainActivity activity = start(ANNA);
        // The current version stays 0 until the first sync has stored data. The 3500 ms that
        // follow let the splash pass.
        waitFor(() -> Settings.getInstance().getCurrentVersion() != 0);
        idleFor(3500);
        return activity;
    }

    /** Closes MainActivity, as leaving the app with the back key does. */
    protected void closeActivity() {
        controller.pause().stop().destroy();
        // Cleared so closeApp does not destroy this activity a second time.
        controller = null;
    }

    protected MainActivity activity() {
        return controller.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on, as that much time passes. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void waitFor(BooleanSupplier condition) {
        Host.idleUntil(condition, 10_000);
    }

    /** A user's tap, after the screens' double-tap guard has passed. */
    protected void tap(View view) {
        // Moving the looper clock first keeps a tap right after another one from being swallowed.
        idleFor(600);
        view.performClick();
        idle();
    }

    protected void tap(int id) {
        tap(top().getView().findViewById(id));
    }

    protected Fragment top() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected MainFragment main() {
        return (MainFragment) activity().getSupportFragmentManager().findFragmentByTag(MainFragment.getGlobalTag());
    }

    /** A user's tap on a tab of the main screen. */
    protected void tab(int position) {
        ((TabLayout) main().getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        idleFor(1000);
    }

    /** The page of the main screen's tabs of this type. */
    protected <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : main().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Throws rather than returning null, so a missing page fails with its type's name.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** A user's pull on a pull-to-refresh layout. */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing from code does not call the listener, so the listener is read from the
        // private field and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    /**
     * The text is set directly, with no focus or key events.
     */
    protected void type(int id, String text) {
        ((TextView) top().getView().findViewById(id)).setText(text);
    }

    /** The dialog shown under the message tag, in the activity or in a screen's own manager. */
    protected NRDialog messageDialog() {
        // The activity's manager is searched before the top screen's, and the first dialog found
        // wins.
        FragmentManager[] managers = {activity().getSupportFragmentManager(), top().getChildFragmentManager()};
        for (FragmentManager manager : managers) {
            Fragment dialog = manager.findFragmentByTag(NRDialog.TAG);
            if (dialog != null) {
                return (NRDialog) dialog;
            }
        }
        return null;
    }

    protected String dialogMessage() {
        NRDialog dialog = messageDialog();
        // Null while no dialog shows, which the waitFor conditions rely on.
        return dialog == null ? null
                : ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
    }

    @After
    public void closeApp() throws Exception {
        // Each step is guarded, since a test may never have started that part.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.onDestroy();
        }
        if (server != null) {
            server.stop();
        }
        // The factory is destroyed and then the static instance is cleared, so the next test's
        // getInstance builds a new one on that test's database.
        DaoServiceFactory.getInstance().destroy();
        Field instance = DaoServiceFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
