package ch.twint.payment.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the TWINT SDK (not served by a registry), which hands a payment to the TWINT app.
 * This device has no TWINT app, so every payment is answered TW_B_APP_NOT_INSTALLED, on the main
 * thread as the SDK answers.
 */
public final class TwintPay {

    private TwintPay() {
    }

    public static void payWithToken(String token, final a_2 callback, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(TwintPayResult.TW_B_APP_NOT_INSTALLED);
            }
        });
    }
}
