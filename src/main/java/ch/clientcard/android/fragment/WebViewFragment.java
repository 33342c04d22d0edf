/*
 * Shows a web page in an embedded WebView. update reads the title and URL from the fragment
 * arguments, and loadData enables JavaScript, loads the URL and sets the title. loadData relies on
 * mWebView being set in mapViews. Subclasses can override update or loadData to take the URL from
 * elsewhere.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.Constants;

public class WebViewFragment extends BaseFragment {
    protected WebView mWebView;
    protected String mUrl;
    protected String mTitleText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update();
    }

    protected void update() {
        // Missing keys give empty strings, so an absent URL loads an empty address and the title
        // is blank.
        mTitleText = getArguments().getString(Constants.TITLE_KEY, "");
        mUrl = getArguments().getString(Constants.URL_KEY, "");

        loadData();
    }

    protected void loadData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        setTitle(mTitleText);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void mapViews(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initActions() {
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return WebViewFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return WebViewFragment.class.getName();
    }

}
