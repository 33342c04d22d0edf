/*
 * Drives each client request class through a real SpiceManager against the local test server,
 * checking the status codes, messages and data that come back. The before step touches the server,
 * binds a RequestService and starts the manager; the after step stops both. call turns the
 * listener-based API into a blocking call that either returns the result or fails the test. Login
 * and data loading are built on call, and tokens from login feed the later requests; all also puts
 * the token into Settings, where the data-load request reads it.
 */
package ch.clientcard.android.service.robospice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.Host;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.clientcard.Data;
import ch.clientcard.android.service.robospice.data.ChangePasswordRequestData;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.ChangePasswordRequest;
import ch.clientcard.android.service.robospice.request.FeedbackRequest;
import ch.clientcard.android.service.robospice.request.GeneralDataLoadRequest;
import ch.clientcard.android.service.robospice.request.LoginRequest;
import ch.clientcard.android.service.robospice.request.NewsSeenRequest;
import ch.clientcard.android.service.robospice.request.RegisterRequest;
import ch.clientcard.android.service.robospice.request.RegisterUserRequest;
import ch.clientcard.android.service.robospice.request.RestorePasswordRequest;
import ch.clientcard.android.service.robospice.request.RewardSeenRequest;
import ch.clientcard.android.service.robospice.request.UpdateUserProfileFullRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;
import ch.clientcard.android.service.robospice.result.data.Feedback;
import ch.clientcard.android.utils.Settings;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServerCallsTest extends AppTestCase {

    /**
     * Kept so the after step can destroy the bound service.
     */
    private RequestService service;
    private SpiceManager spiceManager;

    @Before
    public void startServerAndSpice() throws Exception {
        server();
        service = Host.bindRequestService();
        spiceManager = new SpiceManager(RequestService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Stops the manager first, then destroys the service instance bound in the before step.
        spiceManager.shouldStop();
        service.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private <T> T call(SpiceRequest<T> request) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; it ends up holding either the result or the exception.
        final Object[] answer = new Object[1];
        // With no retry policy, a failing request reports once instead of being retried.
        request.setRetryPolicy(null);
        spiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                answer[0] = spiceException;
            }

            @Override
            public void onRequestSuccess(T result) {
                answer[0] = result;
            }
        });
        // Waits up to 10000 ms for either callback. A success that delivers null leaves the slot
        // null, so it keeps waiting.
        Host.idleUntil(() -> answer[0] != null, 10_000);
        if (answer[0] instanceof SpiceException) {
            // A request failure becomes an AssertionError that carries the SpiceException, so the
            // test fails with its cause.
            throw new AssertionError((SpiceException) answer[0]);
        }
        return (T) answer[0];
    }

    private LoginResponse login(String email, String password) {
        return call(new LoginRequest(new LoginRequestData(email, password, "1", "", false, "en")));
    }

    private String annasToken() {
        return login("anna@example.com", "secret1").getData().getToken();
    }

    private Data all(String token) {
        // The data-load request takes no token argument; it uses the one in Settings, which is why
        // an "unknown" token there yields 401 below.
        Settings.getInstance().setUserToken(token);
        AllDataResult result = call(new GeneralDataLoadRequest()).getResult();
        assertEquals(Integer.valueOf(200), result.getStatus());
        return result.getData();
    }

    @Test
    public void registerGivesATokenThatLoginGivesAgainAndRefusesDuplicates() {
        // A new registration returns 200 with a token, and a later login for the same account
        // returns that same token.
        LoginResponse registered = call(new RegisterUserRequest(
                new RegisterRequestData("new@example.com", "abcdef", "abcdef", "1", "", "en")));
        assertEquals(Integer.valueOf(200), registered.getStatus());

        LoginResponse login = login("new@example.com", "abcdef");
        assertEquals(registered.getData().getToken(), login.getData().getToken());
        // Differs only in letter case from the first email, yet still gets 409, so the server
        // compares emails without regard to case.
        LoginResponse again = call(new RegisterUserRequest(
                new RegisterRequestData("NEW@example.com", "abcdef", "abcdef", "1", "", "en")));
        assertEquals(Integer.valueOf(409), again.getStatus());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnUnknownEmailWithAMessage() {
        // A wrong password gives 401 with a message and no data; an unknown email gives 404.
        LoginResponse wrong = login("anna@example.com", "secret2");
        assertEquals(Integer.valueOf(401), wrong.getStatus());
        assertEquals("Wrong password", wrong.getMessage());
        assertNull(wrong.getData());
        assertEquals(Integer.valueOf(404), login("nobody@example.com", "secret1").getStatus());
    }

    @Test
    public void forgotPasswordAnswersTheNameOfItsMessage() {
        BaseResult known = call(new RestorePasswordRequest("anna@example.com", "1"));
        assertEquals(Integer.valueOf(200), known.getStatus());
        // The message is a name, not display text.
        assertEquals("restore_password_sent", known.getMessage());
        assertEquals(Integer.valueOf(404), call(new RestorePasswordRequest("nobody@example.com", "1")).getStatus());
    }

    @Test
    public void changePasswordChecksTheCurrentPasswordAndTheConfirmation() {
        String token = annasToken();
        // A wrong current password, then a mismatched confirmation, each give 400; only a correct
        // current password with a matching pair gives 200, after which the new password logs in.
        assertEquals(Integer.valueOf(400), call(new ChangePasswordRequest(
                new ChangePasswordRequestData(token, "wrong", "secret2", "secret2"))).getStatus());
        assertEquals(Integer.valueOf(400), call(new ChangePasswordRequest(
                new ChangePasswordRequestData(token, "secret1", "secret2", "secret3"))).getStatus());

        assertEquals(Integer.valueOf(200), call(new ChangePasswordRequest(
                new ChangePasswordRequestData(token, "secret1", "secret2", "secret2"))).getStatus());
        assertEquals(Integer.valueOf(200), login("anna@example.com", "secret2").getStatus());
    }

    @Test
    public void setProfileStoresTheProfileAndRegisterRequestTurnsItIntoAUser() {
        String token = annasToken();
        UpdateUserProfileRequestData data = new UpdateUserProfileRequestData();
        data.setToken(token);
        data.setEmail("anna@example.com");
        data.setFirstName("Annette");
        data.setGender("female");
        data.setRewardBanner(true);
        // sendPush comes back false because the data never sets it.
        UpdateUserProfileResult result = call(new UpdateUserProfileFullRequest(data));
        assertEquals("Annette", result.getData().getFirstName());
        assertFalse(result.getData().getSendPush());

        data.setLastName("Beispiel");
        // The same data plus a last name returns a user with mId 1, and the next data set carries
        // the stored first name.
        RegisterResponse registered = call(new RegisterRequest(data));
        assertEquals(Integer.valueOf(200), registered.getStatus());
        assertEquals(Integer.valueOf(1), registered.getUser().getMId());
        assertEquals("Beispiel", registered.getUser().getLastName());
        assertEquals("Annette", all(token).getUser().getFirstName());

        data.setToken("unknown");
        // The same request with a token the server does not know gives 400 and "Unknown token".
        RegisterResponse refused = call(new RegisterRequest(data));
        assertEquals(Integer.valueOf(400), refused.getStatus());
        assertEquals("Unknown token", refused.getMessage());
    }

    @Test
    public void allAnswersTheDataSetOfTheUserAndStoresTheLastPushItem() {
        Data data = all(annasToken());

        assertEquals("Crazy Prices", data.getCompany().getName());
        // Counts and values of the test server's default data set for this account.
        assertEquals(3, data.getCompany().getLocations().size());
        assertEquals(2, data.getNews().size());
        assertEquals(3, data.getRewards().size());
        assertEquals(Integer.valueOf(240), data.getUser().getPoints());
        assertEquals(Integer.valueOf(3), data.getWelcomeReward());
        assertEquals("10012", data.getLastAppVersion());
        // Image URLs are absolute and point at the local test server.
        assertTrue(data.getNews().get(0).getImageUrl().startsWith("http://localhost:"));
        // Loading the data set also stores the last push item in Settings as JSON, here news 2.
        assertEquals("{\"type\":\"news\",\"id\":2}", Settings.getInstance().getLastPush());

        Settings.getInstance().setUserToken("unknown");
        assertEquals(Integer.valueOf(401), call(new GeneralDataLoadRequest()).getResult().getStatus());
    }

    @Test
    public void seenCallsAreShownByTheNextDataSet() {
        String token = annasToken();
        // Marks news 2 and reward 3 as seen.
        assertEquals(Integer.valueOf(200), call(new NewsSeenRequest(new NewsSeenData(token, 2))).getStatus());
        assertEquals(Integer.valueOf(200), call(new RewardSeenRequest(new RewardSeenData(token, 3))).getStatus());

        Data data = all(token);
        // The seen flags show up in the next data set: news at index 1 and reward at index 2 are
        // seen. Because reward 3 is the welcome reward and news 2 is the last push item, both the
        // welcome reward and the last object drop out.
        assertFalse(data.getNews().get(0).getSeen());
        assertTrue(data.getNews().get(1).getSeen());
        assertTrue(data.getRewards().get(2).getSeen());
        assertNull(data.getWelcomeReward());
        assertNull(data.getLastObject());
    }

    @Test
    public void feedbackIsKept() {
        BaseResult result = call(new FeedbackRequest(new Feedback(annasToken(), "More shops, please")));

        assertEquals(Integer.valueOf(200), result.getStatus());
        assertEquals("Thank you for your feedback", result.getMessage());
        // The server keeps feedback texts in arrival order.
        assertEquals("More shops, please", server.feedback().get(0));
    }
}
