/*
 * RoboSpice request that reports news as seen by passing NewsSeenData to RestService.newsSeen. The
 * payload is stored when the request is built and sent later, when RoboSpice runs
 * loadDataFromNetwork, which returns the BaseResult.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class NewsSeenRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

    private NewsSeenData mNewsSeenData;

    public NewsSeenRequest(NewsSeenData newsSeenData) {
        super(BaseResult.class, RestService.class);
        mNewsSeenData = newsSeenData;
    }
    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        return getService().newsSeen(mNewsSeenData);
    }
}
