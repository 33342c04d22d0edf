/*
 * Holds the status, message and Data payload of the full data load and can be passed through a
 * Parcel.
 */
package ch.clientcard.android.service.robospice.clientcard;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.ParcerUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the full data load; its payload is read from the JSON "data" member.
 */
public class AllDataResult extends BaseResult implements Parcelable {

    @Expose
    @SerializedName("data")
    private Data data;

    private AllDataResult(Parcel in) {
        // Status and message are inherited from BaseResult and come first in the parcel, then
        // data, matching writeToParcel.
        setStatus(in.readInt());
        setMessage(in.readString());
        // Data's own class loader is needed so the framework can find its CREATOR when rebuilding
        // it.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcerUtil.writeToParcelInt(getStatus(), dest);
        ParcerUtil.writeToParcelString(getMessage(), dest);
        // writeParcelable records the class name before the contents, which readParcelable uses to
        // pick the type back.
        dest.writeParcelable(data, 0);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AllDataResult createFromParcel(Parcel in) {
            return new AllDataResult(in);
        }

        @Override
        public AllDataResult[] newArray(int size) {
            return new AllDataResult[size];
        }
    };
}
