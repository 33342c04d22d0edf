package ch.clientcard.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.server.ClientCardServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the host does for the app under Robolectric, shared by the tests and the start: the
 * server stand-in on the port of the baseUrl setting, RequestService bound as Android binds it,
 * and the main looper run while background requests finish.
 */
public final class Host {

    private Host() {
    }

    public static ClientCardServer startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        return ClientCardServer.start(URI.create(app.getString(R.string.baseUrl)).getPort());
    }

    /**
     * Robolectric's bindService connects with a null binder unless told which service answers;
     * SpiceManager binds from its own thread, so this comes before it is started.
     */
    public static RequestService bindRequestService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created before the binding is registered, so its binder exists when
        // SpiceManager binds.
        RequestService service = Robolectric.setupService(RequestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on as real time passes:
     * requests answer on other threads, and those post to the main looper, some after a delay.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // For example, 10_000 ms gives a deadline 10_000_000_000 ns ahead. nanoTime is used
        // because it does not jump with the wall clock.
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            // The condition is checked before each round, so a condition already met returns
            // without running the looper.
            run(10);
        }
    }

    /**
     * Lets this much time pass for the app.
     */
    public static void run(long millis) {
        try {
            // The real sleep gives other threads time to answer. The looper clock then moves the
            // same amount, so delayed posts come due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of being lost.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
