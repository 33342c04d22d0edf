/*
 * Hosts the main screen: a five-tab TabLayout kept in step with a ViewPager whose pages come from
 * ToolbarPageAdapter. A booking flag, set from the first company stored for the current version
 * and only when the network is available, picks the fourth tab's icon and is handed to the
 * adapter. refresh recomputes the flag, reassigns the adapter only when the flag changed, and
 * passes the refresh on to every BaseFragment child. initData calls refresh, which uses tabAbout
 * and mAdapter, so it needs mapViews to have built the tabs and pager first. EventBus handlers on
 * the main thread update the news and rewards badges and move the pager to a requested page.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.ToolbarPageAdapter;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.events.NewsCountEvent;
import ch.clientcard.android.events.RewardsCountEvent;
import ch.clientcard.android.events.UpdateViewPagerEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment {

    private ToolbarPageAdapter mAdapter;
    private ViewPager mPager;
    private TabLayout mTabLayout;
    private TextView tabNews, tabRewards;
    private ImageView tabAbout;
    /**
     * Stays false when no company is stored; initBooking leaves the previous value in place when
     * the list is null or empty.
     */
    private boolean booking = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        refresh(mSettings.getCurrentVersion());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void mapViews(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Paints the selection indicator transparent so it is not visible.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // initTab must come first, because its initBooking call sets the booking flag that
        // initPager passes to the adapter.
        initTab();
        initPager();
    }

    private void initTab() {
        initBooking();

        // Tabs are added in the order card, news, rewards, about or booking, more; onTabSelected
        // passes these positions 0 to 4 straight to setCurrentItem, so they must match the
        // adapter's page order.
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_card);
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(initTabNews());
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(initTabRewards());
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_about);
        tabAbout = (ImageView) tab.getCustomView()
                .findViewById(R.id.tab1);
        // Uses the same icon choice that refresh repeats when the booking flag changes.
        tabAbout.setImageResource(booking ? R.drawable.selectable_tab_bokking : R.drawable.selectable_tab_about);
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_more);
        mTabLayout.addTab(tab);

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void initBooking() {
        List<Company> list = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(mSettings.getCurrentVersion());
        if (list != null && !list.isEmpty()) {
            // Only the first company is checked, and booking needs both its flag and a network
            // connection.
            booking = list.get(0).getBooking() && isNetworkAvailable();
        }
    }

    private void initPager() {
        mAdapter = new ToolbarPageAdapter(getChildFragmentManager(), booking);
        mPager.setAdapter(mAdapter);
        // With a limit of 5 on each side and five tabs, every page stays created, so refresh finds
        // all of them among the child fragments.
        mPager.setOffscreenPageLimit(5);
        // The two listeners keep both views in step: swiping the pager selects the tab, and
        // tapping a tab moves the pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View initTabNews() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_news, null);
        tabNews = (TextView) view.findViewById(R.id.txtCount);
        tabNews.setVisibility(View.GONE);
        return view;
    }

    private View initTabRewards() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_rewards, null);
        tabRewards = (TextView) view.findViewById(R.id.txtCount);
        tabRewards.setVisibility(View.GONE);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsCountEvent event) {
        // A count of 3 shows "3" on the badge; a count of 0 sets the text but hides the badge.
        tabNews.setText(String.valueOf(event.getCount()));
        tabNews.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RewardsCountEvent event) {
        // Works like the news handler: the badge is visible only for a count above zero.
        tabRewards.setText(String.valueOf(event.getCount()));
        tabRewards.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return getPopBakStackTag();
    }

    public static String getGlobalTag() {
        return MainFragment.class.getName();
    }

    @Override
    public boolean refresh(long version) {
        // Reads the flag again from the current version's first company, ignoring the version
        // argument.
        initBooking();
        tabAbout.setImageResource(booking ? R.drawable.selectable_tab_bokking : R.drawable.selectable_tab_about);
        // Setting the adapter again makes the pager rebuild its pages for the new booking mode;
        // when the flag is unchanged, notifyDataSetChanged alone is used.
        if (mAdapter.isBooking() != booking) {
            mAdapter.setBooking(booking);
            mPager.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        boolean result = true;
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // getFragments can return null or an empty list before any child page is attached.
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment oneFragment : getChildFragmentManager().getFragments()) {
                if (oneFragment instanceof BaseFragment) {
                    // Child fragments are refreshed with the last version, not the version passed
                    // in. Every child is refreshed, even after one of them returned false.
                    result = ((BaseFragment) oneFragment).refresh(mSettings.getLastVersion()) && result;
                }
            }
        }

        // True when no child BaseFragment returned false, including when there are none.
        return result;
    }

    @Override
    protected void initActions() {
        //not use
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateViewPagerEvent event) {
        // mPager is null until mapViews runs, so events that arrive earlier are ignored.
        if ((mPager != null)) {
            refresh(mSettings.getCurrentVersion());
            // Switches page only after refresh, so the page index applies to the adapter in its
            // current booking mode; false turns off the scroll animation.
            mPager.setCurrentItem(event.getPage(), false);
        }
    }
}
