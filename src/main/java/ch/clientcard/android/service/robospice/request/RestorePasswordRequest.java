/*
 * RoboSpice request that asks the server to restore a password. It wraps the email in
 * RestorePasswordData at construction and, when run, passes that body together with the company id
 * to RestService.restorePassword, returning the BaseResult.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.RestorePasswordData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RestorePasswordRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

	private RestorePasswordData mData;
	/**
	 * Not part of the JSON body; it goes to the service call as its own argument.
	 */
	private String companyId;

	public RestorePasswordRequest(String email, String companyId) {
		super(BaseResult.class, RestService.class);
        mData = new RestorePasswordData(email);
        this.companyId = companyId;
	}
	
	@Override
	public BaseResult loadDataFromNetwork() throws Exception {
		return getService().restorePassword(mData, companyId);
	}

}
