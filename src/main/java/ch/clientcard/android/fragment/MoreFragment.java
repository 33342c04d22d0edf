/*
 * Builds the "more" menu screen: a profile header, a set of navigation buttons and the installed
 * app version. mapViews binds the views, initActions sends every click to onClick, and initData
 * fills the header and the version text. updateProfile reads the first company and the first user
 * stored for a data version and fills the header and the share fields. It runs on start, on
 * refresh and whenever a ProfileEvent.UPDATE arrives on the main thread. onClick drops clicks that
 * fall inside the debounce window and otherwise opens a fragment, sends a share mail or logs out.
 */
package ch.clientcard.android.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.ProfileEvent;
import ch.clientcard.android.fragment.profile.ProfileFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.LinkUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Company name and store links used only by the share mail; they stay null until updateProfile
     * finds a company.
     */
    private String compName;
    private String appUrlAnd;
    private String appUrlIos;



    private ImageView mImgProfile;
    private TextView mMyProfileTextView;
    private View mShareBtn;
    private View mHelpBtn;
    private View mBonusBtn;
    private View mApplicationBtn;
    private View mSettingsBtn;
    private View companyBtn;
    private View mLogout;
    private TextView mVersion;
    /**
     * Elapsed-realtime stamp of the last accepted click, shared by every button through clickTime;
     * 0 means no click has been accepted yet.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources().getString(R.string.more));
        updateProfile(mSettings.getCurrentVersion());

        String version = "";
        try {
            // Reads the installed package's versionName; if the lookup fails, the error is logged
            // and the version label is left blank.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(MoreFragment.class.getName(), e.getMessage(), e);
        }
        mVersion.setText(version);
    }

    /**
     * Returns true only when both a company and a user exist for the version. With no company
     * nothing is touched, not even the company button. With a company but no user, the share
     * fields and the company button are updated while the header keeps its previous contents.
     */
    private boolean updateProfile(long version) {
        boolean result = false;
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        if (!companies.isEmpty()) {
            appUrlAnd = companies.get(0).getGooglePlay();
            appUrlIos = companies.get(0).getAppStore();
            compName = companies.get(0).getName();
            boolean booking = companies.get(0).getBooking();

            // The company's booking flag alone decides whether the company button is shown; GONE
            // also frees its layout space.
            companyBtn.setVisibility(booking ? View.VISIBLE :View.GONE);


            List<User> list = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);

            if (!list.isEmpty()) {
                User user = list.get(0);

                if (user.getProfileImage() != null && !user.getProfileImage().isEmpty()) {
                    AsyncImageLoader.getInstance(getActivity()).loadAvatarImage(user.getProfileImage(), mImgProfile);
                } else {
                    mImgProfile.setImageResource(R.drawable.user_default);
                }

                // Null names are replaced with empty strings on the User object itself, so the
                // checks and the concatenation below never see null.
                if(user.getFirstName() == null) user.setFirstName("");
                if(user.getLastName() == null) user.setLastName("");

                // Example: first "Ann" and last "Lee" shows "Ann Lee"; first "Ann" with an empty
                // last name shows "Ann " with a trailing space; both empty falls back to the
                // my_profile string.
                if(user.getFirstName().isEmpty() && user.getLastName().isEmpty()) {
                    mMyProfileTextView.setText(getResources().getString(R.string.my_profile));
                } else {
                    mMyProfileTextView.setText(user.getFirstName() + " " + user.getLastName());
                }

                result = true;
            }
        }

        return result;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_more;
    }

    /**
     * initData, initActions and updateProfile dereference these fields, so they depend on this
     * method having run first.
     */
    @Override
    protected void mapViews(View view) {
        mImgProfile = (ImageView) view.findViewById(R.id.avatarImageView);
        mMyProfileTextView = (TextView) view.findViewById(R.id.myProfileTextView);
        mShareBtn = view.findViewById(R.id.shareBtn);
        mHelpBtn = view.findViewById(R.id.helpBtn);
        mBonusBtn = view.findViewById(R.id.bonusBtn);
        mApplicationBtn = view.findViewById(R.id.applicationBtn);
        companyBtn = view.findViewById(R.id.companyBtn);
        mSettingsBtn = view.findViewById(R.id.settingsBtn);
        mLogout = view.findViewById(R.id.logOut);
        mVersion = (TextView)view.findViewById(R.id.version);


    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if(mToolbar != null) {
        }
    }

    @Override
    public String getPopBakStackTag() {
        return MoreFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        // Appending hashCode gives each instance its own name, while getPopBakStackTag returns one
        // tag shared by all instances.
        return MoreFragment.class.getName() + this.hashCode();
    }

    @Override
    protected void initActions() {
        mImgProfile.setOnClickListener(this);
        mMyProfileTextView.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mHelpBtn.setOnClickListener(this);
        mBonusBtn.setOnClickListener(this);
        companyBtn.setOnClickListener(this);
        mApplicationBtn.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);
        mLogout.setOnClickListener(this);


    }

    /**
     * Clears the session through mSettings before switching to the login screen; the host activity
     * must be a MainActivity or the cast throws.
     */
    private void logout() {
        mSettings.logout();
        ((MainActivity) getActivity()).openLoginFragment();
    }

    @Override
    public void onClick(View v) {
        // clickTime returns true for a click inside the debounce window, so such clicks fall
        // through with no action; the avatar and the name share one branch.
        if(!clickTime()) {
            switch (v.getId()) {
                case R.id.avatarImageView:
                case R.id.myProfileTextView:
                    ((BaseActivity) getActivity()).openFragment(ProfileFragment.class, true, null);
                    break;
                case R.id.settingsBtn:
                    ((BaseActivity) getActivity()).openFragment(SettingsFragment.class, true, null);
                    break;
                case R.id.applicationBtn:
                    ((BaseActivity) getActivity()).openFragment(ApplicationFragment.class, true, null);
                    break;
                case R.id.bonusBtn:
                    onBonus();
                    break;
                case R.id.helpBtn:
                    ((BaseActivity) getActivity()).openFragment(FeedbackFragment.class, true, null);
                    break;
                case R.id.shareBtn:
                    // Fills body_mail with the company name and both store links set by
                    // updateProfile; the recipient and subject are passed empty.
                    LinkUtil.sendMail(getActivity(), "", "", getString(R.string.body_mail, compName, appUrlAnd, appUrlIos));
                    break;
                case R.id.companyBtn:
                    openCompany();
                    break;
                case R.id.logOut:
                    logout();
                    break;

            }
        }


    }
    private void openCompany(){
        ((BaseActivity) getActivity()).openFragment(CompanyFragment.class, true, null);

    }

    /**
     * Opens a WebViewFragment with the bonus program title and a URL built from the base URL plus
     * the bonus path, localized by Constants.getLocalizedUrl with the company id and locale
     * strings.
     */
    private void onBonus() {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.TITLE_KEY, getResources().getString(R.string.bonus_program));
            bundle.putString(Constants.URL_KEY, Constants.getLocalizedUrl(getResources().getString(R.string.baseUrl)
                            + getResources().getString(R.string.BonusURL_VALUE)
                    ,getString(R.string.CompanyIdValue),getResources().getString(R.string.locale)));
        ((BaseActivity) getActivity()).openFragment(WebViewFragment.class, true, bundle);

    }

    /**
     * Returns true when the click should be ignored. The stamp moves only on accepted clicks, so
     * with a duration of D ms, clicks at t, t+D-1 and t+D are accepted, dropped and accepted; a
     * rapid series cannot stretch the window.
     */
    private boolean clickTime() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)){
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return  false;
    }

    /**
     * Reloads the header for the given data version and reports whether a user was found.
     */
    @Override
    public boolean refresh(long version) {
        return updateProfile(version);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileEvent profileEvent) {

        // Other ProfileEvent values are ignored; the reload uses the current version from
        // mSettings.
        if(profileEvent.equals(ProfileEvent.UPDATE)) {
            updateProfile(mSettings.getCurrentVersion());
        }
    }
}
