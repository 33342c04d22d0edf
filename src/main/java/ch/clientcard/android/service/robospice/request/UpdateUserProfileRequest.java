/*
 * RoboSpice request that sends UpdateUserProfileRequestData through RestService.updateUserProfile
 * and declares BaseResult as its result type. Callers therefore see the reply only through
 * BaseResult, such as its status and message.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UpdateUserProfileRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

	private UpdateUserProfileRequestData mData;

	public UpdateUserProfileRequest(UpdateUserProfileRequestData data) {
		super(BaseResult.class, RestService.class);
		mData = data;
	}
	
	@Override
	public BaseResult loadDataFromNetwork() throws Exception {
		return getService().updateUserProfile(mData);
	}

}
