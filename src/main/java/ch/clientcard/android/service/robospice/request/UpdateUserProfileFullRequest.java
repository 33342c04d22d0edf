/*
 * RoboSpice request that sends UpdateUserProfileRequestData to RestService.updateUserProfile and
 * returns the full UpdateUserProfileResult with its profile data. The request typed with
 * BaseResult gives callers only the base fields of the same reply.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UpdateUserProfileFullRequest extends RetrofitSpiceRequest<UpdateUserProfileResult, RestService> {

	private UpdateUserProfileRequestData mUpdateUserProfileRequestData;

	public UpdateUserProfileFullRequest(UpdateUserProfileRequestData updateUserProfileRequestData) {
		super(UpdateUserProfileResult.class, RestService.class);
		mUpdateUserProfileRequestData = updateUserProfileRequestData;
	}

	/**
	 * True only for a non-null result with status exactly 200; for example, it returns false for
	 * null or for 404.
	 */
	protected boolean checkStatus(BaseResult result) {
		return ((result != null) && (result.getStatus().intValue() == 200));
	}

	@Override
	public UpdateUserProfileResult loadDataFromNetwork() throws Exception {
		// Returns the reply as received, whatever its status, so callers must check the status
		// themselves.
		return getService().updateUserProfile(mUpdateUserProfileRequestData);
	}

}
