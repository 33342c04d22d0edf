/*
 * Static helpers that dismiss dialogs and remove views, catching any failure and writing it to the
 * Android log under one tag. Both dismissSafely overloads handle failures the same way. An
 * IllegalArgumentException is logged as a warning without the exception, followed by a fixed error
 * line. Any other exception is logged with its stack trace. postRemoveView wraps the removal in a
 * RemoveViewTask, which reports its own failures back through reportError.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class DialogHelper {
    /**
     * TAG and STRINGS are built once, when the class loads, by running decode on each constant.
     */
    private static final String TAG = decode("");
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private DialogHelper() {
        // Don't instantiate.
    }

    /*
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five values chosen by its position mod 5, so
        // positions 0, 5 and 10 share a value. Applying the same XOR twice gives back the input,
        // and intern makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /*
     * Dismisses the progress dialog, logging any failure.
     */
    static void dismissSafely(ProgressController controller) {
        try {
            controller.dismissDialog();
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException is dropped and only a fixed message is logged, while
            // any other failure keeps its exception for the stack trace.
            logError(STRINGS[1], null);
        } catch (Exception e) {
            logError(STRINGS[0], e);
        }
    }

    /*
     * Posts an action for removing a view.
     */
    static void postRemoveView(View view, ViewGroup parent, Handler handler) {
        Runnable runnable = new RemoveViewTask(parent, view);
        // With no handler the removal runs at once on the calling thread. Otherwise it is queued
        // on the handler and runs later on that handler's thread.
        if (handler == null) {
            runnable.run();
            if (!DisplayContext.forceFallback) {
                return;
            }
        }
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /*
     * Safely dismisses the dialog.
     */
    static void dismissSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            logError(STRINGS[3], null);
        } catch (Exception e) {
            logError(STRINGS[4], e);
        }
    }

    /*
     * Logs the given message and exception.
     */
    static void reportError(String message, Exception e) {
        logError(message, e);
    }

    /*
     * Logs an error.
     */
    private static void logError(String message, Exception e) {
        // A null exception takes the warning path: the message and a separate fixed error line are
        // logged. It returns unless DisplayContext.forceFallback is set, in which case Log.e also
        // runs with a null throwable.
        if (e == null) {
            Log.w(TAG, message);
            Log.e(TAG, STRINGS[2]);
            if (!DisplayContext.forceFallback) {
                return;
            }
        }
        Log.e(TAG, message, e);
    }
}
