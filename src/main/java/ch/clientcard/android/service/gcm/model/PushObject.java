/*
 * Gson model of the inner push message that NotificationReceiver.getPushObject parses from the
 * message text: badge and alert as strings, a nested Payload with its language entries, and the
 * content-available flag. The class has the implicit no-arg constructor, so Gson builds it through
 * that constructor and absent keys leave fields null.
 */
package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushObject implements Serializable{

    @SerializedName("badge")
    @Expose
    private String badge;
    @SerializedName("alert")
    @Expose
    private String alert;
    @SerializedName("payload")
    @Expose
    private Payload payload;
    /**
     * The JSON key contains a hyphen, which no Java field name can hold, so SerializedName maps
     * it; the type is boxed so that an absent key stays null.
     */
    @SerializedName("content-available")
    @Expose
    private Integer contentAvailable;

    /**
     * 
     * @return
     *     The alert
     */
    public String getAlert() {
        return alert;
    }

    /**
     * 
     * @param alert
     *     The alert
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * 
     * @return
     *     The contentAvailable
     */
    public Integer getContentAvailable() {
        return contentAvailable;
    }

    /**
     * 
     * @param contentAvailable
     *     The content-available
     */
    public void setContentAvailable(Integer contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

    /**
     * 
     * @return
     *     The payload
     */
    public Payload getPayload() {
        return payload;
    }

    /**
     * 
     * @param payload
     *     The payload
     */
    public void setPayload(Payload payload) {
        this.payload = payload;
    }

}
