/*
 * Fetches the whole data set for the current user in one call. startDownloading reads the app
 * version code and the stored user token from the shared Settings singleton. It puts them, with
 * the device language, into a TokenData and calls RestService.getAll. If the reply carries a last
 * object, that object is saved back into Settings as JSON before the reply is wrapped in a
 * GeneralDataLoadResult.
 */
package ch.clientcard.android.service.robospice.request;

import android.content.pm.PackageInfo;
import android.util.Log;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.data.TokenData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.utils.Settings;

import com.google.gson.Gson;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

public class GeneralDataLoadRequest extends RetrofitSpiceRequest<GeneralDataLoadResult, RestService> {

    private Settings mSettings = Settings.getInstance();

    public GeneralDataLoadRequest() {
        super(GeneralDataLoadResult.class, RestService.class);
    }

    @Override
    public GeneralDataLoadResult loadDataFromNetwork() {
        return startDownloading();
    }

    private GeneralDataLoadResult startDownloading() {
        // Stays empty if the package lookup fails, so the request is still sent, with an empty
        // appVersion.
        String version="";
        try {
            PackageInfo pInfo = mSettings.getContext().getPackageManager()
			.getPackageInfo(mSettings.getContext().getPackageName(), 0);
            version = String.valueOf(pInfo.versionCode);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),e.getMessage(),new LoaderException(""));
        }
        TokenData token = new TokenData();
        token.setToken(mSettings.getUserToken());
        token.setAppVersion(version);
        token.setLocale(Locale.getDefault().getLanguage());
        AllDataResult result = getService().getAll(token);
        // Only logs a null or non-200 result and throws nothing, so execution continues and a
        // wrapper is still returned.
        checkStatus(result);
        // Each link is checked because the reply, its data or its last object may be missing; for
        // example, a null result skips the save and yields a wrapper around null.
        if (result!=null&&result.getData()!=null&&result.getData().getLastObject()!=null) {
            mSettings.setLastPush(new Gson().toJson(result.getData().getLastObject()));
            mSettings.save();
        }
        return new GeneralDataLoadResult(result);
    }

    private void checkStatus(BaseResult result) {
        if (result==null||result.getStatus().intValue()!=200) {
            Log.e(GeneralDataLoadRequest.class.getSimpleName(),"", new LoaderException(""));
        }
    }

}
