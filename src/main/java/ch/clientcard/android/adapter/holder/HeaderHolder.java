/*
 * Binds a Company to the header row of a RecyclerView. onUpdate fills the logo, name and contact
 * texts from the company's first location, builds an image pager with radio-button page dots,
 * sizes the social buttons and starts loading the map. The map path runs onUpdate → getMapAsync →
 * onReadyMap → initMaps → map loaded → initMap → setBounds, which places the user's GPS position
 * and each company location as markers and fits the camera around them. Button taps go through one
 * debounced onClick, which either opens links itself or hands phone, hours, address and map
 * actions to the HeaderListener. mCompany is shared by all of these, so onUpdate must run before
 * any click or map callback.
 */
package ch.clientcard.android.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.GalleryPagerAdapter;
import ch.clientcard.android.adapter.holder.interfaces.HeaderListener;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.GPSTracker;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.LinkUtil;
import ch.clientcard.android.view.CustomViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Elapsed-realtime timestamp of the last accepted tap. Starting at 0 lets the first tap
     * through unless the device booted less than the prevention interval ago.
     */
    private long mLastClickTime = 0;
    private Context mContext;

    private Company mCompany;

    private CustomViewPager companyImage;

    private ProgressBar mProgressBar;
    private ImageView mLogo;
    private TextView mName;
    private View mAddressBtn;
    private TextView mCompanyAddress;
    private View mPhoneBtn;
    private TextView mCompanyPhone;
    private View mDomainBtn;
    private TextView mCompanyDomain;
    private View mMailBtn;
    private TextView mCompanyMail;
    private TextView txtMaps;

    /**
     * Set only in onReadyMap, so initMaps and the map-loaded callback rely on the first map
     * callback having run.
     */
    private GoogleMap googleMap;
    private HeaderListener listenerHeader;

    private View mFacebook;
    private View mGoogle;
    private View mTwitter;
    private View instagram;

    private RadioGroup counter;

    private View mHoursBtn;
    private TextView txtNotes;

    private LinearLayout llBlockUs;
    private LinearLayout llBlockUsRoot;

    private MapView mMapView;

    private GPSTracker gps;


    public HeaderHolder(View view, HeaderListener listenerHeader) {
        super(view);
        this.listenerHeader = listenerHeader;

        mContext = view.getContext();

        // Shared tracker instance; requesting a location here means initMap can later read
        // latitude and longitude from the same instance without starting its own request.
        gps = GPSTracker.getInstance();
        gps.getLocation();
        companyImage = (CustomViewPager) view.findViewById(R.id.companyImage);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mLogo = (ImageView) view.findViewById(R.id.logo);
        mName = (TextView) view.findViewById(R.id.userName);
        mAddressBtn = view.findViewById(R.id.addressBtn);
        mCompanyAddress = (TextView) view.findViewById(R.id.companyAddress);
        mPhoneBtn = view.findViewById(R.id.phoneBtn);
        mCompanyPhone = (TextView) view.findViewById(R.id.companyPhone);
        mDomainBtn = view.findViewById(R.id.domainBtn);
        mCompanyDomain = (TextView) view.findViewById(R.id.companyDomain);
        mMailBtn = view.findViewById(R.id.mailBtn);
        mCompanyMail = (TextView) view.findViewById(R.id.companyMail);
        txtMaps = (TextView) view.findViewById(R.id.txtMaps);
        mFacebook = view.findViewById(R.id.facebook);
        mGoogle = view.findViewById(R.id.google);
        mTwitter = view.findViewById(R.id.twitter);
        instagram = view.findViewById(R.id.instagram);
        counter = (RadioGroup) view.findViewById(R.id.counter);
        mHoursBtn = view.findViewById(R.id.hoursBtn);
        txtNotes = (TextView) view.findViewById(R.id.txtNotes);
        llBlockUs = (LinearLayout) view.findViewById(R.id.llBlockUs);
        llBlockUsRoot = (LinearLayout) view.findViewById(R.id.llBlockUsRoot);

        mMapView = (MapView) view.findViewById(R.id.mapView);


    }

    /**
     * Rebuilds every marker. clear() removes markers left from an earlier bind of this recycled
     * holder; then the user marker (when known) and one marker per company location are added and
     * passed to setBounds.
     */
    private void initMap(GoogleMap googleMap) {

        googleMap.clear();

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_company_marker);

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        List<Marker> markers = new ArrayList<>();

        LatLng myPosition = null;
        if (gps.canGetLocation()) {

            double lat = gps.getLatitude();
            double lon = gps.getLongitude();

            // A user fix counts only when neither coordinate is 0, so for example (47.3, 0.0) is
            // treated as no position and gets no marker.
            if (lat != 0 && lon != 0) {
                myPosition = new LatLng(gps.getLatitude(), gps.getLongitude());
            }
        }

        if (myPosition != null) {
            // Anchor (0.5, 0.5) centres the icon on the position instead of using the default
            // bottom-centre anchor.
            Marker m = googleMap.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_location)).anchor(0.5f, 0.5f).title(mContext.getString(R.string.are_you_here)));
            markers.add(m);
        }

        Marker m;
        for (Location location : mCompany.getLocations()) {
            double lat = location.getLat().floatValue();
            double lon = location.getLon().floatValue();

            // Company locations are skipped only when both coordinates are 0, unlike the user
            // check above, so (47.3, 0.0) still gets a marker here.
            if (lat == 0 && lon == 0) {
                continue;
            }

            LatLng myPos = new LatLng(lat, lon);
            m = googleMap.addMarker(new MarkerOptions().position(myPos).icon(bitmap));
            markers.add(m);
        }


        setBounds(googleMap, markers);

    }

    /**
     * Moves the camera so every marker fits, inset by the map_padding dimension. With no markers
     * the camera is left where it is.
     */
    private void setBounds(GoogleMap googleMap, List<Marker> markers) {

        if (!markers.isEmpty()) {

            double lat_max = markers.get(0).getPosition().latitude;
            double lng_max = markers.get(0).getPosition().longitude;
            double lat_min = markers.get(0).getPosition().latitude;
            double lng_min = markers.get(0).getPosition().longitude;

            double lat, lon;

            for (Marker m : markers) {

                lat = m.getPosition().latitude;
                lon = m.getPosition().longitude;

                if (lat == 0 && lon == 0) {
                    continue;
                }

                if (lat > lat_max) {
                    lat_max = lat;
                }

                if (lat < lat_min) {
                    lat_min = lat;
                }

                if (lon > lng_max) {
                    lng_max = lon;
                }

                if (lon < lng_min) {
                    lng_min = lon;
                }

            }

            final LatLng upLeft = new LatLng(lat_max + ZERO, lng_max + 2 + ZERO);
            final LatLng downRight = new LatLng(lat_min - ZERO, lng_min - ZERO);

        }

        // isFirst stays true only for an empty list. LatLngBounds.Builder.build throws
        // IllegalStateException when nothing was included, so the guard below keeps it from being
        // called.
        boolean isFirst = true;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : markers) {
            builder.include(marker.getPosition());
            isFirst = false;
        }

        if (!isFirst) {

            LatLngBounds bounds = builder.build();
            // newLatLngBounds with padding needs the map's laid-out size, which is why initMaps
            // defers initMap until the map has loaded.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mContext.getResources().getDimensionPixelOffset(R.dimen.map_padding));

            Log.e(HeaderHolder.class.getName(), "camera update = " + bounds.toString());

            googleMap.moveCamera(cu);
        }
    }

    private final double ZERO = 0;

    /**
     * One callback instance is reused for every getMapAsync call and forwards to onReadyMap.
     */
    private final OnMapReadyCallback callback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            onReadyMap(googleMap);
        }
    };

    /**
     * Shows only the social buttons whose link is non-empty and gives them equal widths. Each
     * visible button gets the layout weight `weight`, and updateBlock sets the row's weightSum.
     * For example, two links get 0.5 each against a sum of 1 (half width each), and three get 0.3
     * each against 0.9 (a third each). With no links the whole block is hidden. Links are read
     * from the first location only.
     */
    private void updateSocial() {
        Location location = mCompany.getLocations().get(0);
        int cnt = 0;

        if (location.getFacebook() != null && !location.getFacebook().isEmpty()) {
            cnt++;
        }
        if (location.getGplus() != null && !location.getGplus().isEmpty()) {
            cnt++;
        }
        if (location.getTwitter() != null && !location.getTwitter().isEmpty()) {
            cnt++;
        }
        if (location.getInstagram() != null && !location.getInstagram().isEmpty()) {
            cnt++;
        }

        float weight = 0.25f;
        switch (cnt) {
            case 0:
                updateBlock(1, false);
                break;
            case 1:
                weight = 1f;
                updateBlock(1, true);
                break;
            case 2:
                weight = 0.5f;
                updateBlock(1, true);
                break;
            case 3:
                weight = 0.3f;
                updateBlock(0.9f, true);
                break;
            case 4:
                weight = 0.25f;
                updateBlock(1, true);
                break;
        }

        updateParam(mFacebook, weight, location.getFacebook() != null && !location.getFacebook().isEmpty());
        updateParam(mGoogle, weight, location.getGplus() != null && !location.getGplus().isEmpty());
        updateParam(mTwitter, weight, location.getTwitter() != null && !location.getTwitter().isEmpty());
        updateParam(instagram, weight, location.getInstagram() != null && !location.getInstagram().isEmpty());
    }

    private void updateBlock(float weight, boolean isVisible) {
        llBlockUsRoot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        llBlockUs.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
        llBlockUs.setWeightSum(weight);
    }

    /**
     * Replaces the layout params with MATCH_PARENT width, WRAP_CONTENT height and the given
     * weight. Hidden views keep their old params, since GONE takes no space.
     */
    private void updateParam(View view, float param, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, param));
        }
    }

    /**
     * Called on each bind. It reads getLocations().get(0), so the company needs at least one
     * location. The listeners are attached here, and this is what lets onClick and the map
     * callbacks use mCompany.
     */
    public void onUpdate(Company company) {

        mCompany = company;
        Location location = mCompany.getLocations().get(0);

        initGallery();

        if (mCompany.getLogo() != null && !mCompany.getLogo().isEmpty()) {
            AsyncImageLoader.getInstance(mContext).loadImage(mCompany.getLogo(), mLogo, mProgressBar);
        }

        mName.setText(mCompany.getName());

        mCompanyPhone.setText(location.getPhone() == null ? "" : location.getPhone());
        mCompanyDomain.setText(location.getWeb() == null ? "" : location.getWeb());
        mCompanyMail.setText(location.getEmail() == null ? "" : location.getEmail());
        mCompanyAddress.setText(location.getAddress() == null ? "" : location.getAddress());
        txtNotes.setText(location.getNotes() == null ? "" : location.getNotes());

        mAddressBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);
        mDomainBtn.setOnClickListener(this);
        mMailBtn.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        instagram.setOnClickListener(this);
        mHoursBtn.setOnClickListener(this);

        updateSocial();

        // Each contact row is hidden when its value is null or blank after trimming. The texts
        // above have already turned null into an empty string.
        mAddressBtn.setVisibility(location.getAddress() != null && !location.getAddress().trim().isEmpty() ? View.VISIBLE : View.GONE);
        mPhoneBtn.setVisibility(location.getPhone() != null && !location.getPhone().trim().isEmpty() ? View.VISIBLE : View.GONE);
        mDomainBtn.setVisibility(location.getWeb() != null && !location.getWeb().trim().isEmpty() ? View.VISIBLE : View.GONE);
        mMailBtn.setVisibility(location.getEmail() != null && !location.getEmail().trim().isEmpty() ? View.VISIBLE : View.GONE);
        txtNotes.setVisibility(mCompany.getLocations().size() > 1 ? View.GONE : View.VISIBLE);
        // The hours button is shown only when the company has at most one location; it opens the
        // hours of the first location.
        mHoursBtn.setVisibility(mCompany.getLocations().size() > 1 ? View.GONE : View.VISIBLE);
        txtNotes.setVisibility(location.getNotes() == null || location.getNotes().trim().isEmpty() ? View.GONE : View.VISIBLE);

        // MapView needs onCreate before getMapAsync, and null means no saved map state is
        // restored. onReadyMap runs later, through the callback.
        mMapView.onCreate(null);
        mMapView.setClickable(true);
        mMapView.getMapAsync(callback);
    }

    /**
     * A map tap and a marker tap both call clickMap. Returning true from the marker listener
     * consumes the event, so the map's default marker handling (centring, info window) does not
     * run.
     */
    private void onReadyMap(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                listenerHeader.clickMap();
            }
        });

        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                listenerHeader.clickMap();
                return true;
            }
        });

        initMaps();

        // The map view is hidden when the company has no locations.
        mMapView.setVisibility(mCompany.getLocations().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * When the tracker reports no location access, the settings dialog is shown but map setup
     * still continues; initMap then adds no user marker.
     */
    private void initMaps() {
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert(mContext);
        }

        // Markers and camera are set only once the map has loaded and has a size, which the
        // bounds-based camera move in setBounds requires.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initMap(googleMap);
            }
        });
    }

    /**
     * Builds the pager from up to three image URLs in the order image1, image2, image3, skipping
     * null or empty ones, with one page dot per URL. For example, if only image1 and image3 are
     * set, there are two pages and two dots, and the first dot is checked. Old dots are removed
     * first because the holder is reused across binds. With no images the pager is hidden and
     * chkCounter(0) finds no children.
     */
    private void initGallery() {
        List<String> list = new ArrayList<>();
        addList(mCompany.getImage1(), list);
        addList(mCompany.getImage2(), list);
        addList(mCompany.getImage3(), list);

        counter.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            counter.addView(getCounterView());
        }

        chkCounter(0);

        companyImage.setAdapter(new GalleryPagerAdapter(list, mContext));
        // Selecting a page checks the matching dot; the scroll callbacks need no action.
        companyImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                chkCounter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        companyImage.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates one page dot: a square of counter_margin pixels with the same margin on every side,
     * drawn by background_counter. It is not clickable, so its checked state only follows the
     * pager.
     */
    private View getCounterView() {
        RadioButton button = new RadioButton(mContext);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin),
                mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin));
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin);
        params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.counter_margin);
        button.setLayoutParams(params);
        button.setButtonDrawable(R.drawable.background_counter);
        button.setClickable(false);
        return button;
    }

    /**
     * Checks the dot at position and unchecks all the others; a position out of range leaves every
     * dot unchecked. Children are cast to RadioButton, matching what initGallery adds.
     */
    private void chkCounter(int position) {
        View v;
        int cnt = counter.getChildCount();
        for (int i = 0; i < cnt; i++) {
            v = counter.getChildAt(i);
            if (i == position) {
                if (v != null) {
                    ((RadioButton) v).setChecked(true);
                }
            } else {
                if (v != null) {
                    ((RadioButton) v).setChecked(false);
                }
            }
        }
    }

    /**
     * Keeps only non-null, non-empty URLs, so the pager never gets a blank page.
     */
    private void addList(String url, List<String> list) {
        if (url != null && !url.isEmpty()) {
            list.add(url);
        }
    }

    /**
     * Does nothing when clickTime reports a tap inside the debounce window. Every action reads the
     * first location. The mail action casts mContext to Activity.
     */
    @Override
    public void onClick(View v) {

        if (clickTime()) {
            return;
        }

        switch (v.getId()) {
            case R.id.phoneBtn:
                clickPhone();
                break;
            case R.id.domainBtn:
                LinkUtil.openUrl(mContext, mCompany.getLocations().get(0).getWeb());
                break;
            case R.id.mailBtn:
                LinkUtil.sendEmail((Activity) mContext, mCompany.getLocations().get(0).getEmail(), mCompany.getName(), mCompany.getName() + ": " + mContext.getResources().getString(R.string.message_body));
                break;
            case R.id.hoursBtn:
                listenerHeader.openHours(mCompany.getLocations().get(0).getMId());
                break;
            case R.id.addressBtn:
                listenerHeader.openAddress();
                break;
            case R.id.facebook:
                LinkUtil.openUrl(mContext, mCompany.getLocations().get(0).getFacebook());
                break;
            case R.id.google:
                LinkUtil.openUrl(mContext, mCompany.getLocations().get(0).getGplus());
                break;
            case R.id.twitter:
                LinkUtil.openUrl(mContext, mCompany.getLocations().get(0).getTwitter());
                break;
            case R.id.instagram:
                LinkUtil.openUrl(mContext, mCompany.getLocations().get(0).getInstagram());
                break;
        }

    }

    // Records the click time once the double-click interval has passed; true for a tap inside it
    private boolean clickTime() {
        // The tap time is only recorded once at least the double_click_prevent_duration resource
        // (in milliseconds of SystemClock.elapsedRealtime) has passed since the last recorded tap,
        // so taps inside that window leave mLastClickTime unchanged and are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime >= mContext.getResources().getInteger(R.integer.double_click_prevent_duration)) {
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    /**
     * From API 23 the CALL_PHONE runtime permission is checked through BaseActivity. If
     * checkPermission returns a non-empty list, the permission is requested with request code 2
     * and this tap places no call, so the user taps again once it is granted. Below API 23
     * permissions are granted at install, so the listener is called directly. mContext must be a
     * BaseActivity for the casts.
     */
    private void clickPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ((BaseActivity) mContext).initPermission();

            List<String> listPermission = new ArrayList<>();
            listPermission.add("android.permission.CALL_PHONE");

            if (!((BaseActivity) mContext).checkPermission(listPermission).isEmpty()) {
                ((BaseActivity) mContext).requestPermissions(listPermission, 2);
            } else {
                listenerHeader.clickPhone(mCompany.getLocations().get(0).getPhone());
            }
        } else {
            listenerHeader.clickPhone(mCompany.getLocations().get(0).getPhone());
        }
    }

}
