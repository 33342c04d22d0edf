/*
 * Runs the payment library's PaymentProcessAndroid under Robolectric, with an observer that
 * records every state the process passes through. Each test builds a process from the shared
 * display context and payment, plus a payment method or an alias request, then starts it and waits
 * until a given state has been recorded. Most flows end in ERROR, and the tests check the cause
 * the process reports; the others check cancel, manual completion, the fallback dialog and the
 * calls the process refuses in each state. The recorded state list is shared with the listener, so
 * access to it is synchronized.
 */
package ch.datatrans.payment.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.Host;
import ch.datatrans.payment.AliasPaymentMethod;
import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentMethodCreditCard;
import ch.datatrans.payment.PaymentMethodType;
import ch.datatrans.payment.PaymentProcessState;
import ch.datatrans.payment.TechnicalException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payment library's jobs as far as they run while its string tables (URLs, parameter names,
 * charsets) are hidden and empty.
 */
public class PaymentProcessAndroidTest extends AppTestCase {

    /**
     * A plain activity, built and set up, gives DisplayContext a real Activity to show dialogs on.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Fixed texts for the network-error dialog, supplied through the resource provider.
     */
    private final DisplayContext display = new DisplayContext(new IResourceProvider() {
        @Override
        public String getNWErrorDialogTitleText(Context context) {
            return "No connection";
        }

        @Override
        public String getNWErrorDialogMessageText(Context context) {
            return "The payment server cannot be reached.";
        }

        @Override
        public String getNWErrorButtonRetryText(Context context) {
            return "Retry";
        }

        @Override
        public String getNWErrorButtonCancelText(Context context) {
            return "Cancel";
        }
    }, activity);
    private final Payment payment = new Payment("1100000000", "order-1", "CHF", 1500, null, "sign");
    /**
     * States are appended from the listener and read by the waiting test, so every access locks on
     * this list.
     */
    private final List<PaymentProcessState> states = new ArrayList<>();

    private PaymentProcessAndroid observed(PaymentProcessAndroid process) {
        // Registered before start so the first recorded state is STARTED.
        process.addStateListener(android -> {
            synchronized (states) {
                states.add(android.getState());
            }
        });
        return process;
    }

    private void waitForState(PaymentProcessState state) {
        // Polls up to 10000 ms until the state has been recorded at least once; the list keeps
        // every state in order, so later checks can index it.
        Host.idleUntil(() -> {
            synchronized (states) {
                return states.contains(state);
            }
        }, 10_000);
    }

    private static PaymentMethodCreditCard card() {
        // The card number used here differs only in its last digit from the one the constructor
        // refuses in the state-rules test.
        return new PaymentMethodCreditCard(PaymentMethodType.VISA, "4242424242424242", 12, 2030, "123", "Anna Muster");
    }

