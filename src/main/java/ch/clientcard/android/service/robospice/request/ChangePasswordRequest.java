/*
 * RoboSpice request that sends ChangePasswordRequestData through the Retrofit RestService
 * changePassword call and returns the parsed BaseResult. The data is stored at construction and
 * read only when RoboSpice runs loadDataFromNetwork.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.ChangePasswordRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class ChangePasswordRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

	private ChangePasswordRequestData mData;

	public ChangePasswordRequest(ChangePasswordRequestData data) {
		super(BaseResult.class, RestService.class);
		mData = data;
	}
	
	@Override
	public BaseResult loadDataFromNetwork() throws Exception {
		return getService().changePassword(mData);
	}

}
