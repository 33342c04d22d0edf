/*
 * Shared JSON fields for items that carry an image: the image URL, the aspect ratio and the seen
 * flag. They are protected so that subclasses such as Reward can fill them directly when
 * rebuilding from a Parcel.
 */
package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseNRParcer {
    /**
     * Boxed types stay null when the JSON omits the key.
     */
    @SerializedName("aspectRatio")
    @Expose
    protected Float aspectRatio;

    /**
     * The JSON key is "image", while the Java field is named imageUrl.
     */
    @SerializedName("image")
    @Expose
    protected String imageUrl;

    @SerializedName("seen")
    @Expose
    protected Boolean seen;

    /**
     *
     * @return
     * The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     *
     * @param imageUrl
     * The image
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     *
     * @return
     * The aspectRatio
     */
    public Float getAspectRatio() {
        return aspectRatio;
    }

    /**
     *
     * @param aspectRatio
     * The aspectRatio
     */
    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }
}