    @Test
    public void aPaymentOnThePaymentPageEndsInErrorWhereItsHiddenCharsetIsNeeded() {
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment));

        process.start();
        waitForState(PaymentProcessState.ERROR);

        assertEquals(PaymentProcessState.STARTED, states.get(0));
        assertTrue(process.getException() instanceof TechnicalException);
        // The cause arrives wrapped in a TechnicalException.
        assertTrue(process.getException().getCause() instanceof UnsupportedEncodingException);
    }

    @Test
    public void withManualCompletionAStoredAliasWaitsAndCompletesOnRequest() {
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment,
                new AliasPaymentMethod(PaymentMethodType.PAYPAL, "alias-1")));
        // Must be set before start; the state-rules test shows that changing it after start is
        // refused.
        process.setManualCompletionEnabled(true);

        process.start();
        // With manual completion the process stops at BEFORE_COMPLETION until complete is called,
        // then passes IN_COMPLETION, the second to last recorded state, before ending in ERROR.
        waitForState(PaymentProcessState.BEFORE_COMPLETION);
        process.complete();
        waitForState(PaymentProcessState.ERROR);

        assertEquals(PaymentProcessState.IN_COMPLETION, states.get(states.size() - 2));
        assertTrue(process.getException().getCause() instanceof MalformedURLException);
    }

    @Test
    public void cancelEndsTheProcessForItsListeners() {
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment,
                new AliasPaymentMethod(PaymentMethodType.PAYPAL, "alias-1")));
        process.setManualCompletionEnabled(true);
        process.start();
        waitForState(PaymentProcessState.BEFORE_COMPLETION);

        // Called while the process waits for completion. CANCELED is already the current state and
        // the last recorded one when cancel returns, with no wait in between.
        process.cancel();

        assertEquals(PaymentProcessState.CANCELED, process.getState());
        assertEquals(PaymentProcessState.CANCELED, states.get(states.size() - 1));
    }

    @Test
    public void registeringTheAliasOfACardEndsInErrorWhereItsHiddenCharsetIsNeeded() {
        // A card alias registration rather than a payment.
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display,
                new AliasRequest("1100000000", "sign", card(), true)));

        process.start();
        waitForState(PaymentProcessState.ERROR);

        assertTrue(process.getException().getCause() instanceof UnsupportedEncodingException);
    }

    @Test
    public void aTwintPaymentEndsInErrorAtItsHiddenServerAddress() {
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment,
                new PaymentMethod(PaymentMethodType.TWINT)));

        process.start();
        waitForState(PaymentProcessState.ERROR);

        // A Twint payment fails with a malformed URL rather than an encoding error.
        assertTrue(process.getException().getCause() instanceof MalformedURLException);
    }

    @Test
    public void pinningTheHostStopsWhereThePinningHelperCannotLoadItsHiddenTable() throws Exception {
        Throwable[] uncaught = new Throwable[1];
        // The failure surfaces as an uncaught error on another thread, so the default handler is
        // swapped to capture it and restored in finally, leaving later tests with the old handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
        try {
            PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment));
            process.getPaymentOptions().setCertificatePinning(true);

            process.start();
            Host.idleUntil(() -> uncaught[0] != null, 10_000);

            assertTrue(uncaught[0] instanceof ExceptionInInitializerError);
            // Frame 1 of the cause's stack trace names the static initializer of the pinning
            // class. The process itself never leaves STARTED, because the error escapes instead of
            // being reported as a state.
            StackTraceElement failed = uncaught[0].getCause().getStackTrace()[1];
            assertEquals("app.security.pinning.CertificatePinning.<clinit>", failed.getClassName() + "." + failed.getMethodName());
            assertEquals(PaymentProcessState.STARTED, process.getState());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void inFallbackModeTheDialogOfAContextWithoutAContainerShowsAndClosesThePage() {
        // A static flag, reset in finally so that no other test runs in fallback mode.
        DisplayContext.forceFallback = true;
        try {
            // The dialog is created for a flow whose method list is null.
            display.createDialog(new PaymentFlow(display, payment, (List<PaymentMethod>) null));
            WebView page = new WebView(activity);

            // Showing a page opens the dialog, and removing that page closes it again.
            display.showView(page);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            display.removeWebView(page, null);
            assertFalse(dialog.isShowing());
        } finally {
            DisplayContext.forceFallback = false;
        }
    }

    /**
     * The catch takes only Exception, so the AssertionError from fail passes through it. The exact
     * class is compared, so a subclass of the expected refusal fails the test.
     */
    private static void assertRefused(Runnable call, Class<? extends Exception> refusal) {
        try {
            call.run();
            fail("not refused");
        } catch (Exception e) {
            assertEquals(refusal, e.getClass());
        }
    }

    @Test
    public void theStateRulesRefuseCallsInTheWrongState() {
        PaymentProcessAndroid process = observed(new PaymentProcessAndroid(display, payment,
                new AliasPaymentMethod(PaymentMethodType.PAYPAL, "alias-1")));
        // Before start, neither cancel nor complete is allowed.
        assertRefused(process::cancel, IllegalStateException.class);
        assertRefused(process::complete, IllegalStateException.class);
        process.setManualCompletionEnabled(true);

        process.start();
        // Once started, a second start and any change to manual completion are refused.
        assertRefused(process::start, IllegalStateException.class);
        assertRefused(() -> process.setManualCompletionEnabled(false), IllegalStateException.class);
        waitForState(PaymentProcessState.BEFORE_COMPLETION);
        // While waiting at BEFORE_COMPLETION, the exception and the alias payment method are not
        // yet available.
        assertRefused(process::getException, IllegalStateException.class);
        assertRefused(process::getAliasPaymentMethod, IllegalStateException.class);
        // The constructor refuses this card number, and a null method list, with
        // IllegalArgumentException.
        assertRefused(() -> new PaymentProcessAndroid(display, payment, new PaymentMethodCreditCard(
                PaymentMethodType.VISA, "4242424242424241", 12, 2030, "123", "Anna Muster")), IllegalArgumentException.class);
        assertRefused(() -> new PaymentProcessAndroid(display, payment, (List<PaymentMethod>) null), IllegalArgumentException.class);
    }
}
