/*
 * Gson model of one reward that is Parcelable and convertible to the database Reward model.
 * Besides its own fields, it uses the image URL, aspect ratio and seen flag from BaseNRParcer.
 * writeToParcel and the Parcel constructor share one order: id, title, notes, date created, valid
 * for, valid until, offer value, discount label, required points, image URL, aspect ratio, seen,
 * currency. A field added on one side only misaligns every read that comes after it.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Reward extends BaseNRParcer implements Parcelable {

    /**
     * Dates arrive and are kept as plain strings; nothing here parses them.
     */
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("requiredPoints")
    @Expose
    private Integer requiredPoints;
    @SerializedName("validUntil")
    @Expose
    private String validUntil;
    @SerializedName("offerValue")
    @Expose
    private String offerValue;
    @SerializedName("validFor")
    @Expose
    private String validFor;
    /**
     * This is a boxed Integer, so an id absent from the JSON stays null.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("discountLabel")
    @Expose
    private String discountLabel;
    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * This is the only declared constructor, so Gson allocates Reward without it, and field values
     * come from the JSON alone.
     */
    public Reward(Parcel in) {
        // id and later requiredPoints are read as primitive ints and boxed, so after a round trip
        // they are never null.
        id = in.readInt();
        title = in.readString();
        notes = in.readString();
        dateCreated = in.readString();
        validFor = in.readString();
        validUntil = in.readString();
        offerValue = in.readString();
        discountLabel = in.readString();
        requiredPoints = in.readInt();
        imageUrl = in.readString();
        // aspectRatio is read as a primitive float, and seen as a byte where any nonzero value
        // means true.
        aspectRatio = in.readFloat();
        seen = in.readByte() != 0;
        // currency comes last on both sides; appending new fields after it keeps the earlier
        // positions aligned.
        currency = in.readString();
    }

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     * The notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     *
     * @param notes
     * The notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     *
     * @return
     * The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     *
     * @param dateCreated
     * The dateCreated
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     *
     * @return
     * The validFor
     */
    public String getValidFor() {
        return validFor;
    }

    /**
     *
     * @param validFor
     * The validFor
     */
    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    /**
     *
     * @return
     * The validUntil
     */
    public String getValidUntil() {
        return validUntil;
    }

    /**
     *
     * @param validUntil
     * The validUntil
     */
    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    /**
     *
     * @return
     * The offerValue
     */
    public String getOfferValue() {
        return offerValue;
    }

    /**
     *
     * @param offerValue
     * The offerValue
     */
    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    /**
     *
     * @return
     * The discountLabel
     */
    public String getDiscountLabel() {
        return discountLabel;
    }

    /**
     *
     * @param discountLabel
     * The discountLabel
     */
    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    /**
     *
     * @return
     * The requiredPoints
     */
    public Integer getRequiredPoints() {
        return requiredPoints;
    }

    /**
     *
     * @param requiredPoints
     * The requiredPoints
     */
    public void setRequiredPoints(Integer requiredPoints) {
        this.requiredPoints = requiredPoints;
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each ParcerUtil call must write the slot type that the constructor reads at the same
        // position: an int, string, float or byte.
        ParcerUtil.writeToParcelInt(id, dest);
        ParcerUtil.writeToParcelString(title, dest);
        ParcerUtil.writeToParcelString(notes, dest);
        ParcerUtil.writeToParcelString(dateCreated, dest);
        ParcerUtil.writeToParcelString(validFor, dest);
        ParcerUtil.writeToParcelString(validUntil, dest);
        ParcerUtil.writeToParcelString(offerValue, dest);
        ParcerUtil.writeToParcelString(discountLabel, dest);
        ParcerUtil.writeToParcelInt(requiredPoints, dest);
        ParcerUtil.writeToParcelString(imageUrl, dest);
        ParcerUtil.writeToParcelFloat(aspectRatio, dest);
        ParcerUtil.writeToParcelBoolean(seen, dest);
        ParcerUtil.writeToParcelString(currency, dest);
    }

    /**
     * Raw Creator whose createFromParcel delegates to the Parcel constructor and whose newArray
     * gives typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    /**
     * Builds the database model field by field: id goes to setMId, seen goes to setIsSeen, and
     * version stamps the copy.
     */
    public ch.clientcard.android.dao.db.models.Reward getDBReward(long version) {
        ch.clientcard.android.dao.db.models.Reward res = new ch.clientcard.android.dao.db.models.Reward();
        res.setMId(id);
        res.setTitle(title);
        res.setNotes(notes);
        res.setDateCreated(dateCreated);
        res.setValidFor(validFor);
        res.setValidUntil(validUntil);
        res.setOfferValue(offerValue);
        res.setDiscountLabel(discountLabel);
        res.setRequiredPoints(requiredPoints);
        res.setImageUrl(imageUrl);
        res.setAspectRatio(aspectRatio);
        res.setCurrency(currency);
        res.setIsSeen(seen);
        res.setVersion(version);
        return res;
    }
}
