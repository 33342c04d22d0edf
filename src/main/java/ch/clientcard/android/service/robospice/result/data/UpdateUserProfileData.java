/*
 * Holds the profile that the server returns, as Gson reads it from JSON. It travels through a
 * Parcel as ten values in a fixed order, and getDBUser turns it into the User row stored with a
 * version stamp. Getters hand out the boxed values unchanged, so any of them can be null when the
 * reply omits a field.
 */
package ch.clientcard.android.service.robospice.result.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the server sends it, parcelable and convertible to the database model.
 */
public class UpdateUserProfileData implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Boxed and copied unchecked into the row, so a missing value reaches setPoints as null.
     */
    @SerializedName("points")
    @Expose
    private Integer points;
    /**
     * Both flags are boxed Booleans, so a reply without them leaves null here; only getDBUser maps
     * that to false.
     */
    @SerializedName("sendPush")
    @Expose
    private Boolean sendPush;
    @SerializedName("rewardBanner")
    @Expose
    private Boolean rewardBanner;

    /**
     * Read order must stay identical to writeToParcel.
     */
    private UpdateUserProfileData(Parcel in) {
        // id and points come back as primitive ints and are boxed into their Integer fields.
        id = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        profileImage = in.readString();
        email = in.readString();
        phone = in.readString();
        gender = in.readString();
        points = in.readInt();
        // Each flag is one byte, nonzero meaning true, so after a parcel round trip both flags are
        // non-null.
        sendPush = in.readByte() != 0;
        rewardBanner = in.readByte() != 0;
    }

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public Integer getPoints() {
        return points;
    }

    public Boolean getSendPush() {
        return sendPush;
    }

    public Boolean getRewardBanner() {
        return rewardBanner;
    }

    /**
     * Builds the database row, stamped with the given version; a missing flag is stored as false,
     * as RegisterRequest does.
     */
    public User getDBUser(long version) {
        User res = new User();
        res.setMId(id);
        res.setFirstName(firstName);
        res.setLastName(lastName);
        res.setProfileImage(profileImage);
        res.setEmail(email);
        res.setPhone(phone);
        res.setGender(gender);
        res.setPoints(points);
        res.setSendPush(sendPush == null ? false : sendPush);
        // For example, a reply without rewardBanner leaves getRewardBanner returning null, while
        // the stored row gets false.
        res.setRewardBanner(rewardBanner == null ? false : rewardBanner);
        res.setVersion(version);
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values in this order: id, first and last name, image, email, phone, gender, points,
        // sendPush, rewardBanner; a field added here without a matching read shifts every value
        // after it.
        ParcerUtil.writeToParcelInt(id, dest);
        ParcerUtil.writeToParcelString(firstName, dest);
        ParcerUtil.writeToParcelString(lastName, dest);
        ParcerUtil.writeToParcelString(profileImage, dest);
        ParcerUtil.writeToParcelString(email, dest);
        ParcerUtil.writeToParcelString(phone, dest);
        ParcerUtil.writeToParcelString(gender, dest);
        ParcerUtil.writeToParcelInt(points, dest);
        ParcerUtil.writeToParcelBoolean(sendPush, dest);
        ParcerUtil.writeToParcelBoolean(rewardBanner, dest);
    }

    /**
     * Public and named CREATOR so the framework can find it when reading this type from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public UpdateUserProfileData createFromParcel(Parcel in) {
            return new UpdateUserProfileData(in);
        }

        @Override
        public UpdateUserProfileData[] newArray(int size) {
            return new UpdateUserProfileData[size];
        }
    };
}
