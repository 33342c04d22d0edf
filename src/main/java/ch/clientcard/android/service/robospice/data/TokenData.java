package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

/**
 * Request body of the full data load: the user's token, the installed version code and the device
 * language.
 */
public class TokenData {

    @Expose
    private String token;
    /**
     * A String, so the version code is sent as text.
     */
    @Expose
    private String appVersion;
    /**
     * The locale is whatever the caller sets.
     */
    @Expose
    private String locale;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
