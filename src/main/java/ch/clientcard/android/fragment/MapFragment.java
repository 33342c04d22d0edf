/*
 * Shows a Google map with pins for company locations stored for a given data version, plus a
 * marker for the device position when GPSTracker can give one. In ALL mode every stored company's
 * locations with non-zero coordinates are pinned. In SINGLE mode only the first company's
 * locations that exactly match the latitude and longitude from the arguments are pinned. initData
 * settles the version and calls update, which fills mPinList; initActions then requests the map,
 * and initMap places markers, fits the camera and wires the info-window and directions clicks.
 * Both click paths pass coordinates to MainActivity.openGoogleMapDialog.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.GPSTracker;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.robospice.result.data.Pin;
import ch.clientcard.android.utils.Constants;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements View.OnClickListener {
    public enum MapMode {
        ALL, SINGLE
    }

    /**
     * Argument keys: MAP_MODE holds a MapMode, and LATITUDE and LONGITUDE hold floats that are
     * read only in SINGLE mode.
     */
    public static final String MAP_MODE = "MAP_MODE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String LATITUDE = "LATITUDE";
    protected SupportMapFragment mMapFragment;
    private MapMode mMode;
    public static final String TYPE_MODE = "TYPE_MODE";

    public static final int MAP_REQUEST_CODE = 100;

    public static final double INCORRECT_COORDINATE = Double.MIN_VALUE;

    /**
     * Set only in SINGLE mode; single() compares them with equals against each location's
     * coordinates.
     */
    private Float lon;
    private Float lat;
    private GPSTracker gps;

    protected View mDirectionsBtn;

    /**
     * Starts empty, is taken from saved state when present, and is then overridden by the
     * arguments when they contain an id.
     */
    protected String mId = "";
    protected long mVersion;

    /**
     * Filled by update and read by initMap for markers and by onClick for directions.
     */
    protected List<Pin> mPinList = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Version precedence: the settings value, then the saved state, then the arguments. For
        // example, current version 5 with argument 7 gives 7.
        mVersion = mSettings.getCurrentVersion();

        gps = GPSTracker.getInstance();
        // Asks the tracker for a location before the map is requested, so initMap can check
        // canGetLocation.
        gps.getLocation();

        if (savedInstanceState != null) {
            mVersion = savedInstanceState.getLong(Constants.VERSION, mVersion);
        }
        // Requires arguments to be set; update also needs them to contain MAP_MODE, because
        // mMode.equals is called on the value read.
        mVersion = getArguments().getLong(Constants.VERSION, mVersion);
        update(savedInstanceState, mVersion);
    }

    protected boolean update(Bundle savedInstanceState, long version) {
        mMode = (MapMode) getArguments().getSerializable(MAP_MODE);
        if (savedInstanceState != null) {
            mId = savedInstanceState.getString(Constants.ID_TAG, "");
        }
        if (mMode.equals(MapMode.SINGLE)) {
            lat = getArguments().getFloat(LATITUDE);
            lon = getArguments().getFloat(LONGITUDE);
        }
        mId = getArguments().getString(Constants.ID_TAG, mId);
        // Clearing first makes repeated update calls replace the pins instead of adding
        // duplicates.
        mPinList.clear();
        mPinList.addAll(getPin(version));
        setTitle(getResources().getString(R.string.map));
        return true;
    }

    protected List<Pin> getPin(long version) {
        List<Pin> list;
        switch (mMode) {
            case ALL:
                list = all(version);
                break;
            case SINGLE:
                list = single(version);
                break;
            default:
                list = new ArrayList<>();
                break;

        }
        return list;
    }

    private List<Pin> all(long version) {
        List<Pin> list = new ArrayList<>();
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        // Collects pins from every location of every company read for the version.
        for (Company oneCompany : companies) {
            for (Location oneLocation : oneCompany.getLocations()) {
                // Both coordinates must be present, and both non-zero; a location at 47.3, 0 is
                // skipped.
                if (oneLocation.getLat() != null && oneLocation.getLon() != null) {
                    // zero coordinates mean the location has no position set
                    if (oneLocation.getLat() != 0 && oneLocation.getLon() != 0) {
                        list.add(new Pin(oneLocation.getLat(), oneLocation.getLon(), oneLocation.getName()));
                    }
                }
            }
        }

        return list;
    }

    private List<Pin> single(long version) {
        List<Pin> list = new ArrayList<>();
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        if (companies != null && !companies.isEmpty()) {
            // Only the first stored company is searched.
            Company oneCompany = companies.get(0);
            for (Location oneLocation : oneCompany.getLocations()) {
                if (oneLocation.getLat() != null && oneLocation.getLon() != null) {
                    // Needs an exact match on both coordinates; several locations with the same
                    // coordinates each get their own pin.
                    if (lat.equals(oneLocation.getLat()) && lon.equals(oneLocation.getLon())) {
                        list.add(new Pin(oneLocation.getLat(), oneLocation.getLon(), oneLocation.getName()));
                    }
                }
            }
        }

        return list;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void mapViews(View view) {
        // The map is a child fragment declared in the layout, so it is found through the child
        // fragment manager.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mDirectionsBtn = view.findViewById(R.id.directionsBtn);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return MapFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return MapFragment.class.getName();
    }

    @Override
    protected void initActions() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                initMap(googleMap);
            }
        });
    }

    protected void initMap(final GoogleMap googleMap) {
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Collects every marker placed, including the device position, so initCamera can fit all
        // of them.
        List<Marker> list = new ArrayList<>();
        if (gps.canGetLocation()) {
            LatLng latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            // Anchored at 0.5, 0.5 so the icon's centre sits on the position.
            Marker location = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_location))
                    .anchor(0.5f, 0.5f)
                    .title(getString(R.string.are_you_here)));

            list.add(location);
        } else {
            // Without a location the settings alert is shown, and only company pins are placed.
            gps.showSettingsAlert(getActivity());
        }

        // One descriptor is created and shared by every company pin.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_company_marker);
        for (Pin onePin : mPinList) {
            Marker mapPin = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(onePin.getLatitude(), onePin.getLongitude()))
                    .icon(bitmap)
                    .title(onePin.getTitle()));
            list.add(mapPin);
        }

        initCamera(list, googleMap);

        initPopupMap(googleMap);

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                ((MainActivity) getActivity()).openGoogleMapDialog(marker.getPosition().latitude, marker.getPosition().longitude, MapFragment.this);
            }
        });
        // The directions button is wired only once the map is ready, so it does nothing before
        // then.
        mDirectionsBtn.setOnClickListener(this);
    }

    /**
     * Same double-click guard as in onClick: holds the elapsedRealtime of the last accepted click.
     */
    protected long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Directions use the first pin, which in SINGLE mode is the matched location; with no pins
        // the click does nothing.
        if (v.getId() == R.id.directionsBtn && mPinList != null && !mPinList.isEmpty()) {
            Pin pin = mPinList.get(0);
            try {
                ((MainActivity) getActivity()).openGoogleMapDialog(pin.getLatitude(), pin.getLongitude(), MapFragment.this);
            } catch (NumberFormatException e) {
                // A NumberFormatException from opening the dialog is logged, and the click is
                // dropped.
                Log.e(MapFragment.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }
}
