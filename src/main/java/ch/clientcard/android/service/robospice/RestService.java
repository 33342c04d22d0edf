/*
 * Retrofit interface declaring the app's backend calls, each a POST to a path under the server URL
 * that RequestService builds. Every method is synchronous and returns the parsed response object,
 * so it must be called off the main thread, as RoboSpice requests are. Request objects go out as
 * Gson-serialized JSON bodies.
 */
package ch.clientcard.android.service.robospice;

import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.data.ChangePasswordRequestData;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.data.RestorePasswordData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.data.TokenData;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;
import ch.clientcard.android.service.robospice.result.data.Feedback;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RestService {

    /**
     * Login and registration share LoginResponse as their reply type, so callers can handle both
     * replies alike.
     */
    @POST("/Login")
    LoginResponse login(@Body LoginRequestData data);

    @POST("/Register")
    LoginResponse register(@Body RegisterRequestData data);

    /**
     * This is the only call with a query parameter: companyId goes into the URL, while the restore
     * data goes in the body.
     */
    @POST("/Forgot")
    BaseResult restorePassword(@Body RestorePasswordData data, @Query("companyId") String companyId);

    @POST("/All")
    AllDataResult getAll(@Body TokenData request);

    @POST("/Feedback")
    BaseResult feedback(@Body Feedback request);

    @POST("/SetProfile")
    UpdateUserProfileResult updateUserProfile(@Body UpdateUserProfileRequestData request);

    @POST("/NewsSeen")
    BaseResult newsSeen(@Body NewsSeenData data);

    @POST("/RewardSeen")
    BaseResult rewardSeen(@Body RewardSeenData data);

    @POST("/ChangePassword")
    BaseResult changePassword(@Body ChangePasswordRequestData data);
}
