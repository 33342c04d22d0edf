/*
 * Carries one language's version of a push or popup message as Gson fills it from JSON;
 * Serializable so it can be put into an Intent or Bundle.
 */
package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Texts of a push or popup in one language ("lang" is its language code), with the image, the
 * points and the validity of a reward.
 */
public class LangData implements Serializable {

    /**
     * Has no setter; only deserialization fills it.
     */
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("validFor")
    @Expose
    private String validFor;
    /**
     * Boxed, so it stays null when the JSON carries no points, and unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("points")
    @Expose
    private Integer points;

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }
}
