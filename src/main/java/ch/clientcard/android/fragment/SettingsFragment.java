/*
 * Shows the stored user's push and reward-banner preferences as two checkboxes and sends each
 * change to the server as a full profile update. initData loads the first stored user and attaches
 * the checkbox listeners only after setting their initial state. A toggle detaches both listeners,
 * disables the touched box and calls sendData. The result goes to onError or onSuccess, which
 * either restore the stored values or save the new ones, and then reattach the listeners. The
 * change-password button opens another fragment and ignores repeated taps that come too quickly.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.UpdateUserProfileFullRequest;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

/**
 * Settings fragment
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private View mChangePasswordButton;
    private CheckBox mPushToggle;
    private CheckBox mBannerToggle;
    private View mLoadingProgress;
    /**
     * First user read from the database in initData. If no user is stored it stays null and the
     * listeners are never attached, so sendData, which reads it, is only reached with a user
     * loaded.
     */
    private User mUser;

    /**
     * Elapsed-realtime milliseconds of the last accepted click; starting at 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    /**
     * Detaches both listeners before sending so that the setChecked calls in onError and onSuccess
     * cannot start another request. Only the banner box is disabled, and the push value sent is
     * the current, unchanged push state.
     */
    private final CompoundButton.OnCheckedChangeListener mBannerToggleListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mBannerToggle.setEnabled(false);
                    mBannerToggle.setOnCheckedChangeListener(null);
                    mPushToggle.setOnCheckedChangeListener(null);

                    sendData(isChecked, mPushToggle.isChecked());
                }
            };

    /**
     * Mirror of the banner listener: it disables only the push box and sends the current banner
     * state with the new push value.
     */
    private final CompoundButton.OnCheckedChangeListener mPushToggleListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPushToggle.setEnabled(false);
                    mPushToggle.setOnCheckedChangeListener(null);
                    mBannerToggle.setOnCheckedChangeListener(null);

                    sendData(mBannerToggle.isChecked(), isChecked);
                }
            };

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.settings));
        // Only the first user of the current version's list is used.
        List<User> list = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(mSettings.getCurrentVersion());
        if (!list.isEmpty()) {
            mUser = list.get(0);

            mPushToggle.setChecked(mUser.getSendPush());
            mBannerToggle.setChecked(mUser.getRewardBanner());

            // Attached after setChecked so that showing the initial state does not send an update.
            mPushToggle.setOnCheckedChangeListener(mPushToggleListener);
            mBannerToggle.setOnCheckedChangeListener(mBannerToggleListener);

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void mapViews(View view) {
        mChangePasswordButton = view.findViewById(R.id.changePasswordButton);
        mPushToggle = (CheckBox) view.findViewById(R.id.pushToggle);
        mBannerToggle = (CheckBox) view.findViewById(R.id.bannerToggle);
        mLoadingProgress = view.findViewById(R.id.loadingProgress);
    }

    @Override
    protected void initActions() {
        mChangePasswordButton.setOnClickListener(this);
    }


    /**
     * Builds the request from the stored user's profile fields and the saved token, and sets only
     * the two flags to new values. For example, with push on and banner switched from off to on,
     * the request carries rewardBanner=true and sendPush=true.
     */
    private void sendData(final boolean bannerNewValue, final boolean pushNewValue) {
        mLoadingProgress.setVisibility(View.VISIBLE);

        UpdateUserProfileRequestData data = new UpdateUserProfileRequestData();
        data.setEmail(mUser.getEmail());
        data.setToken(mSettings.getUserToken());
        data.setFirstName(mUser.getFirstName());
        data.setLastName(mUser.getLastName());
        data.setProfileImage(mUser.getProfileImage());
        data.setPhone(mUser.getPhone());
        data.setGender(mUser.getGender());

        data.setSendPush(pushNewValue);
        data.setRewardBanner(bannerNewValue);
        UpdateUserProfileFullRequest request = new UpdateUserProfileFullRequest(data);
        // Failures go to onError. Every response, including one with a failing status, goes to
        // onSuccess.
        spiceManager.execute(request, request.hashCode(), -1L, new RequestListener<UpdateUserProfileResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                onError(spiceException);
            }

            @Override
            public void onRequestSuccess(UpdateUserProfileResult settingsResponse) {
                onSuccess(bannerNewValue, pushNewValue, settingsResponse);
            }
        });
    }

    /**
     * Reverts both boxes to the stored user's values while the listeners are still detached, so
     * the revert sends nothing. It then reattaches them and re-enables both boxes.
     */
    private void onError(SpiceException spiceException) {
        mBannerToggle.setEnabled(true);
        mPushToggle.setEnabled(true);

        mPushToggle.setChecked(mUser.getSendPush());
        mBannerToggle.setChecked(mUser.getRewardBanner());

        mPushToggle.setOnCheckedChangeListener(mPushToggleListener);
        mBannerToggle.setOnCheckedChangeListener(mBannerToggleListener);

        mLoadingProgress.setVisibility(View.GONE);
        showError(spiceException.getMessage());
    }

    private void onSuccess(final boolean bannerNewValue, final boolean pushNewValue, UpdateUserProfileResult settingsResponse) {
        // A response with a failing status is handled like a transport error, but it shows the
        // server's message; the stored user is left unchanged.
        if (!checkStatus(settingsResponse)) {
            showError(settingsResponse.getMessage());
            mBannerToggle.setEnabled(true);
            mPushToggle.setEnabled(true);

            mPushToggle.setChecked(mUser.getSendPush());
            mBannerToggle.setChecked(mUser.getRewardBanner());

            mPushToggle.setOnCheckedChangeListener(mPushToggleListener);
            mBannerToggle.setOnCheckedChangeListener(mBannerToggleListener);

            mLoadingProgress.setVisibility(View.GONE);
            return;
        }
        // Called before the listeners are reattached because it calls setChecked, which would
        // otherwise send another update.
        saveLocalSettings(bannerNewValue, pushNewValue);
        mPushToggle.setOnCheckedChangeListener(mPushToggleListener);
        mBannerToggle.setOnCheckedChangeListener(mBannerToggleListener);
        mBannerToggle.setEnabled(true);
        mPushToggle.setEnabled(true);
        mLoadingProgress.setVisibility(View.GONE);
    }


    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Appends the instance hash so the name is per instance, while getGlobalTag gives the
        // class name shared by all instances.
        return SettingsFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return SettingsFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // Debounce: if the resource were 500 ms, taps at 1000 ms and 1300 ms would accept only the
        // first.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration))
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.changePasswordButton:
                ((BaseActivity) getActivity()).openFragment(ChangePasswordFragment.class, true, null);
                break;
        }
    }

    /**
     * Keeps the boxes, the in-memory user and the database row in step with the values the server
     * accepted, then calls clear on the user service.
     */
    private void saveLocalSettings(boolean bannerEnabled, boolean pushEnabled) {
        mPushToggle.setChecked(pushEnabled);
        mBannerToggle.setChecked(bannerEnabled);
        mUser.setRewardBanner(bannerEnabled);
        mUser.setSendPush(pushEnabled);
        DaoServiceFactory.getInstance().getService(UserDBService.class).save(mUser);
        DaoServiceFactory.getInstance().getService(UserDBService.class).clear();
    }

}
