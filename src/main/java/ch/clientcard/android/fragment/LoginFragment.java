/*
 * Opening screen showing the company name and a logo, either loaded from the URL in settings or
 * taken from the bundled drawable. Its two buttons open the account creation and email login
 * screens after a time check. Setting up the actions also asks, on API 23 and later, for call and
 * location permissions.
 */
package ch.clientcard.android.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private View mLoginBtn;

    private View mCreateAccountBtn;

    private TextView mCompanyName;

    private ImageView mCompanyLogo;

    private long mLastClickTime = 0;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Writes into mCompanyName and mCompanyLogo, so mapViews must already have set them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mCompanyName.setText(getResources().getString(R.string.company_name));
        tryFillCompanyLogo();
    }

    /**
     * getCompanyLogo must return a non-null value. An empty string selects the bundled logo;
     * anything else is loaded asynchronously into the image view.
     */
    private void tryFillCompanyLogo() {
        String companyLogo = mSettings.getCompanyLogo();
        if(!companyLogo.isEmpty()) {
            AsyncImageLoader.getInstance(getActivity()).loadImage(companyLogo, mCompanyLogo, null);
        } else {
            mCompanyLogo.setImageResource(R.drawable.logo);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void mapViews(View view) {
        mLoginBtn = view.findViewById(R.id.loginBtn);
        mCreateAccountBtn = view.findViewById(R.id.createAccountBtn);
        mCompanyName = (TextView) view.findViewById(R.id.companyName);
        mCompanyLogo = (ImageView) view.findViewById(R.id.companyLogo);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return LoginFragment.class.getName() + hashCode();
    }

    /**
     * Static so other code can name this fragment's back-stack tag without an instance;
     * getPopBakStackTag returns the same value.
     */
    public static String getGlobalTag() {
        return LoginFragment.class.getName();
    }

    @Override
    protected void initActions() {
        mLoginBtn.setOnClickListener(this);
        mCreateAccountBtn.setOnClickListener(this);
        runPermission();
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated taps within the configured interval
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().
                getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }

        // Only accepted taps move the timestamp. With an interval of, say, 500 ms, a second tap
        // 300 ms after an accepted one is dropped, so one screen opens rather than two.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.createAccountBtn:
                ((BaseActivity) getActivity()).openFragment(CreateAccountFragment.class, true, null);
                break;
            case R.id.loginBtn:
                ((BaseActivity) getActivity()).openFragment(LoginWithEmailFragment.class, true, null);
                break;
        }
    }

    /**
     * All three permissions are checked together. When checkPermission returns a non-empty list,
     * the whole list is requested with code 2, the same code LocationInfoFragment uses for its
     * call permission. Below API 23 nothing is asked, since those permissions are granted at
     * install.
     */
    private void runPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) getActivity()).initPermission();
            List<String> listPermission = new ArrayList<>();
            listPermission.add(Manifest.permission.CALL_PHONE);
            listPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            listPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!((BaseActivity) getActivity()).checkPermission(listPermission).isEmpty()) {
                ((BaseActivity) getActivity()).requestPermissions(listPermission, 2);
            }
        }
    }
}
