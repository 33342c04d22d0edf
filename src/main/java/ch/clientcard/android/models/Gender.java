/*
 * Two gender values that Gson reads and writes as "male" and "female".
 */
package ch.clientcard.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum Gender {

	@Expose
	@SerializedName("male")
	MALE,
	@Expose
	@SerializedName("female")
	FEMALE
}
