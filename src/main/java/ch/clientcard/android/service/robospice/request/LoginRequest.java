/*
 * RoboSpice request that sends LoginRequestData through RestService.login and returns the server's
 * LoginResponse unchanged. The data is captured at construction and used when RoboSpice runs
 * loadDataFromNetwork.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.result.LoginResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class LoginRequest extends RetrofitSpiceRequest<LoginResponse, RestService> {

	private LoginRequestData mData;

	public LoginRequest(LoginRequestData data) {
		super(LoginResponse.class, RestService.class);
        mData=data;
	}
	
	@Override
	public LoginResponse loadDataFromNetwork() throws Exception {
		return getService().login(mData);
	}

}
