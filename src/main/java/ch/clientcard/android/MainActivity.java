/*
 * Runs the signed-in screen flow: it picks the login or main fragment from the stored user token
 * and reloads all server data on every start. Each load is written to the local database and to
 * Settings, and a few seconds later a reward or news popup may follow. mSettings is the shared
 * state: an empty user token stops every load, and a nonzero current version marks cached data,
 * which decides between showing stored data and showing an error. Two connectivity receivers react
 * to the network coming back: one retries a pending first load, the other only invalidates
 * fragment data. The activity also handles confirm-dialog results for map directions and phone
 * calls, and it reports news and rewards as seen.
 */
package ch.clientcard.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TextView;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.dialog.ConfirmDialog;
import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.events.ShowPopupEvent;
import ch.clientcard.android.events.UpdateEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.fragment.LoginFragment;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.fragment.MapFragment;
import ch.clientcard.android.fragment.NewsDetailFragment;
import ch.clientcard.android.fragment.RewardDetailFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.gcm.NotificationReceiver;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.service.gcm.model.PushType;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.clientcard.Data;
import ch.clientcard.android.service.robospice.clientcard.LastObject;
import ch.clientcard.android.service.robospice.clientcard.News;
import ch.clientcard.android.service.robospice.clientcard.Reward;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.request.GeneralDataLoadRequest;
import ch.clientcard.android.service.robospice.request.LoaderException;
import ch.clientcard.android.service.robospice.request.NewsSeenRequest;
import ch.clientcard.android.service.robospice.request.RewardSeenRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.MapUtil;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
        implements ConfirmDialog.ConfirmDialogListener {

    /**
     * Extra key that carries the phone number through the confirm dialog's arguments and back to
     * makeCall(Intent).
     */
    private static final String PHONE_KEY = "PHONE_KEY";

    /**
     * Request code for the call confirmation, kept apart from MapFragment.MAP_REQUEST_CODE so
     * onConfirmDialogResult can tell the two dialogs apart.
     */
    private static final int CALL_REQUEST = 9800;

    /**
     * Non-null only while a failed first load waits for connectivity; onSuccess and onDestroy
     * unregister it and reset it to null.
     */
    private NetworkStateReceiver mNetworkStateReceiver;
    /**
     * Registered for the whole life of the activity in onCreate and unregistered in onDestroy.
     */
    private InternetUpdateReceiver mInternetUpdateReceiver;
    private TextView mCompanyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(MainActivity.class.getName(), getResources().getString(R.string.resolution));
        // mapView fills mCompanyName, so it has to run before the text is set, or setText would
        // throw on a null view.
        mapView();

        mCompanyName.setText(getResources().getString(R.string.company_name));
        initInternetUpdateReceiver();
    }

    /**
     * The root fragment depends only on whether a user token is stored; an empty token leads to
     * the login screen.
     */
    @Override
    protected void startNewTask() {
        if (userLogged()) {
            openDefaultFragment();
        } else {
            openLoginFragment();
        }
    }

    /**
     * Clears the show-login flag set by a failed first load, then shows a progress dialog that
     * stays up until the data load ends through newDataLoaded or onError.
     */
    @Override
    public void openDefaultFragment() {
        mSettings.setShowLoginActivity(false);
        mSettings.save();
        showProgressDialog(true);
        openRootFragment(MainFragment.class, null);
    }

    /**
     * An empty token means no one is signed in; logout and the token check in startUpdate rely on
     * the same test.
     */
    private boolean userLogged() {
        String userToken = mSettings.getUserToken();
        return !userToken.isEmpty();
    }

    /**
     * No data load runs without a token, so the progress dialog is closed here directly.
     */
    public void openLoginFragment() {
        openRootFragment(LoginFragment.class, null);
        showProgressDialog(false);
    }

    @Override
    protected void restoreFragments() {

    }

    private void mapView() {
        mCompanyName = (TextView) findViewById(R.id.companyName);
    }

    /**
     * Reacts to an incoming push only when MainFragment is attached, that is, while the main
     * screen is open. It removes the push notification and reloads the data without blocking the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        // Even though the event already arrives on the main thread, posting defers the work until
        // after the current message, when the fragment lookup reflects committed transactions.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getSupportFragmentManager() != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.getGlobalTag());
                    if (fragment != null) {
                        // SHOW POPUP AND UPDATE
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(NotificationReceiver.NOTIFICATION_ID);
                        startUpdate(false);
                    }
                }
            }
        });
    }

    /**
     * Cancels every notification of the app, unlike onEvent, which cancels only
     * NotificationReceiver.NOTIFICATION_ID.
     */
    private void clearPush() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Chooses at most one popup after a successful load. The welcome reward comes first, then the
     * reward from the last stored push, then its news. Each later step runs only if nothing was
     * opened yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPopup(ShowPopupEvent event) {
        GeneralDataLoadResult generalDataLoadResult = event.getGeneralDataLoadResult();
        boolean isOpen = false;
        Data data = generalDataLoadResult.getResult().getData();
        // Notifications are cleared even when no popup ends up being shown.
        clearPush(); // will clear all push residuals
        Integer welcomeRewardId = data.getWelcomeReward();
        // Example: with welcome reward 5 and rewards with ids 3 and 5, the dialog for reward 5
        // opens and the stored push is not looked at for opening, though it stays stored for a
        // later load.
        if (welcomeRewardId != null) {
            for (Reward reward : data.getRewards()) {
                if (reward.getId().equals(welcomeRewardId)) {
                    isOpen = true;
                    showRewardDialog(reward);
                    break;
                }
            }
        }
        // The last push is kept as JSON in Settings. It is cleared only when its reward or news
        // item is found, so an item missing from this load is tried again after the next one.
        String lastPushString = mSettings.getLastPush();
        if (!lastPushString.isEmpty()) {
            Gson gson = new Gson();
            LastObject lastObject = gson.fromJson(mSettings.getLastPush(), LastObject.class);
            if (!isOpen) {
                isOpen = searchReward(data, lastObject);
            }
            if (!isOpen) {
                searchNews(data, lastObject);
            }
        }
    }

    /**
     * Opens the news dialog only when the stored push type matches NEWS ignoring case and an item
     * with the pushed id is in the loaded list; the push is then removed from Settings.
     */
    private boolean searchNews(Data data, LastObject lastObject) {
        boolean isOpen = false;
        if (lastObject != null && lastObject.getType().equalsIgnoreCase(PushType.NEWS.name())) {
            Integer pushedId = lastObject.getId();
            for (News news : data.getNews()) {
                if (news.getId().equals(pushedId)) {
                    isOpen = true;
                    showNewsDialog(news);
                    mSettings.setLastPush("");
                    mSettings.save();
                    break;
                }
            }
        }
        return isOpen;
    }

    /**
     * Same matching as searchNews, but for the REWARD type against the loaded rewards list.
     */
    private boolean searchReward(Data data, LastObject lastObject) {
        boolean isOpen = false;
        if (lastObject != null && lastObject.getType().equalsIgnoreCase(PushType.REWARD.name())) {
            Integer pushedId = lastObject.getId();
            for (Reward reward : data.getRewards()) {
                if (reward.getId().equals(pushedId)) {
                    isOpen = true;
                    showRewardDialog(reward);
                    mSettings.setLastPush("");
                    mSettings.save();
                    break;
                }
            }
        }
        return isOpen;
    }

    /**
     * Closes a dialog still shown under the push-dialog tag, so a new popup does not stack on an
     * older one.
     */
    private void dismissPushDialogs() {
        Fragment pushDialog = getSupportFragmentManager().findFragmentByTag(Constants.PUSH_DIALOG_TAG);
        if (pushDialog != null && pushDialog instanceof DialogFragment) {
            ((DialogFragment) pushDialog).dismiss();
        }
    }

    /**
     * Copies the reward's display fields into a LangData, the serializable payload the push dialog
     * expects, and passes the id as a string.
     */
    private void showRewardDialog(Reward reward) {
        dismissPushDialogs();
        Bundle bundle = new Bundle();
        LangData langData = new LangData();
        langData.setImageUrl(reward.getImageUrl());
        langData.setTitle(reward.getTitle());
        langData.setPoints(reward.getRequiredPoints());
        // A missing validity text becomes an empty string, so the dialog always receives a
        // non-null value.
        langData.setValidFor(reward.getValidFor() != null ? reward.getValidFor() : "");
        bundle.putSerializable(Constants.PUSH_PAYLOAD_TAG, langData);
        bundle.putString(Constants.ID_TAG, reward.getId().toString());
        DialogUtil.openRewardDialog(bundle, getSupportFragmentManager());
    }

    private void showNewsDialog(News news) {
        dismissPushDialogs();
        Bundle bundle = new Bundle();
        LangData langData = new LangData();
        langData.setImageUrl(news.getImageUrl());
        langData.setTitle(news.getTitle());
        langData.setText(news.getText());
        bundle.putSerializable(Constants.PUSH_PAYLOAD_TAG, langData);
        bundle.putString(Constants.ID_TAG, news.getId().toString());
        DialogUtil.openNewsDialog(bundle, getSupportFragmentManager());
    }

    /**
     * Each time the activity becomes visible, a fresh load starts in the background without
     * blocking the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startUpdate(false);
    }

    /**
     * Loads the data unless no one is signed in. Only when there is no network and no cached data
     * yet (current version 0) does it show an error and wait for connectivity. In every other case
     * it goes to startUploadRequest, which checks the network again.
     */
    public void startUpdate(boolean blockScreen) {
        if (mSettings.getUserToken().isEmpty()) {
            return;
        }
        if (blockScreen) {
            showProgressDialog(true);
        }
        // Example: offline with a stored version such as a nonzero timestamp, the else branch
        // runs, no request is sent, and the progress dialog is closed so the cached data can be
        // shown.
        if (!isNetworkAvailable()
                && mSettings.getCurrentVersion() == 0) {
            if (mSettings.getCurrentVersion() == 0) {
                showError(getString(R.string.NO_INTERNET_CONNECTION));
            }
            initInternetConnectionReceiver();
        } else {
            startUploadRequest();
        }
    }

    /**
     * Token and network are checked again because NetworkStateReceiver calls this directly,
     * without going through startUpdate.
     */
    private void startUploadRequest() {
        if (mSettings.getUserToken().isEmpty()) {
            return;
        }
        if (isNetworkAvailable()) {
            getSpiceManager().execute(new GeneralDataLoadRequest(), new RequestListener<GeneralDataLoadResult>() {
                @Override
                public void onRequestFailure(final SpiceException spiceException) {
                    onError(spiceException);
                }

                @Override
                public void onRequestSuccess(final GeneralDataLoadResult generalDataLoadResult) {
                    onSuccess(generalDataLoadResult);
                }
            });
        } else {
            // Offline with cached data no request runs, so nothing else would end the progress.
            showProgressDialog(false);
        }
    }

    /**
     * With cached data, the failure falls back to the stored data: the progress dialog closes
     * after the delay, the fragments are refreshed, and only LoaderException messages are shown.
     * Without cached data, the show-login flag is set and any error message is shown.
     */
    private void onError(SpiceException spiceException) {
        if (mSettings.getCurrentVersion() != 0) {
            newDataLoaded(true);
            if (spiceException.getCause() != null
                    && spiceException.getCause() instanceof LoaderException) {
                showError(spiceException.getCause().getMessage());
            }
        } else {
            mSettings.setShowLoginActivity(true);
            mSettings.save();
            showProgressDialog(false);
            if (spiceException.getCause() != null
                    && spiceException.getCause() instanceof LoaderException) {
                showError(spiceException.getCause().getMessage());
            } else {
                showError(spiceException.getMessage());
            }
        }
        // Listeners get FAILURE for a failed load and SUCCESS for a stored one.
        EventBus.getDefault().post(UpdateEvent.FAILURE);
    }

    /**
     * Returns false only when the server's last app version string differs from the installed
     * versionCode. If the package lookup or the comparison throws, for example because the server
     * sent no version, the exception is logged and the check counts as passed.
     */
    private boolean isCheckVersion(final GeneralDataLoadResult generalDataLoadResult) {
        boolean isCheckVersion = true;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = String.valueOf(pInfo.versionCode);
            // Example: with an installed version code of 10012, the string is "10012", and a
            // server value of "10013" makes the result false.
            isCheckVersion = generalDataLoadResult.getResult().getData().getLastAppVersion().equals(version);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), new LoaderException(""));
        }
        return isCheckVersion;
    }

    /**
     * Decides in order: an outdated app shows the block screen, a result status other than 200
     * signs the user out, and otherwise the data is stored, listeners are told, and the popup
     * follows.
     */
    private void onSuccess(final GeneralDataLoadResult generalDataLoadResult) {
        if (!isCheckVersion(generalDataLoadResult)) {
            startBlockScreen();
        } else {
            if (generalDataLoadResult.getResult().getStatus() != 200) {
                logout();
            } else {
                saveLocalData(generalDataLoadResult.getResult());
                // After a good load no retry is needed any more, so the retry receiver is removed
                // and reset to null; the null check in initInternetConnectionReceiver then allows
                // a new one later.
                if (mNetworkStateReceiver != null) {
                    unregisterReceiver(mNetworkStateReceiver);
                    mNetworkStateReceiver = null;
                }
                EventBus.getDefault().post(UpdateEvent.SUCCESS);
                newDataLoaded(true);
                // The popup is posted 3000 ms later, the same delay newDataLoaded uses to close
                // the progress dialog, so it appears about when the dialog closes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ShowPopupEvent(generalDataLoadResult));
                    }
                }, 3000);
            }
        }
    }

    /**
     * Clears the signed-in state held in Settings and returns to the login screen; the next
     * startUpdate then finds an empty token and does nothing.
     */
    private void logout() {
        mSettings.logout();
        openLoginFragment();
    }

    /**
     * Writes a full load to the database, giving every row of this load the same version value.
     * The company is saved before the location loop, which copies dbCompany.getId() into each
     * location. Rows of other versions are then deleted, and the version is stored as both last
     * and current version.
     */
    private void saveLocalData(AllDataResult resultData) {
        Date date = new Date();
        // The version is the current time in milliseconds, so a later load gets a larger value,
        // and any load gives a value that is not 0, the value the other methods treat as "nothing
        // cached".
        long version = date.getTime();
        List<ch.clientcard.android.dao.db.models.Location> dbLocations = new ArrayList<>();
        ch.clientcard.android.dao.db.models.Company dbCompany = resultData.getData().getCompany().getDBCompany(version);
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).saveItem(dbCompany);
        for (ch.clientcard.android.service.robospice.clientcard.Location location : resultData.getData().getCompany().getLocations()) {
            ch.clientcard.android.dao.db.models.Location dbLocation = location.getDBLocation(version);
            dbLocation.setCompanyIdKey(dbCompany.getId());
            dbLocations.add(dbLocation);
        }
        DaoServiceFactory.getInstance().getService(LocationDBService.class).saveAll(dbLocations);
        List<ch.clientcard.android.dao.db.models.Reward> dbRewards = new ArrayList<>();
        for (Reward reward : resultData.getData().getRewards()) {
            ch.clientcard.android.dao.db.models.Reward dbReward = reward.getDBReward(version);
            dbRewards.add(dbReward);
        }
        DaoServiceFactory.getInstance().getService(RewardDBService.class).saveAll(dbRewards);
        UpdateUserProfileData user = resultData.getData().getUser();
        User dbUser = user.getDBUser(version);
        DaoServiceFactory.getInstance().getService(UserDBService.class).save(dbUser);
        List<ch.clientcard.android.dao.db.models.News> dbNewsList = new ArrayList<>();
        for (News news : resultData.getData().getNews()) {
            ch.clientcard.android.dao.db.models.News dbNews = news.getDBNews(version);
            dbNewsList.add(dbNews);
        }
        DaoServiceFactory.getInstance().getService(NewsDBService.class).saveAll(dbNewsList);
        // Rows of earlier syncs are dropped: the new company row gets the old row id again, so its
        // locations would otherwise include those of every past sync.
        DaoServiceFactory.getInstance().getService(LocationDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(RewardDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(NewsDBService.class).deleteAll(version);
        mSettings.setCompanyLogo(dbCompany.getLogo());
        mSettings.setLastVersion(version);

        // Once current version is set to a nonzero value, later offline starts and failed loads
        // fall back to this stored data instead of showing an error.
        mSettings.setCurrentVersion(mSettings.getLastVersion());
        mSettings.save();
    }

    /**
     * Refreshes the fragments at once. With withDelay set, the progress dialog is closed only
     * after 3000 ms; otherwise it is closed immediately.
     */
    private void newDataLoaded(boolean withDelay) {
        if (withDelay) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(false);
                }
            }, 3000);
        } else {
            showProgressDialog(false);
        }
        refreshInnerFragments();
    }

    /**
     * Both receivers are unregistered once and their fields set to null, so a second unregister
     * cannot happen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }

        if (mInternetUpdateReceiver != null) {
            unregisterReceiver(mInternetUpdateReceiver);
            mInternetUpdateReceiver = null;
        }
    }

    /**
     * Asks every attached BaseFragment to invalidate its data; InternetUpdateReceiver calls this
     * when the network comes back.
     */
    protected void invalidateInnerFragments() {
        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).invalidateData();
                }
            }
        }
    }

    /**
     * The null check keeps repeated offline startUpdate calls from registering a second retry
     * receiver.
     */
    protected void initInternetConnectionReceiver() {
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // in most cases, ConnectivityManager.CONNECTIVITY_ACTION can be used
            // in place of the hardcoded action string
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mNetworkStateReceiver, intentFilter);
        }
    }

    protected void initInternetUpdateReceiver() {
        mInternetUpdateReceiver = new InternetUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // in most cases, ConnectivityManager.CONNECTIVITY_ACTION can be used
        // in place of the hardcoded action string
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mInternetUpdateReceiver, intentFilter);
    }

    /**
     * Retries the load each time a connectivity broadcast reports an active network that is
     * connected or connecting; it stays registered until a load succeeds.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // check Internet connection
            boolean hasConnection = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                hasConnection = true;
            }

            if (hasConnection) {
                startUploadRequest();
            }
        }

    }

    /**
     * Uses the same connectivity test as NetworkStateReceiver, but only invalidates fragment data
     * and never starts a load itself.
     */
    public class InternetUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // check Internet connection
            boolean hasConnection = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                hasConnection = true;
            }

            if (hasConnection) {
                invalidateInnerFragments();
            }
        }

    }

    /**
     * Opens the news detail at once and reports the item as seen in the background. A failed
     * request is ignored and leaves the local flag unchanged, so the report can be tried again the
     * next time the item is opened.
     */
    public void openNews(final ch.clientcard.android.dao.db.models.News model) {
        getSpiceManager().execute(new NewsSeenRequest(new NewsSeenData(mSettings.getUserToken(), model.getMId())),
                new RequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                        // DO NOTHING ON ERROR
                    }

                    @Override
                    public void onRequestSuccess(final BaseResult baseResult) {
                        // The local row is marked only after the server accepted the report; the
                        // event then lets the news lists reload.
                        model.setIsSeen(true);
                        DaoServiceFactory.getInstance().getService(NewsDBService.class).save(model);
                        DaoServiceFactory.getInstance().getService(NewsDBService.class).clear();
                        EventBus.getDefault().post(UpdateListEvent.NEWS);
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.ID_TAG, model.getMId());
        openFragment(NewsDetailFragment.class, true, bundle);
    }

    /**
     * Same flow as openNews for rewards: the detail screen opens at once, and the local seen flag
     * and the REWARDS list event follow only on a successful request.
     */
    public void openReward(final ch.clientcard.android.dao.db.models.Reward model) {
        getSpiceManager().execute(new RewardSeenRequest(new RewardSeenData(mSettings.getUserToken(), model.getMId())),
                new RequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                        // DO NOTHING ON ERROR
                    }

                    @Override
                    public void onRequestSuccess(final BaseResult baseResult) {
                        model.setIsSeen(true);
                        DaoServiceFactory.getInstance().getService(RewardDBService.class).save(model);
                        DaoServiceFactory.getInstance().getService(RewardDBService.class).clear();
                        EventBus.getDefault().post(UpdateListEvent.REWARDS);
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.ID_TAG, model.getMId());
        openFragment(RewardDetailFragment.class, true, bundle);
    }


    /**
     * Only confirmed dialogs are handled; cancelled dialogs and unknown request codes are ignored.
     */
    @Override
    public void onConfirmDialogResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The map request code is the one openGoogleMapDialog passes for the directions
                // dialog.
                case MapFragment.MAP_REQUEST_CODE:
                    confirmMap(data);
                    break;
                case CALL_REQUEST:
                    makeCall(data);
                    break;
            }
        }
    }

    /**
     * The extras are boxed as Double, so equals compares them with the marker value by value.
     */
    private void confirmMap(final Intent data) {
        // INCORRECT_COORDINATE serves as the missing-extra marker; either coordinate missing aborts
        // the map.
        final Double lat = data.getDoubleExtra(MapFragment.LATITUDE, MapFragment.INCORRECT_COORDINATE);
        final Double lon = data.getDoubleExtra(MapFragment.LONGITUDE, MapFragment.INCORRECT_COORDINATE);
        if (lat.equals(MapFragment.INCORRECT_COORDINATE) || lon.equals(MapFragment.INCORRECT_COORDINATE)) {
            return;
        }
        openGoogleMaps(lat, lon);
    }


    /**
     * Puts the coordinates and texts into the confirm dialog's arguments under MAP_REQUEST_CODE;
     * on confirmation, confirmMap reads LATITUDE and LONGITUDE from the returned intent.
     */
    public void openGoogleMapDialog(double latitude, double longitude, Fragment fragment) {
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putDouble(MapFragment.LATITUDE, latitude);
        fragmentArguments.putDouble(MapFragment.LONGITUDE, longitude);
        fragmentArguments.putString(NRDialog.TITLE_KEY, getString(R.string.get_directions));
        fragmentArguments.putString(NRDialog.MESSAGE_KEY, getString(R.string.opend_directions_in_maps));
        DialogUtil.showDialogConfirm(fragmentArguments, getSupportFragmentManager(), fragment, MapFragment.MAP_REQUEST_CODE);
    }

    /**
     * Opens the URL built by MapUtil with a view intent and leaves it to the system to choose the
     * app that handles it.
     */
    public void openGoogleMaps(double latitude, double longitude) {
        String path = MapUtil.getGoogleMapUrl(latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        startActivity(intent);
    }

    /**
     * The number is shown as the dialog message and also stored under PHONE_KEY, which
     * makeCall(Intent) reads after the user confirms.
     */
    public void makeCall(String phone, Fragment fragment) {
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString(PHONE_KEY, phone);
        fragmentArguments.putString(NRDialog.TITLE_KEY, getResources().getString(R.string.call_message));
        fragmentArguments.putString(NRDialog.MESSAGE_KEY, phone);
        DialogUtil.showDialogConfirm(fragmentArguments, getSupportFragmentManager(), fragment, CALL_REQUEST);
    }

    /**
     * Dials the number directly. A missing or empty number ends the call quietly, for example
     * "123" becomes tel:123.
     */
    private void makeCall(final Intent data) {
        String phone = data.getStringExtra(PHONE_KEY);
        if (phone == null || phone.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        // From Android M on, CALL_PHONE is a runtime permission, so the call starts only if it has
        // already been granted; otherwise nothing happens and no request is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

}
