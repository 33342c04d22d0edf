package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outer push message: its "message" is itself the JSON text of a PushObject.
 */
public class PusnFullObject {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Raw JSON text; it must be parsed again to get the PushObject.
     */
    public String getMessage() {
        return message;
    }
}
