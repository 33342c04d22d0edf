/*
 * Gson response model for the profile settings call. The JSON "data" object becomes SettingsData,
 * whose 0/1 flags are read through its boolean helpers, and toString prints the fields by
 * reflection.
 */
package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.result.data.SettingsData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ProfileSettingsResponse extends BaseResult {

	@Expose
	@SerializedName("data")
	private SettingsData data;

	public SettingsData getData() {
		return data;
	}

	public void setData(SettingsData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
