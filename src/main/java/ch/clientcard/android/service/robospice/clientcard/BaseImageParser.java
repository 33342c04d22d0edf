package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shared logo and gallery image fields; subclasses write them into their own parcels.
 */
public class BaseImageParser {
    /**
     * Protected, so subclasses like Location can read and write these fields in their own parcel
     * code.
     */
    @SerializedName("logo")
    @Expose
    protected String logo;

    @SerializedName("image1")
    @Expose
    protected String image1;

    @SerializedName("image2")
    @Expose
    protected String image2;

    @SerializedName("image3")
    @Expose
    protected String image3;
}
