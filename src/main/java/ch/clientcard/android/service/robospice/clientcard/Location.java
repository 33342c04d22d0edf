/*
 * Mirrors one location object of the server reply field for field. Gson fills it from JSON, the
 * constructor and writeToParcel move it through a Parcel as 30 values in one fixed order, and
 * getDBLocation copies the same values into a database row. The three gallery images live in
 * BaseImageParser and are handled here like the class's own fields.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Location of the company as sent by the server (contacts, position, gallery, social links and
 * opening hours), parcelable and convertible to the database model.
 */
public class Location extends BaseImageParser implements Parcelable {

    /**
     * A String here, unlike the Integer ids of News and LastObject, and copied as such into the
     * row's mId.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("web")
    @Expose
    private String web;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * Latitude and longitude are boxed Floats and can be null when the JSON lacks them.
     */
    @SerializedName("lat")
    @Expose
    private Float lat;
    @SerializedName("lon")
    @Expose
    private Float lon;
    @SerializedName("facebook")
    @Expose
    private String facebook;
    @SerializedName("gplus")
    @Expose
    private String gplus;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("instagram")
    @Expose
    private String instagram;
    /**
     * Opening hours as one start and end string per day, days numbered 1 to 7; the text is kept as
     * received and never parsed in this class.
     */
    @SerializedName("day1start")
    @Expose
    private String day1start;
    @SerializedName("day1end")
    @Expose
    private String day1end;
    @SerializedName("day2start")
    @Expose
    private String day2start;
    @SerializedName("day2end")
    @Expose
    private String day2end;
    @SerializedName("day3start")
    @Expose
    private String day3start;
    @SerializedName("day3end")
    @Expose
    private String day3end;
    @SerializedName("day4start")
    @Expose
    private String day4start;
    @SerializedName("day4end")
    @Expose
    private String day4end;
    @SerializedName("day5start")
    @Expose
    private String day5start;
    @SerializedName("day5end")
    @Expose
    private String day5end;
    @SerializedName("day6start")
    @Expose
    private String day6start;
    @SerializedName("day6end")
    @Expose
    private String day6end;
    @SerializedName("day7start")
    @Expose
    private String day7start;
    @SerializedName("day7end")
    @Expose
    private String day7end;

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Location(Parcel in) {
        // Public, so code outside CREATOR can also rebuild a Location from a Parcel positioned at
        // its first value.
        id = in.readString();
        name = in.readString();
        address = in.readString();
        phone = in.readString();
        web = in.readString();
        email = in.readString();
        notes = in.readString();
        // The two coordinates sit between strings, so they must be read with readFloat at exactly
        // this spot.
        lat = in.readFloat();
        lon = in.readFloat();
        // image1 to image3 are inherited from BaseImageParser; its logo is neither read nor
        // written here, so it is null in an instance rebuilt from a parcel.
        image1 = in.readString();
        image2 = in.readString();
        image3 = in.readString();
        facebook = in.readString();
        gplus = in.readString();
        twitter = in.readString();
        instagram = in.readString();
        // Fourteen hour strings follow in day order, start before end for each day.
        day1start = in.readString();
        day1end = in.readString();
        day2start = in.readString();
        day2end = in.readString();
        day3start = in.readString();
        day3end = in.readString();
        day4start = in.readString();
        day4end = in.readString();
        day5start = in.readString();
        day5end = in.readString();
        day6start = in.readString();
        day6end = in.readString();
        day7start = in.readString();
        day7end = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes 7 contact strings, 2 floats, 3 image strings, 4 social links and 14 hour strings,
        // 30 values in all; a field added here without a read at the same position makes every
        // later value shift by one.
        ParcerUtil.writeToParcelString(id, dest);
        ParcerUtil.writeToParcelString(name, dest);
        ParcerUtil.writeToParcelString(address, dest);
        ParcerUtil.writeToParcelString(phone, dest);
        ParcerUtil.writeToParcelString(web, dest);
        ParcerUtil.writeToParcelString(email, dest);
        ParcerUtil.writeToParcelString(notes, dest);
        ParcerUtil.writeToParcelFloat(lat, dest);
        ParcerUtil.writeToParcelFloat(lon, dest);
        ParcerUtil.writeToParcelString(image1, dest);
        ParcerUtil.writeToParcelString(image2, dest);
        ParcerUtil.writeToParcelString(image3, dest);
        ParcerUtil.writeToParcelString(facebook, dest);
        ParcerUtil.writeToParcelString(gplus, dest);
        ParcerUtil.writeToParcelString(twitter, dest);
        ParcerUtil.writeToParcelString(instagram, dest);
        ParcerUtil.writeToParcelString(day1start, dest);
        ParcerUtil.writeToParcelString(day1end, dest);
        ParcerUtil.writeToParcelString(day2start, dest);
        ParcerUtil.writeToParcelString(day2end, dest);
        ParcerUtil.writeToParcelString(day3start, dest);
        ParcerUtil.writeToParcelString(day3end, dest);
        ParcerUtil.writeToParcelString(day4start, dest);
        ParcerUtil.writeToParcelString(day4end, dest);
        ParcerUtil.writeToParcelString(day5start, dest);
        ParcerUtil.writeToParcelString(day5end, dest);
        ParcerUtil.writeToParcelString(day6start, dest);
        ParcerUtil.writeToParcelString(day6end, dest);
        ParcerUtil.writeToParcelString(day7start, dest);
        ParcerUtil.writeToParcelString(day7end, dest);
    }

    /**
     * Found by the framework under the name CREATOR, so it must stay public and static.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Builds the database row; the server id goes into mId and the row is stamped with the given
     * version. The company key is set by the caller once the company is saved.
     */
    public ch.clientcard.android.dao.db.models.Location getDBLocation(long version) {
        // Fully qualified because this class is itself named Location, the same as the database
        // model.
        ch.clientcard.android.dao.db.models.Location res = new ch.clientcard.android.dao.db.models.Location();
        res.setMId(id);

        res.setName(name);
        res.setAddress(address);
        res.setPhone(phone);
        res.setWeb(web);
        res.setEmail(email);
        res.setNotes(notes);
        res.setLat(lat);
        res.setLon(lon);
        // logo is not copied, so only image1 to image3 reach the row.
        res.setImage1(image1);
        res.setImage2(image2);
        res.setImage3(image3);
        res.setFacebook(facebook);
        res.setGplus(gplus);
        res.setTwitter(twitter);
        res.setInstagram(instagram);
        res.setDay1start(day1start);
        res.setDay1end(day1end);
        res.setDay2start(day2start);
        res.setDay2end(day2end);
        res.setDay3start(day3start);
        res.setDay3end(day3end);
        res.setDay4start(day4start);
        res.setDay4end(day4end);
        res.setDay5start(day5start);
        res.setDay5end(day5end);
        res.setDay6start(day6start);
        res.setDay6end(day6end);
        res.setDay7start(day7start);
        res.setDay7end(day7end);
        // The version stamp is the only value not taken from the server fields.
        res.setVersion(version);
        return res;
    }
}
