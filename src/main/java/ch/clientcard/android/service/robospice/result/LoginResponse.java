/*
 * Gson response model for login. The JSON "data" object becomes UserLoginData, and toString lists
 * the fields by reflection, which helps when logging responses.
 */
package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.result.data.UserLoginData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LoginResponse extends BaseResult {

	@Expose
	@SerializedName("data")
	private UserLoginData data;

	public UserLoginData getData() {
		return data;
	}

	public void setData(UserLoginData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Reflection walks this object's fields, including the nested data reference.
		return ToStringBuilder.reflectionToString(this);
	}
}
