/*
 * Wraps one AllDataResult so it can be passed in a Parcel, for example as an Intent extra.
 * writeToParcel writes that single nested object, and CREATOR rebuilds it through the private
 * Parcel constructor.
 */
package ch.clientcard.android.service.robospice.result;

import android.os.Parcel;
import android.os.Parcelable;

import ch.clientcard.android.service.robospice.clientcard.AllDataResult;

public class GeneralDataLoadResult implements Parcelable {
	
	private AllDataResult result;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public GeneralDataLoadResult createFromParcel(Parcel in) {
	        return new GeneralDataLoadResult(in);
	    }

	    public GeneralDataLoadResult[] newArray(int size) {
	        return new GeneralDataLoadResult[size];
	    }
	};
	
	private GeneralDataLoadResult(Parcel in){
		// The read order must match writeToParcel. AllDataResult's class loader lets the nested
		// type be resolved, and a result written as null reads back as null.
		result = (AllDataResult) in.readParcelable(AllDataResult.class.getClassLoader());
	}

	public GeneralDataLoadResult(AllDataResult result) {
		this.result = result;
	}

	public AllDataResult getResult() {
		return result;
	}

	public void setResult(AllDataResult result) {
		this.result = result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(result, 0);
	}
	
}
