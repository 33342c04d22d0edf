/*
 * RoboSpice request that sends a Feedback object through RestService.feedback and returns the
 * BaseResult. getService() supplies the Retrofit proxy when RoboSpice executes the request, and
 * the payload is stored until then.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.data.Feedback;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class FeedbackRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

	private Feedback mData;

    public FeedbackRequest(Feedback data) {
        super(BaseResult.class, RestService.class);
        mData=data;
    }

    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        return getService().feedback(mData);
    }

}
