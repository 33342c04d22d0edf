/*
 * Runnable that removes one child view from its parent and reports any failure to
 * DialogHelper.reportError instead of throwing it. An IllegalArgumentException is reported without
 * the exception object, so it is logged as a warning. Any other exception is passed on for a full
 * stack trace.
 */
package ch.datatrans.payment.android;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewTask implements Runnable {
    private final ViewGroup parent;
    private final View view;

    /**
     * Built once, when the class loads; index 1 is the message for IllegalArgumentException, index
     * 0 for any other failure.
     */
    private static final String[] STRINGS = {
            decode(""), decode("")
    };

    /*
     * Internal constructor.
     */
    RemoveViewTask(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    /*
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        // Same position-mod-5 XOR scheme as the other helpers, with its own five values.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /*
     * Runs the task.
     */
    @Override
    public void run() {
        try {
            // Runs on whichever thread calls run: the handler's thread when posted by
            // DialogHelper.postRemoveView, or the caller's thread when no handler is given.
            parent.removeView(view);
        } catch (IllegalArgumentException e) {
            DialogHelper.reportError(STRINGS[1], null);
        } catch (Exception e) {
            DialogHelper.reportError(STRINGS[0], e);
        }
    }
}
