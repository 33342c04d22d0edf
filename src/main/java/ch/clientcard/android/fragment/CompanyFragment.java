/*
 * Shows the first company stored in the local database for a data version, as a list built by
 * PlaceAdapter. The header callbacks in headerListener route phone, map, address and opening-hours
 * taps to this fragment's methods. Row taps open location details. refresh(version) reloads
 * through the same update path and reports whether a company was found. mCompany stays null until
 * update finds a company. The click timestamp mLastClickTime is inherited, so clickTime and the
 * toolbar back button share one debounce window.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.adapter.PlaceAdapter;
import ch.clientcard.android.adapter.holder.RecyclerItemClickListener;
import ch.clientcard.android.adapter.holder.interfaces.HeaderListener;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.LinkUtil;
import ch.clientcard.android.view.CustomSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyFragment extends BaseRNFragment {

    private View mShareBtn;
    private View mSearchBtn;
    private RecyclerView recyclerView;
    private TabLayout tabExtra;
    private Company mCompany;
    /**
     * Forwards the header taps to the public open methods. Phone, map and address are debounced
     * through clickTime; opening hours are not.
     */
    private final HeaderListener headerListener = new HeaderListener() {
        @Override
        public void clickPhone(String phone) {
            openPhone(phone);
        }

        @Override
        public void clickMap() {
            openMapScreen();
        }

        @Override
        public void openHours(String id) {
            openHoursScreen(id);
        }

        @Override
        public void openAddress() {
            openAddressScreen();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout manager is set before update attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The first load uses the version currently stored in settings, while later loads use the
        // version passed to refresh.
        update(mSettings.getCurrentVersion());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Position 0 is skipped, so tapping it opens no location details; the position is
                // forwarded unchanged for the other rows. The hidden row of a company with a single
                // location opens nothing either.
                if (position > 0 && position < mCompany.getLocations().size()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.POSITION, position);
                    bundle.putString(Constants.ID_TAG, mCompany.getMId());
                    ((MainActivity) getActivity()).openFragment(LocationInfoFragment.class, true, bundle);
                }
            }
        }));
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if(mToolbar != null) {
        }
    }

    /**
     * Re-sets the title and the button listeners on each call and reads every company for the
     * version, but uses only the first one. It returns true only when the list is not empty.
     */
    private boolean update(long version) {
        setTitle(getResources().getString(R.string.company));
        mShareBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        List<Company> list = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        boolean updated = false;
        // With an empty result, the previous mCompany, adapter and toolbar state stay as they
        // were.
        if(!list.isEmpty()) {
            updated = true;
            mCompany = list.get(0);
            PlaceAdapter adapter = new PlaceAdapter(mCompany, headerListener);
            recyclerView.setAdapter(adapter);
            // Runs after mCompany is assigned, because updToolbar reads its booking flag.
            updToolbar();
        }
        return updated;
    }

    private void updToolbar() {
        // The tab layout is never made visible. It is GONE for booking companies and INVISIBLE,
        // still taking up space, for the others.
        tabExtra.setVisibility(mCompany.getBooking() ? View.GONE : View.INVISIBLE);
        // Only booking companies get a back icon, and its listener uses the same debounce window
        // as clickTime.
        if(mCompany.getBooking()) {
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_company;
    }

    @Override
    protected void mapViews(View view) {
        mShareBtn = view.findViewById(R.id.shareBtn);
        mSearchBtn = view.findViewById(R.id.searchBtn);
        mRefresh = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        tabExtra = (TabLayout) view.findViewById(R.id.tab_layout);
    }

    /**
     * Returns update's result, so the caller learns whether any company exists for the given
     * version.
     */
    @Override
    public boolean refresh(long version) {
        return update(version);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return CompanyFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return CompanyFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // The base class handles clicks first; this class adds the share and search buttons.
        super.onClick(v);
        if (v.getId() == R.id.shareBtn && mCompany != null) {
            // Sends a mail with an empty recipient, the company name as the subject, and the name
            // plus partner URL as the body; with no company stored yet there is nothing to share.
            LinkUtil.sendMail(getActivity(), "", mCompany.getName(), (mCompany.getName() + ": " + mCompany.getPartnerUrl()));
        } else if (v.getId() == R.id.searchBtn) {
            ((BaseActivity) getActivity()).openFragment(SearchFragment.class, true, null);
        }
    }

    /**
     * Needs a network connection; without one it only shows an error. It opens MapFragment in ALL
     * mode with the settings' current version, not with the version last passed to refresh.
     */
    protected void checkMapAll() {
        if (!isNetworkAvailable()) {
            showError(getResources().getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(MapFragment.MAP_MODE, MapFragment.MapMode.ALL);
        bundle.putLong(Constants.VERSION, mSettings.getCurrentVersion());
        ((BaseActivity) getActivity()).openFragment(MapFragment.class, true, bundle);
    }

    /**
     * Opens SingleMapFragment in SINGLE mode, centred on the coordinates of the company's first
     * location. It needs a loaded company with at least one location, and it needs network access.
     */
    protected void checkMapSelection() {
        if (!isNetworkAvailable()) {
            showError(getResources().getString(R.string.NO_INTERNET_CONNECTION));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(MapFragment.MAP_MODE, MapFragment.MapMode.SINGLE);
        bundle.putLong(Constants.VERSION, mSettings.getCurrentVersion());
        bundle.putFloat(MapFragment.LATITUDE, mCompany.getLocations().get(0).getLat());
        bundle.putFloat(MapFragment.LONGITUDE, mCompany.getLocations().get(0).getLon());
        ((BaseActivity) getActivity()).openFragment(SingleMapFragment.class, true, bundle);
    }
    /**
     * Runs on the main thread. After the base class handles the event, it calls the phone number
     * of the company's first location.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPhoneEvent phoneEvent) {
        super.onEvent(phoneEvent);
        ((MainActivity)getActivity()).makeCall(mCompany.getLocations().get(0).getPhone(), this);
    }

    /**
     * clickTime returns true for a tap inside the debounce window, so the map opens only for an
     * accepted tap.
     */
    public void openMapScreen() {
        if(!clickTime())checkMapAll();
    }

    public void openAddressScreen() {
        if(!clickTime())checkMapSelection();
    }

    public void openPhone(String phone) {
        if(!clickTime())((MainActivity)getActivity()).makeCall(phone, this);
    }

    /**
     * Not debounced, unlike the other header actions. It passes the tapped location's id to
     * OpeningHoursFragment.
     */
    public void openHoursScreen(String locationId) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ID_TAG, locationId);
        ((MainActivity)getActivity()).openFragment(OpeningHoursFragment.class, true, bundle);
    }

    /**
     * Returns true when the tap should be ignored. Only an accepted tap updates the timestamp, so
     * with a window of 500 a tap at 1000 ms is accepted, one at 1400 ms is rejected, and one at
     * 1600 ms is accepted.
     */
    public boolean clickTime() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
}
