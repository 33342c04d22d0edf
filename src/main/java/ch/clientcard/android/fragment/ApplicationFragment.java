/*
 * Lists three links (about, terms and privacy) and opens each one in a WebViewFragment with a
 * localized address. Clicks pass through a debounce that drops taps arriving within a configured
 * duration of the last accepted tap. Each address is the base URL string plus a per-link path,
 * passed with the company ID and locale strings to Constants.getLocalizedUrl.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.Constants;

public class ApplicationFragment extends BaseFragment implements View.OnClickListener {

    private View mAboutBtn;
    private View mTermsBtn;
    private View mPrivacyBtn;
    /**
     * Time of the last accepted click on the elapsed-realtime clock. Starting at 0 lets the first
     * click through once uptime exceeds the debounce duration.
     */
    private long mLastClickTime = 0L;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.application));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_application;
    }

    @Override
    protected void mapViews(View view) {
        mAboutBtn = view.findViewById(R.id.aboutBtn);
        mTermsBtn = view.findViewById(R.id.termsBtn);
        mPrivacyBtn = view.findViewById(R.id.privacyBtn);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Appending hashCode gives each instance a distinct name, while getGlobalTag returns the
        // class name that all instances share.
        return ApplicationFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ApplicationFragment.class.getName();
    }

    @Override
    protected void initActions() {
        mAboutBtn.setOnClickListener(this);
        mTermsBtn.setOnClickListener(this);
        mPrivacyBtn.setOnClickListener(this);
    }

    /**
     * Packs the title and URL into arguments and asks the host to open WebViewFragment with them;
     * the host activity must be a BaseActivity.
     */
    private void openWeb(String title, String url) {
        Bundle args = new Bundle();
        args.putString(Constants.TITLE_KEY, title);
        args.putString(Constants.URL_KEY, url);
        ((BaseActivity) getActivity()).openFragment(WebViewFragment.class, true, args);
    }

    @Override
    public void onClick(View v) {
        // Debounce example: with a duration of 500 ms, a tap at 10,000 is accepted and one at
        // 10,300 is dropped. Dropped taps do not move mLastClickTime, so the window counts from
        // the last accepted tap.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.aboutBtn:
                openWeb(getResources().getString(R.string.about_title),
                        Constants.getLocalizedUrl(getResources().getString(R.string.baseUrl)
                                + getResources().getString(R.string.AboutURL_VALUE), getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));
                break;
            case R.id.termsBtn:
                openWeb(getResources().getString(R.string.terms_and_conditions_title),
                        Constants.getLocalizedUrl(getResources().getString(R.string.baseUrl)
                                + getResources().getString(R.string.TermsURL_VALUE), getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));
                break;
            case R.id.privacyBtn:
                openWeb(getResources().getString(R.string.privacy_policy_title),
                        Constants.getLocalizedUrl(getResources().getString(R.string.baseUrl)
                                + getResources().getString(R.string.PrivacyURL_VALUE), getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));
                break;
        }
    }
}
