/*
 * Carries one news item from the server reply; Gson fills it, the constructor and writeToParcel
 * move it through a Parcel, and getDBNews copies it into a database row. imageUrl, aspectRatio and
 * seen are inherited from BaseNRParcer.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * News item as sent by the server, parcelable and convertible to the database model.
 */
public class News extends BaseNRParcer implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Kept as the server's string; nothing here parses it as a date.
     */
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;

    /**
     * Read order must stay identical to writeToParcel: id, title, text, dateCreated, image,
     * aspectRatio, seen.
     */
    public News(Parcel in) {
        // id is read as a primitive int and boxed into the Integer field.
        id = in.readInt();
        title = in.readString();
        text = in.readString();
        dateCreated = in.readString();
        imageUrl = in.readString();
        aspectRatio = in.readFloat();
        // seen travels as a single byte; any nonzero value reads back as true.
        seen = in.readByte() != 0;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcerUtil.writeToParcelInt(id, dest);
        ParcerUtil.writeToParcelString(title, dest);
        ParcerUtil.writeToParcelString(text, dest);
        ParcerUtil.writeToParcelString(dateCreated, dest);
        ParcerUtil.writeToParcelString(imageUrl, dest);
        ParcerUtil.writeToParcelFloat(aspectRatio, dest);
        ParcerUtil.writeToParcelBoolean(seen, dest);
    }

    /**
     * Must keep the name CREATOR and stay public static for the framework to rebuild News from a
     * parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * Builds the database row: the server id goes into mId, seen into isSeen, and the row is
     * stamped with the given version; everything else is copied field for field.
     */
    public ch.clientcard.android.dao.db.models.News getDBNews(long version) {
        ch.clientcard.android.dao.db.models.News res = new ch.clientcard.android.dao.db.models.News();
        res.setMId(id);
        res.setTitle(title);
        res.setText(text);
        res.setDateCreated(dateCreated);
        res.setImageUrl(imageUrl);
        res.setAspectRatio(aspectRatio);
        res.setIsSeen(seen);
        res.setVersion(version);
        return res;
    }
}
