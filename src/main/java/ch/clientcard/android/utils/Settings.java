/*
 * Singleton that holds user settings in memory and mirrors them to a private SharedPreferences
 * file. init stores the Context and calls restore, which loads every field. Setters change only
 * memory, and nothing reaches storage until save is called. When the stored schema number differs
 * from Constants.SHARED_VERSION, restore resets the two data versions. logout wipes the local
 * database tables, clears the token and current version, then saves.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;

import com.google.firebase.iid.FirebaseInstanceId;

public class Settings {
    private static Settings instance;
    /**
     * Set by init. save and clearVersion do nothing while it is null, but restore dereferences it,
     * so init must come first.
     */
    private Context context;

    private String userToken;
    private long mLastVersion;
    private long mCurrentVersion;
    private boolean mPushEnabled;
    private boolean mBannerEnabled;
    /**
     * Holds true only until restore reads the stored value.
     */
    private boolean mShowIntro = true;
    private String mLastPush;
    private boolean mShowLoginActivity;
    private String mInstallationId;
    private String mCompanyLogo;

    public static synchronized Settings getInstance(){
        if (instance == null){
            instance = new Settings();
        }
        return instance;
    }

    public void init(final Context context){
        this.context = context;
        restore();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Missing keys fall back to defaults: empty strings, 0 for both versions, and true for every
     * flag.
     */
    public synchronized void restore(){
        SharedPreferences pref = context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE);
        int version = pref.getInt(Param.SHARED_VERSION, 0);
        // The stored schema number reads as 0 when absent. On a mismatch, clearVersion writes 0 to
        // both version keys and stamps the current number before the reads below, so the versions
        // load as 0.
        if (version != Constants.SHARED_VERSION){
            clearVersion();
        }
        userToken = pref.getString(Param.PARAMETER_USER_TOKEN, "");
        mLastVersion = pref.getLong(Param.PARAMETER_LAST_VERSION, 0L);
        mCurrentVersion = pref.getLong(Param.PARAMETER_CURRENT_VERSION, 0L);
        mPushEnabled = pref.getBoolean(Param.PARAMETER_PUSH_ENABLED, true);
        mBannerEnabled = pref.getBoolean(Param.PARAMETER_BANNER_ENABLED, true);
        mShowIntro = pref.getBoolean(Param.SHOW_INTRO, true);
        mShowLoginActivity = pref.getBoolean(Param.SHOW_LOGIN_ACTIVITY, true);
        mInstallationId = pref.getString(Param.INSTALLATION_ID, "");
        mLastPush = pref.getString(Param.LAST_PUSH_TAG, "");
        mCompanyLogo = pref.getString(Param.COMPANY_LOGO_TAG, "");
    }

    private void clearVersion() {
        if (context != null){
            final SharedPreferences pref = context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(Param.PARAMETER_LAST_VERSION, 0L);
            editor.putLong(Param.PARAMETER_CURRENT_VERSION, 0L);
            editor.putInt(Param.SHARED_VERSION, Constants.SHARED_VERSION);
            // commit writes synchronously, so the reset values are in place before restore reads
            // the versions.
            editor.commit();
        }
    }

    public synchronized void save(){
        if (context != null){
            final SharedPreferences pref = context.getSharedPreferences(Param.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(Param.PARAMETER_USER_TOKEN, userToken);
            editor.putLong(Param.PARAMETER_LAST_VERSION, mLastVersion);
            editor.putLong(Param.PARAMETER_CURRENT_VERSION, mCurrentVersion);
            editor.putBoolean(Param.PARAMETER_PUSH_ENABLED, mPushEnabled);
            editor.putBoolean(Param.PARAMETER_BANNER_ENABLED, mBannerEnabled);
            editor.putBoolean(Param.SHOW_INTRO, mShowIntro);
            editor.putBoolean(Param.SHOW_LOGIN_ACTIVITY, mShowLoginActivity);
            editor.putString(Param.INSTALLATION_ID, mInstallationId);
            editor.putString(Param.LAST_PUSH_TAG, mLastPush);
            editor.putString(Param.COMPANY_LOGO_TAG, mCompanyLogo);
            // commit writes synchronously before returning, so each save blocks the calling thread
            // until the file is written.
            editor.commit();
        }
    }

    /**
     * The token and current version must change in memory before save, because save writes
     * whatever the fields hold. Other flags, such as intro and push, are kept.
     */
    public void logout(){
        clearDB();
        setUserToken("");
        setCurrentVersion(0L);
        save();
    }

    /**
     * Static, so it works without the Settings instance. It calls deleteAll and then clear on each
     * of the five services, in the order company, location, news, reward, user.
     */
    public static void clearDB(){
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).clear();
        DaoServiceFactory.getInstance().getService(LocationDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(LocationDBService.class).clear();
        DaoServiceFactory.getInstance().getService(NewsDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(NewsDBService.class).clear();
        DaoServiceFactory.getInstance().getService(RewardDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(RewardDBService.class).clear();
        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteAll();
        DaoServiceFactory.getInstance().getService(UserDBService.class).clear();
    }

    public String getUserToken(){
        return userToken;
    }

    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }

    /**
     * The last and current versions are separate values. restore may zero both, while logout
     * zeroes only the current one.
     */
    public void setLastVersion(long version){
        mLastVersion = version;
    }

    public long getLastVersion(){
        return mLastVersion;
    }

    public long getCurrentVersion(){
        return mCurrentVersion;
    }

    public void setCurrentVersion(final long currentVersion){
        mCurrentVersion = currentVersion;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setPushEnabled(final boolean pushEnabled) {
        this.mPushEnabled = pushEnabled;
    }

    public boolean isBannerEnabled() {
        return mBannerEnabled;
    }

    public void setBannerEnabled(final boolean bannerEnabled) {
        this.mBannerEnabled = bannerEnabled;
    }

    public boolean isShowIntro() {
        return mShowIntro;
    }

    public void setShowIntro(final boolean showIntro) {
        this.mShowIntro = showIntro;
    }

    public void setShowLoginActivity(final boolean showLoginActivity) {
        mShowLoginActivity = showLoginActivity;
    }

    public boolean showLoginActivity() {
        return mShowLoginActivity;
    }

    public String getInstallationId() {
        // The Firebase token is used only when the field is null. After restore the field holds
        // the stored string or "", so the fallback applies only after setInstallationId(null).
        return mInstallationId != null ? mInstallationId : FirebaseInstanceId.getInstance().getToken();
    }

    public void setInstallationId(final String installationId) {
        mInstallationId = installationId;
    }

    public String getLastPush() {
        return mLastPush;
    }

    /**
     * Returns this so calls can chain, e.g. setLastPush(id).save().
     */
    public Settings setLastPush(final String lastPush) {
        this.mLastPush = lastPush;
        return this;
    }

    public String getCompanyLogo(){
        return mCompanyLogo;
    }

    public Settings setCompanyLogo(final String img){
        mCompanyLogo = img;
        return this;
    }

    /**
     * Preference key names. Renaming one strands the value stored under the old key.
     */
    public static class Param {
        public static final String SHARED_VERSION = "SHARED_VERSION";
        public static final String PARAMETER_LAST_VERSION = "PARAMETER_LAST_VERSION";
        public static final String PARAMETER_CURRENT_VERSION = "PARAMETER_CURRENT_VERSION";
        public static final String PARAMETER_PUSH_ENABLED = "PARAMETER_PUSH_ENABLED";
        public static final String PARAMETER_BANNER_ENABLED = "PARAMETER_BANNER_ENABLED";
        public static final String PARAMETER_USER_TOKEN = "PARAMETER_USER_TOKEN";
        /**
         * The file name follows the fully qualified class name, so moving or renaming Settings
         * points to a new, empty preferences file.
         */
        public static final String PREF_NAME = Settings.class.getName() + "_preference";
        public static final String SHOW_INTRO = "SHOW_INTRO";
        public static final String SHOW_LOGIN_ACTIVITY = "SHOW_LOGIN_ACTIVITY";
        public static final String LAST_PUSH_TAG = "LAST_PUSH_TAG";
        public static final String INSTALLATION_ID = "INSTALLATION_ID";
        public static final String COMPANY_LOGO_TAG = "COMPANY_LOGO_TAG";

        private Param(){

        }
    }

}
