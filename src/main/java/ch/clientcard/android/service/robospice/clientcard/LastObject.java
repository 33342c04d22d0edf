/*
 * Deserialized by Gson and moved between components through a Parcel as type followed by id.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The item of the last push: its type (a PushType name, any case) and its server id.
 */
public class LastObject implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("id")
    @Expose
    private Integer id;

    private LastObject(Parcel in) {
        type = in.readString();
        // id comes back as an int and is boxed into the Integer field, so this read must stay
        // after type, just as writeToParcel writes it.
        id = in.readInt();
    }

    public String getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcerUtil.writeToParcelString(type, dest);
        ParcerUtil.writeToParcelInt(id, dest);
    }

    /**
     * The framework looks this field up by the name CREATOR, so it must stay public, static and
     * named as is.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public LastObject createFromParcel(Parcel in) {
            return new LastObject(in);
        }

        @Override
        public LastObject[] newArray(int size) {
            return new LastObject[size];
        }
    };
}
