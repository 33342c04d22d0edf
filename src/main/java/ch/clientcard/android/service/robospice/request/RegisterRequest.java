/*
 * Sends UpdateUserProfileRequestData through RestService.updateUserProfile and turns the reply
 * into a RegisterResponse. On status 200 it copies the returned profile fields into a new User.
 * Otherwise it marks the response 400 and passes on the server message.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;
import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RegisterRequest extends RetrofitSpiceRequest<RegisterResponse, RestService> {

	private UpdateUserProfileRequestData mUpdateUserProfileRequestData;

	public RegisterRequest(UpdateUserProfileRequestData updateUserProfileRequestData) {
		super(RegisterResponse.class, RestService.class);
		mUpdateUserProfileRequestData = updateUserProfileRequestData;
	}
	
	/**
	 * True only for a non-null result whose status is exactly 200; any other code, such as 201,
	 * counts as a failure.
	 */
	protected boolean checkStatus(BaseResult result) {
		return ((result != null) && (result.getStatus().intValue() == 200));
	}

	/**
	 * Updates the user profile and maps the returned profile data into a new User.
	 *
	 * @return the response with status 200 and the user, or status 400 and the server message
	 * @throws Exception
     */
	@Override
	public RegisterResponse loadDataFromNetwork() throws Exception {

		RegisterResponse registerResponse = new RegisterResponse();
		// Success is the default status, and only the failure branch lowers it to 400.
		registerResponse.setStatus(200);

		UpdateUserProfileResult result = getService().updateUserProfile(mUpdateUserProfileRequestData);
		if(checkStatus(result)) {
			User user = new User();
			registerResponse.setUser(user);

			UpdateUserProfileData data = result.getData();
			user.setMId(data.getId());
			user.setFirstName(data.getFirstName());
			user.setLastName(data.getLastName());
			user.setProfileImage(data.getProfileImage());
			user.setEmail(data.getEmail());
			user.setPhone(data.getPhone());
			user.setGender(data.getGender());
			user.setPoints(data.getPoints());
			// The server's flags may be null, and null becomes false; the same mapping follows for
			// rewardBanner.
			user.setSendPush(data.getSendPush() == null ? false : data.getSendPush());
			user.setRewardBanner(data.getRewardBanner() == null ? false : data.getRewardBanner());
		} else {
			// Any failure, whether a null result or a status such as 500, is reported as 400.
			registerResponse.setStatus(400);
			// A null result has no message to pass on, so the message stays unset.
			if (result != null) {
				registerResponse.setMessage(result.getMessage());
			}
		}

		return registerResponse;
	}

}
