/*
 * Gson model of a company that also travels between Android components as a Parcelable and
 * converts into the database Company model. writeToParcel and the Parcel constructor must keep one
 * order: the name, logo, three image, booking link, app store, Google Play and partner URL
 * strings, then the booking flag as a byte, then the Location list. logo and image1 to image3 are
 * inherited from BaseImageParser. A new field must go at the same position on both sides, or every
 * later read shifts.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Company extends BaseImageParser implements Parcelable{


    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("locations")
    @Expose
    private List<Location> locations = new ArrayList<Location>();
    @SerializedName("appStore")
    @Expose
    private String appStore;
    @SerializedName("googlePlay")
    @Expose
    private String googlePlay;
    @SerializedName("partnerUrl")
    @Expose
    private String partnerUrl;
    @SerializedName("bookingLink")
    @Expose
    private String bookingLink;
    @Expose
    @SerializedName("booking")
    private boolean booking;

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    public Company(Parcel in) {
        name = in.readString();
        logo = in.readString();
        image1 = in.readString();
        image2 = in.readString();
        image3 = in.readString();
        bookingLink = in.readString();
        appStore = in.readString();
        googlePlay = in.readString();
        partnerUrl = in.readString();

        // readTypedList fills an existing list, so a fresh one is created before the read.
        locations = new ArrayList<Location>();
        // Any nonzero byte means true.
        booking = in.readByte() != 0;
        in.readTypedList(locations, Location.CREATOR);
    }

    public boolean isBooking() {
        return booking;
    }

    public void setBooking(boolean booking) {
        this.booking = booking;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * 
     * @return
     *     The appStore
     */
    public String getAppStore() {
        return appStore;
    }

    /**
     * 
     * @param appStore
     *     The appStore
     */
    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    /**
     * 
     * @return
     *     The googlePlay
     */
    public String getGooglePlay() {
        return googlePlay;
    }

    /**
     * 
     * @param googlePlay
     *     The googlePlay
     */
    public void setGooglePlay(String googlePlay) {
        this.googlePlay = googlePlay;
    }

    /**
     * 
     * @return
     *     The partnerUrl
     */
    public String getPartnerUrl() {
        return partnerUrl;
    }

    /**
     * 
     * @param partnerUrl
     *     The partnerUrl
     */
    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    public String getBookingLink() {
        return bookingLink;
    }

    public void setBookingLink(String bookingLink) {
        this.bookingLink = bookingLink;
    }

    /**
     * Raw Creator: createFromParcel returns a Company, and newArray gives typed arrays for Parcel
     * array reads.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Copies the scalar fields into the database model and stamps the copy with version; locations
     * are not copied.
     */
    public ch.clientcard.android.dao.db.models.Company getDBCompany(long version) {
        ch.clientcard.android.dao.db.models.Company res = new ch.clientcard.android.dao.db.models.Company();
        res.setName(name);
        res.setLogo(logo);
        res.setImage1(image1);
        res.setImage2(image2);
        res.setImage3(image3);
        res.setBookingLink(bookingLink);
        res.setAppStore(appStore);
        res.setGooglePlay(googlePlay);
        res.setPartnerUrl(partnerUrl);
        res.setBooking(booking);
        res.setVersion(version);
        return res;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcerUtil.writeToParcelString(name, dest);
        ParcerUtil.writeToParcelString(logo, dest);
        ParcerUtil.writeToParcelString(image1, dest);
        ParcerUtil.writeToParcelString(image2, dest);
        ParcerUtil.writeToParcelString(image3, dest);
        ParcerUtil.writeToParcelString(bookingLink, dest);
        ParcerUtil.writeToParcelString(appStore, dest);
        ParcerUtil.writeToParcelString(googlePlay, dest);
        ParcerUtil.writeToParcelString(partnerUrl, dest);

        ParcerUtil.writeToParcelBoolean(booking, dest);

        // A null list is written as empty, so the reader sees a count of zero and rebuilds an
        // empty list, never null. For example, a Gson-built Company without locations comes back
        // from a Parcel with an empty list.
        dest.writeTypedList(locations == null ? new ArrayList<Location>() : locations);
    }
}
