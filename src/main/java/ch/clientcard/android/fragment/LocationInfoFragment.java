/*
 * Shows one location of the stored company: its name, contact details, notes, an image gallery
 * with page indicators and a map with one marker. initData reads the first company for the current
 * settings version and takes the location at the position from the arguments. onUpdate then fills
 * the views and requests the map, whose callback draws the marker. A pull to refresh starts an
 * update in MainActivity, after which stopSwipe re-reads the location by server id and redraws it.
 * Each button tap first passes a time check.
 */
package ch.clientcard.android.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.adapter.GalleryPagerAdapter;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.LinkUtil;
import ch.clientcard.android.utils.MapUtil;
import ch.clientcard.android.view.CustomSwipeRefreshLayout;
import ch.clientcard.android.view.CustomViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationInfoFragment extends BaseFragment implements View.OnClickListener {

    private MapView mMapView;

    private View mPhoneBtn, mDomainBtn, mMailBtn, mHoursBtn, mAddressBtn;
    private View mShareBtn;

    private CustomViewPager mCompanyImage;
    private TextView mName, mCompanyPhone, mCompanyDomain, mCompanyMail, mCompanyAddress;
    private TextView txtNotes;

    /**
     * Index into the company's location list, read from the arguments with 0 as the default. It
     * must be a valid index into that list.
     */
    protected int position;
    protected String mId = "";

    private ViewGroup mTopWrapper;
    private RadioGroup mCounter;

    /**
     * Set once in initData and replaced on refresh by the stored copy with the same server id.
     * Every view update and click handler reads it.
     */
    private Location location;
    /**
     * Partner URL of the company, appended to the location name in the share text.
     */
    protected String miniSite;

    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(getArguments() != null) {
            mId = getArguments().getString(Constants.ID_TAG, "");
            position = getArguments().getInt(Constants.POSITION, 0);
            // Without arguments nothing is loaded and location stays null, so updateText and the click
            // handlers would fail on it.
            initData();
        }
    }

    /**
     * Reads all companies for the current settings version but uses only the first. With none
     * stored it returns before location is set or any view is filled.
     */
    private void initData() {
        CompanyDBService companyService = DaoServiceFactory.getInstance().getService(CompanyDBService.class);
        List<Company> companies = companyService.readAll(mSettings.getCurrentVersion());
        if(companies.isEmpty()) {
            return;
        }
        Company company = companies.get(0);
        miniSite = company.getPartnerUrl();
        location = company.getLocations()
                .get(position);
        // onUpdate writes into the views found by mapViews, so those must be set before this
        // point.
        onUpdate();
    }

    @Override
    protected void stopSwipe() {
        // The refresh spinner is stopped first, then text and marker are rebuilt from the location
        // as the update stored it.
        if(mRefresh != null) {
            // The null check covers calls made before mapViews has set mRefresh; in that case
            // neither the spinner nor the data is touched.
            mRefresh.setRefreshing(false);
            refreshData();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_location_info;
    }

    @Override
    protected void mapViews(View view) {
        mTopWrapper = (ViewGroup) view.findViewById(R.id.topWrapper);
        mCompanyImage = (CustomViewPager) view.findViewById(R.id.companyImage);
        mCounter = (RadioGroup) view.findViewById(R.id.counter);
        mShareBtn = view.findViewById(R.id.shareBtn);
        mRefresh = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh);
        mName = (TextView) view.findViewById(R.id.userName);
        mPhoneBtn = view.findViewById(R.id.phoneBtn);
        mCompanyPhone = (TextView) view.findViewById(R.id.companyPhone);
        mDomainBtn = view.findViewById(R.id.domainBtn);
        mCompanyDomain = (TextView) view.findViewById(R.id.companyDomain);
        mMailBtn = view.findViewById(R.id.mailBtn);
        mCompanyMail = (TextView) view.findViewById(R.id.companyMail);
        mHoursBtn = view.findViewById(R.id.hoursBtn);
        mAddressBtn = view.findViewById(R.id.rlAddress);
        mCompanyAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtNotes = (TextView) view.findViewById(R.id.txtNotes);
        mMapView = (MapView) view.findViewById(R.id.mapView);
    }

    @Override
    protected void initActions() {
        setTitle(getResources().getString(R.string.location_info));

        mShareBtn.setOnClickListener(this);
        // A pull only starts the update in MainActivity, passing false. In this class the spinner
        // is turned off in stopSwipe.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).startUpdate(false);
            }
        });
        mPhoneBtn.setOnClickListener(this);
        mDomainBtn.setOnClickListener(this);
        mMailBtn.setOnClickListener(this);
        mHoursBtn.setOnClickListener(this);
        mAddressBtn.setOnClickListener(this);
    }

    /**
     * Draws the single marker for location and hands it, in a one-item list, to initCamera and
     * then initPopupMap. It must only run after onReadyMap has stored googleMap.
     */
    private void initMaps() {
        // The marker of an earlier call is removed, so a refresh does not add a second one.
        googleMap.clear();
        List<Marker> markers = new ArrayList<>();
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_company_marker);

        // Coordinates pass through float before being widened to double, so the marker is placed
        // with float precision.
        double lat = location.getLat().floatValue();
        double lon = location.getLon().floatValue();

        markers.add(googleMap.addMarker(
                new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .icon(customMarker)
                        .title(location.getName())));

        initCamera(markers, googleMap);
        initPopupMap(googleMap);
    }

    /**
     * Text and gallery are filled at once, but the marker comes later: getMapAsync returns
     * immediately and onReadyMap runs when the map is available.
     */
    public void onUpdate() {
        updateText();
        // MapView needs onCreate before it can deliver a map; the null bundle means no saved map
        // state is restored.
        mMapView.onCreate(null);
        mMapView.setClickable(true);
        mMapView.getMapAsync(callback);
    }

    /**
     * Set only once the map callback fires; until then refreshData leaves the marker to onReadyMap.
     */
    private GoogleMap googleMap;

    /**
     * Kept in a field so every getMapAsync call reuses the same callback, which forwards to
     * onReadyMap.
     */
    private final OnMapReadyCallback callback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            onReadyMap(googleMap);
        }
    };

    /**
     * Stores the map so later refreshes can redraw the marker directly. A tap on the map leads to
     * checkMapSelection, the same as the address row. Disabling the map toolbar hides the buttons
     * the Maps API otherwise shows on a marker tap.
     */
    protected void onReadyMap(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                checkMapSelection();
            }
        });

        googleMap.getUiSettings()
                .setMapToolbarEnabled(false);

        initMaps();
    }

    /**
     * Address, phone, web and email must be non-null, because each is tested for emptiness. Only
     * notes may be null, which hides its view. Phone, web and email are trimmed first, so a value
     * of "  " hides its row, while an address of spaces keeps its row visible.
     */
    private void updateText() {
        initGallery();
        mName.setText(location.getName());
        mCompanyPhone.setText(location.getPhone());
        mCompanyDomain.setText(location.getWeb());
        mCompanyMail.setText(location.getEmail());
        mCompanyAddress.setText(location.getAddress());
        txtNotes.setText(location.getNotes());

        if (location.getNotes() != null) {
            txtNotes.setVisibility(location.getNotes().isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            txtNotes.setVisibility(View.GONE);
        }

        mAddressBtn.setVisibility(location.getAddress().isEmpty() ? View.GONE : View.VISIBLE);
        mPhoneBtn.setVisibility(location.getPhone().trim().isEmpty() ? View.GONE : View.VISIBLE);
        mDomainBtn.setVisibility(location.getWeb().trim().isEmpty() ? View.GONE : View.VISIBLE);
        mMailBtn.setVisibility(location.getEmail().trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void refreshData() {
        // Nothing is shown without a stored location; a location the update removed stays as it is.
        if (location == null) {
            return;
        }
        // Looks the location up again by its server id and the current version. Of the returned
        // rows, only the first is used.
        List<Location> stored = DaoServiceFactory.getInstance().getService(LocationDBService.class)
                .readByServerId(location.getMId(), mSettings.getCurrentVersion());
        if (!stored.isEmpty()) {
            location = stored.get(0);
        }
        updateText();
        if (googleMap != null) {
            initMaps();
        }
    }

    /**
     * Builds the gallery from up to three image URLs, skipping null or empty ones. For example,
     * image1 and image3 set with image2 null gives two pages and two indicators, with the first
     * checked. With no images, the whole top wrapper is hidden.
     */
    private void initGallery() {
        List<String> images = new ArrayList<>();
        addToList(location.getImage1(), images);
        addToList(location.getImage2(), images);
        addToList(location.getImage3(), images);

        // Old indicators are removed so that a refresh does not add a second set beside the first.
        mCounter.removeAllViews();

        // One page indicator per image
        for(int i=0; i<images.size(); i++) {
            mCounter.addView(getCounterView());
        }

        // Marks the first page as selected. With no images there are no indicators, and the call
        // changes nothing.
        checkCounter(0);

        // A new adapter and page listener are set on each call. The listener keeps the checked
        // indicator in step with the selected page.
        mCompanyImage.setAdapter(new GalleryPagerAdapter(images, getActivity()));
        mCompanyImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkCounter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTopWrapper.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds one indicator: a square whose side and four margins all use counter_margin, drawn
     * with background_counter instead of the radio circle. It is not clickable, so only
     * checkCounter changes its state.
     */
    private View getCounterView() {
        RadioButton counterView = new RadioButton(getActivity());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getResources().
                getDimensionPixelSize(R.dimen.counter_margin),
                getResources().getDimensionPixelSize(R.dimen.counter_margin));
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.counter_margin);
        counterView.setLayoutParams(params);
        counterView.setButtonDrawable(R.drawable.background_counter);
        counterView.setClickable(false);
        return counterView;
    }

    /**
     * Checks the indicator at selected and unchecks all others; an index outside the children
     * leaves all of them unchecked. Each child is cast to RadioButton, which holds because
     * initGallery adds only views from getCounterView.
     */
    private void checkCounter(int selected) {
        int count = mCounter.getChildCount();
        for(int i=0; i<count; i++) {
            View view = mCounter.getChildAt(i);
            if(i == selected) {
                if(view != null) {
                    ((RadioButton) view).setChecked(true);
                }
            } else {
                if(view != null) {
                    ((RadioButton) view).setChecked(false);
                }
            }
        }
    }

    /**
     * Adds the URL only when it is neither null nor empty, so the gallery has no blank pages.
     */
    private void addToList(String url, List<String> images) {
        if(url != null && !url.isEmpty()) {
            images.add(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated taps within the configured interval
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().
                getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }

        // Only accepted taps move the timestamp, so a steady stream of taps is let through at most
        // once per interval.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            // Shares through sendMail with an empty first argument, the location name as the
            // second, and "name: miniSite" as the text. For a location named Lobby, that text
            // begins "Lobby: ".
            case R.id.shareBtn:
                LinkUtil.sendMail(getActivity(), "", location.getName(), location.getName() +
                        ": " + miniSite);
                break;
            case R.id.phoneBtn:
                clickPhone();
                break;
            case R.id.domainBtn:
                if (location.getWeb().length() > 0) {
                    LinkUtil.openUrl(getActivity(), location.getWeb());
                }
                break;
            case R.id.mailBtn:
                if (location.getEmail().length() > 0) {
                    LinkUtil.sendEmail(getActivity(), location.getEmail(), location.getName(),
                            getResources().getString(R.string.message_body));
                }
                break;
            case R.id.hoursBtn:
                Bundle args = new Bundle();
                args.putString(Constants.ID_TAG, location.getMId());
                ((MainActivity) getActivity()).openFragment(OpeningHoursFragment.class,
                        true, args);
                break;
            case R.id.rlAddress:
                checkMapSelection();
                break;
        }
    }

    /**
     * Acts only when the phone is non-empty. From API 23 (M), CALL_PHONE is a runtime permission,
     * so when checkPermission returns a non-empty list the list is requested with code 2 and no
     * call is made here. Otherwise, and on older versions where permissions are granted at
     * install, MainActivity.makeCall is used at once.
     */
    private void clickPhone() {
        if (location.getPhone().length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((BaseActivity) getActivity()).initPermission();
                List<String> listPermission = new ArrayList<>();
                listPermission.add(Manifest.permission.CALL_PHONE);
                if (!((BaseActivity) getActivity()).checkPermission(listPermission).isEmpty()) {
                    ((BaseActivity) getActivity()).requestPermissions(listPermission, 2);
                } else {
                    ((MainActivity) getActivity()).makeCall(location.getPhone(), this);
                }

            } else {
                ((MainActivity) getActivity()).makeCall(location.getPhone(), this);
            }
        }
    }

    /**
     * Places a call to the current location's phone each time an OpenPhoneEvent is delivered on
     * the main thread, after the base handler has seen the event. Unlike clickPhone, it does not
     * test the phone for emptiness first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPhoneEvent e) {
        super.onEvent(e);
        ((MainActivity) getActivity()).makeCall(location.getPhone(), this);
    }

    /**
     * Opening the location in a map needs the network. Without it, an error is shown and MapUtil
     * is not called.
     */
    private void checkMapSelection() {
        if(!((BaseActivity) getActivity()).isNetworkAvailable()) {
            showError(getResources().getString(R.string.NO_INTERNET_CONNECTION));
        } else {
            MapUtil.checkMapSelection(getActivity(), location);
        }
    }

    /**
     * The MapView follows the screen: it is resumed, paused and destroyed with it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the base class, and destroyed before the base view teardown,
        // the reverse of onResume, where it resumes after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * All instances share this class-name tag, while getFragmentName appends the hash code so each
     * instance has its own name.
     */
    @Override
    public String getPopBakStackTag() {
        return LocationInfoFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        return LocationInfoFragment.class.getName() + hashCode();
    }
}
