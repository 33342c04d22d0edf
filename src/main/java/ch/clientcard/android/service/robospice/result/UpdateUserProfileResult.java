/*
 * Gson response model for a profile update. The JSON "data" object is mapped into
 * UpdateUserProfileData, and the shared result fields are inherited from BaseResult.
 */
package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserProfileResult extends BaseResult {
	@Expose
	@SerializedName("data")
	private UpdateUserProfileData data;

	public UpdateUserProfileData getData() {
		return data;
	}

	public void setData(UpdateUserProfileData data) {
		this.data = data;
	}
}
