/*
 * Base fragment whose hooks are empty and whose layout ID is 0, leaving both to subclasses. It
 * wires swipe-to-refresh to MainActivity.startUpdate(false) and provides the click debounce.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;

public class BaseRNFragment extends BaseFragment implements View.OnClickListener {
    protected long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void mapViews(View view) {

    }

    @Override
    protected void initActions() {
        initRefresh();
    }

    protected void initRefresh() {
        // mRefresh must already be assigned before this runs, or this throws NullPointerException.
        // The host activity must be a MainActivity.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).startUpdate(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only stamps the time of an accepted click. A tap within the debounce duration returns
        // early and leaves the stamp unchanged.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getPopBakStackTag() {
        return BaseRNFragment.class.getSimpleName();
    }

    @Override
    public String getFragmentName() {
        return BaseRNFragment.class.getSimpleName() + hashCode();
    }
}
