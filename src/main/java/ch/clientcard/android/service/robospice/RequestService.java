/*
 * RoboSpice service that runs requests through Retrofit with Gson conversion against RestService.
 * Its server URL joins two string resources, and its adapter builder logs at BASIC level and
 * attaches a request interceptor that changes nothing.
 */
package ch.clientcard.android.service.robospice;

import ch.clientcard.android.R;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RequestService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Only interfaces added here can be called through this service, and RestService is the
        // one added.
        this.addRetrofitInterface(RestService.class);
    }

    @Override
    protected String getServerUrl() {
        // This is plain concatenation with no separator added, so the two resources must join into
        // one valid base; each RestService path, which starts with "/", is appended to it.
        return getResources().getString(R.string.baseUrl) + getResources().getString(R.string.api);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
            }
        };
        return super.createRestAdapterBuilder()
                // Method, URL and status only: bodies carry passwords and tokens.
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor);
    }
}
