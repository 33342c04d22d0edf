/*
 * RoboSpice request that reports a reward as seen. The RewardSeenData given at construction is
 * sent through RestService.rewardSeen when RoboSpice runs loadDataFromNetwork, and the server's
 * BaseResult is returned unchanged.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RewardSeenRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

    private RewardSeenData mRewardSeenData;

    public RewardSeenRequest(RewardSeenData rewardSeenData) {
        super(BaseResult.class, RestService.class);
        mRewardSeenData = rewardSeenData;
    }
    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        return getService().rewardSeen(mRewardSeenData);
    }
}
