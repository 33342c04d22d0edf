/*
 * Request body that marks a reward as seen, holding the session token and a numeric reward id;
 * both are marked @Expose and both are settable.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class RewardSeenData {
    @Expose
    private String token;
    @Expose
    private int rewardId;

    public RewardSeenData(String token, int rewardId) {
        this.token = token;
        this.rewardId = rewardId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }
}
