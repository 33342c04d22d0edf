package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

/**
 * Profile update body: the whole profile is sent every time. profileImage is the Base64 data of a
 * newly picked photo, the stored image URL to keep it, or empty for none.
 */
public class UpdateUserProfileRequestData {

	@Expose
	private String token;
	@Expose
	private String email;
	@Expose
	private String firstName;
	@Expose
	private String lastName;
	/**
	 * initUpdateUser never leaves this null: it is either Base64 data or an empty string.
	 */
	@Expose
	private String profileImage;
	@Expose
	private String phone;
	@Expose
	private String gender;
	/**
	 * Primitive booleans are always sent and are false unless set.
	 */
	@Expose
	private boolean sendPush;
	@Expose
	private boolean rewardBanner;

	public void setToken(String token) {
		this.token = token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSendPush(boolean sendPush) {
		this.sendPush = sendPush;
	}

	public void setRewardBanner(boolean rewardBanner) {
		this.rewardBanner = rewardBanner;
	}
}
