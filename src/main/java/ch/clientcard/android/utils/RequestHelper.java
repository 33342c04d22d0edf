/*
 * Reads a whole InputStream into one String.
 */
package ch.clientcard.android.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RequestHelper {

    private RequestHelper() {

    }

    /**
     * readLine drops line terminators, so "a\nb" comes back as "ab". The reader uses the platform
     * default charset. On an IOException the error is logged and the text read so far is returned.
     */
    public static String getStringBody(final InputStream stream) {
        StringBuilder bodyBuilder = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            isr = new InputStreamReader(stream);
            reader = new BufferedReader(isr);
            String block = null;

            while ((block = reader.readLine()) != null) {
                bodyBuilder.append(block);
            }
        } catch (IOException e) {
            Log.e(RequestHelper.class.getName(), e.getMessage(), e);
        } finally {
            // Closing the reader also closes the wrapped reader and the caller's stream, so the
            // stream cannot be reused afterward.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(RequestHelper.class.getName(), e.getMessage(), e);
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Log.e(RequestHelper.class.getName(), e.getMessage(), e);
                }
            }
        }

        return bodyBuilder.toString();
    }
}
