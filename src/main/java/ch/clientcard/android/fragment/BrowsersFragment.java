/*
 * Opens a link from the arguments in an embedded web view, with JavaScript, wide viewport and
 * pinch zoom enabled but on-screen zoom buttons hidden. A link with no scheme is tried over http
 * first, and if that load reports an error it is retried once over https. mMode records which
 * prefix was tried, which keeps the retry from repeating.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;

public class BrowsersFragment extends BaseFragment {
    public static final String TAG_URL = "url";

    private enum Mode {
        HTTP,
        HTTPS,
        UNDEFINED
    }

    private WebView wvMain;
    private String mUrl;
    /**
     * UNDEFINED for links that already had a scheme, so their load errors trigger no retry.
     */
    private Mode mMode = Mode.UNDEFINED;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources().getString(R.string.open_link));
        if (getArguments() != null) {
            // The client is set before any load so that load errors reach processWebError.
            wvMain.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    processWebError(errorCode, description);
                    Log.e(BrowsersFragment.class.getName(), "onReceivedError errorCode = " + errorCode + " description = " + description);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            wvMain.getSettings().setLoadWithOverviewMode(true);
            wvMain.getSettings().setJavaScriptEnabled(true);
            wvMain.getSettings().setUseWideViewPort(true);
            wvMain.getSettings().setBuiltInZoomControls(true);
            wvMain.getSettings().setDisplayZoomControls(false);

            mUrl = getArguments().getString(TAG_URL);
            processUrl(mUrl);
        }
    }

    protected void processWebError(int errorCode, String description) {
        Log.e(BrowsersFragment.class.getName(), description);
        switch (mMode) {
            case HTTP:
                openHttpsLink(mUrl);
                break;
            default:
                break;
        }
    }

    private void processUrl(String url) {
        // A null link leaves the screen through the activity's back handling.
        if (url == null) {
            getActivity().onBackPressed();
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                openHttpLink(mUrl);
            } else {
                openLink(mUrl);
            }
        }
    }

    private void openLink(String url) {
        wvMain.loadUrl(url);
    }

    private void openHttpLink(String url) {
        mMode = Mode.HTTP;
        openLink("http://" + url);
    }

    private void openHttpsLink(String url) {
        mMode = Mode.HTTPS;
        openLink("https://" + url);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void mapViews(View view) {
        wvMain = (WebView) view.findViewById(R.id.wvMain);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public String getPopBakStackTag() {
        return getFragmentName();
    }

    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }
}
