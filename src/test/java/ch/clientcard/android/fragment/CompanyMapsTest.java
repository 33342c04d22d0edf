/*
 * Robolectric tests drive the company page and the screens it opens through the running activity.
 * Each test starts the app with a sync, then taps views, dispatches touch events or calls map
 * callbacks, and checks the visible views, the fragment on top, the intents started or the markers
 * on a map. Some tests edit the test server's JSON before a start or a refresh, so they can check
 * how the app handles renamed or removed locations. The private helpers find the company page, its
 * list header and the map views, confirm the open dialog, and act out a user's tap on a row or
 * pull on the detail, waiting until the app has settled.
 */
package ch.clientcard.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.R;
import ch.clientcard.android.dialog.ConfirmDialog;
import ch.clientcard.android.utils.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CompanyMapsTest extends AppTestCase {

    /**
     * The Robolectric application. Tests use it to reach the connectivity and location services
     * whose shadows they set up, and to grant runtime permissions before or during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The company page, in the fourth tab. */
    private View companyPage() {
        tab(3);
        return page(CompanyFragment.class).getView();
    }

    private View header() {
        // The header is adapter position 0 of this list and holds the first location with its
        // links. findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // this helper expects the list to be at its top.
        RecyclerView list = (RecyclerView) companyPage().findViewById(R.id.recycler);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A user's tap on a row of the company page's list. */
    private void tapRow(int position) {
        RecyclerView list = (RecyclerView) companyPage().findViewById(R.id.recycler);
        // Scrolling first and then letting the looper run gives the row a bound view holder;
        // without that, the lookup below could return null.
        list.scrollToPosition(position);
        idleFor(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, which matches the coordinates the list
        // expects for its own touch events. For example, a row with top 200 and height 100 gets y
        // = 250.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, stay well under the long-press timeout,
        // so the list sees a plain tap rather than a long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static GoogleMap map(View view) {
        // Returns the map of the MapView inside the given view. The tests pass in either the
        // company header or a location detail.
        return ((MapView) view.findViewById(R.id.mapView)).getMap();
    }

    private GoogleMap screenMap() {
        // The full-screen map is a SupportMapFragment held as a child of the fragment on top,
        // under R.id.map.
        return ((SupportMapFragment) top().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void confirm() {
        // Casts the open dialog to ConfirmDialog and taps its OK button. If any other kind of
        // dialog is showing, the cast fails.
        tap(((ConfirmDialog) messageDialog()).getDialog().findViewById(R.id.okBtn));
    }

    /**
     * In this data the header shows the first of three locations with two images, and the first
     * counter dot is checked. Facebook is shown while Google and opening hours are hidden. The
     * list counts three items, and the header map has one marker per location.
     */
    @Test
    public void theCompanyPageShowsTheFirstLocationItsLinksAndARowPerOtherLocation() throws Exception {
        startSynced();
        View header = header();

        assertEquals(2, ((android.support.v4.view.ViewPager) header.findViewById(R.id.companyImage)).getAdapter().getCount());
        assertTrue(((RadioButton) ((RadioGroup) header.findViewById(R.id.counter)).getChildAt(0)).isChecked());
        assertEquals("Crazy Prices", text(header, R.id.userName));
        assertEquals("Bahnhofstrasse 10, 8001 Zurich", text(header, R.id.companyAddress));
        assertEquals("+41 44 000 00 11", text(header, R.id.companyPhone));
        assertEquals("zurich@crazyprices.example", text(header, R.id.companyMail));
        assertEquals(View.VISIBLE, header.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.google).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.hoursBtn).getVisibility());
        assertEquals(3, ((RecyclerView) companyPage().findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The marker count is read only after 100 ms of looper time, because it is checked after
        // the map has had time to be filled.
        idleFor(100);
        assertEquals(3, map(header).getMarkers().size());

        tap(header.findViewById(R.id.twitter));
        // A web link opens a fragment that receives its address as the "url" argument.
        assertEquals("http://www.twitter.com/crazyprices", top().getArguments().getString("url"));
        // Goes back to the company page so that its share button can be reached.
        activity().onBackPressed();
        tap(companyPage().findViewById(R.id.shareBtn));
        // Sharing starts a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Crazy Prices: http://www.crazyprices.example", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void beforeAnyCompanyIsStoredTheShareButtonSendsNothing() throws Exception {
        // With no active network and start(ANNA) in place of startSynced, no company gets stored,
        // so the share tap has nothing to send.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(ANNA);

        tap(companyPage().findViewById(R.id.shareBtn));

        assertNull(shadowOf(activity()).getNextStartedActivity());
    }

    /**
     * Until CALL_PHONE is granted, the phone button only requests that permission and shows no
     * dialog.
     */
    @Test
    public void thePhoneButtonAsksToConfirmThenCallsOnceThePermissionIsGranted() throws Exception {
        startSynced();
        tap(header().findViewById(R.id.phoneBtn));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(messageDialog());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Stands in for the system's answer with request code 2 and result 0 (PERMISSION_GRANTED).
        // The activity then shows the confirmation with the phone number.
        activity().onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        idle();
        assertEquals("+41 44 000 00 11", dialogMessage());
        confirm();

        // The call URI is "tel:" followed by the number exactly as shown, spaces included.
        Intent call = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+41 44 000 00 11", call.getDataString());
    }

    /**
     * The permission is granted before the start, so the tap opens the confirmation at once.
     * showError then replaces it with a plain message dialog rather than stacking a second one.
     */
    @Test
    public void aMessageWhileAConfirmationIsOpenReplacesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        startSynced();
        tap(header().findViewById(R.id.phoneBtn));
        assertTrue(messageDialog() instanceof ConfirmDialog);

        activity().showError("No internet connection.");
        idle();

        assertEquals("No internet connection.", dialogMessage());
        assertFalse(messageDialog() instanceof ConfirmDialog);
    }

    /**
     * Row 1 is the first row after the header, which holds the Bern location. Its detail hides the
     * domain and notes, and its mail and address buttons lead to a chooser and a single-location
     * map.
     */
    @Test
    public void aLocationRowOpensItsDetailWithItsButtons() throws Exception {
        startSynced();
        tapRow(1);

        assertTrue(top() instanceof LocationInfoFragment);
        assertEquals("Crazy Prices Bern", text(R.id.userName));
        assertEquals(View.GONE, top().getView().findViewById(R.id.domainBtn).getVisibility());
        assertEquals(View.GONE, top().getView().findViewById(R.id.txtNotes).getVisibility());
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.topWrapper).getVisibility());
        idleFor(100);
        Marker marker = map(top().getView()).getMarkers().get(0);
        assertEquals("Crazy Prices Bern", marker.getTitle());

        tap(R.id.mailBtn);
        // The mail intent, like the share intent, is wrapped in a chooser. Its recipients are a
        // String array under EXTRA_EMAIL.
        Intent mail = shadowOf(activity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bern@crazyprices.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(R.id.hoursBtn);
        assertTrue(top() instanceof OpeningHoursFragment);
        activity().onBackPressed();
        idle();
        tap(R.id.rlAddress);
        assertTrue(top() instanceof SingleMapFragment);
        idleFor(100);
        assertEquals("Crazy Prices Bern", screenMap().getMarkers().get(0).getTitle());

        // Two backs close the single map and then the detail, which returns to the company page so
        // that row 2 can be tapped.
        activity().onBackPressed();
        activity().onBackPressed();
        idle();
        tapRow(2);
        // The location in row 2 has a domain, so its button is shown and opens that address as the
        // "url" argument.
        tap(R.id.domainBtn);
        assertEquals("http://www.crazyprices.example/basel", top().getArguments().getString("url"));
    }

    /** A user's pull on the location detail, until the update is stored and shown. */
    private void refreshDetail() throws Exception {
        // Records the version before the pull. The wait ends only when a new version is stored and
        // the spinner has stopped, so both the storage and the UI have finished.
        long version = Settings.getInstance().getCurrentVersion();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) top().getView().findViewById(R.id.refresh);
        pull(refresh);
        waitFor(() -> Settings.getInstance().getCurrentVersion() != version && !refresh.isRefreshing());
        // Extra looper time lets the detail's map redraw its marker after the update.
        idleFor(100);
    }

    /**
     * The server data is edited after the detail is open. The first refresh renames the location.
     * The second removes it from the server, yet the detail keeps its stored name and its hours
     * button still works.
     */
    @Test
    public void aRefreshOfTheLocationDetailShowsItAsStoredAndKeepsOneTheServerRemoved() throws Exception {
        startSynced();
        tapRow(1);
        JsonArray locations = server.data().getAsJsonObject("company").getAsJsonArray("locations");
        locations.get(1).getAsJsonObject().addProperty("name", "Crazy Prices Bern West");

        refreshDetail();
        assertEquals("Crazy Prices Bern West", text(R.id.userName));
        List<Marker> markers = map(top().getView()).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Crazy Prices Bern West", markers.get(0).getTitle());

        locations.remove(1);
        refreshDetail();
        assertEquals("Crazy Prices Bern West", text(R.id.userName));
        tap(R.id.hoursBtn);
        assertTrue(top() instanceof OpeningHoursFragment);
    }

    @Test
    public void openingHoursMarkToday() throws Exception {
        startSynced();
        // Removing index 2 before index 1 keeps the indexes from shifting, which leaves only the
        // first location. Its opening hours then make the header's hours button visible after the
        // update.
        server.data().getAsJsonObject("company").getAsJsonArray("locations").remove(2);
        server.data().getAsJsonObject("company").getAsJsonArray("locations").remove(1);
        activity().startUpdate(false);
        waitFor(() -> header().findViewById(R.id.hoursBtn).getVisibility() == View.VISIBLE);

        tap(header().findViewById(R.id.hoursBtn));

        int[] days = {R.id.Sunday, R.id.Monday, R.id.Tuesday, R.id.Wednesday, R.id.Thursday, R.id.Friday, R.id.Saturday};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index
        // into days, which starts with Sunday. For example, Wednesday is 4, giving index 3 and
        // R.id.Wednesday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < days.length; i++) {
            assertEquals(i == today, top().getView().findViewById(days[i]).isSelected());
        }
        // A day's times are shown as opening and closing time on two lines. In this data Sunday
        // has none, so its time view is INVISIBLE.
        assertEquals("09:00\n18:30", text(top().getView().findViewById(R.id.Monday), R.id.dayWorktime));
        assertEquals(View.INVISIBLE, top().getView().findViewById(R.id.Sunday).findViewById(R.id.dayWorktime).getVisibility());
    }

    @Test
    public void withOneLocationTheHiddenRowOpensNothing() throws Exception {
        JsonArray locations = server().data().getAsJsonObject("company").getAsJsonArray("locations");
        locations.remove(2);
        locations.remove(1);
        startSynced();

        tapRow(1);

        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void theMapShowsEveryLocationAndTheUserAndDirectionsAskBeforeOpeningMaps() throws Exception {
        // The location permission, an enabled GPS provider and a last known fix at 47.0/8.0 are
        // set before the start, so the full map can add the user's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.0);
        here.setLongitude(8.0);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startSynced();
        idleFor(100);

        // A click on the header's map, with no position given, opens the full MapFragment.
        map(header()).click(null);
        idle();
        assertTrue(top() instanceof MapFragment);
        idleFor(100);
        GoogleMap map = screenMap();
        // There are four markers: the user's position first, then the three locations in order.
        // That puts the Bern location at index 2. The camera is given bounds rather than a single
        // point.
        assertEquals(4, map.getMarkers().size());
        assertEquals("You are here", map.getMarkers().get(0).getTitle());
        assertNotNull(map.getCamera().bounds);

        Marker bern = map.getMarkers().get(2);
        map.clickMarker(bern);
        assertTrue(bern.isInfoWindowShown());
        // Tapping the info window asks for confirmation before anything opens. Confirming starts a
        // Google Maps URL whose daddr begins with this location's latitude.
        map.clickInfoWindow(bern);
        idle();
        assertEquals("Get directions", ((android.widget.TextView) messageDialog().getDialog().findViewById(R.id.title)).getText().toString());
        confirm();
        Intent maps = shadowOf(activity()).getNextStartedActivity();
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("http://maps.google.com/maps?daddr=46.94"));
    }

    @Test
    public void theAddressOpensTheSingleMapWhoseDirectionsButtonAsksToo() throws Exception {
        startSynced();
        tap(header().findViewById(R.id.addressBtn));
        assertTrue(top() instanceof SingleMapFragment);
        idleFor(100);
        assertEquals(9.0f, screenMap().getCamera().zoom, 0f);

        tap(R.id.directionsBtn);
        confirm();
        assertTrue(shadowOf(activity()).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?daddr=47.37"));

        activity().onBackPressed();
        idle();
        // With no active network, the same address button shows the connection error instead of
        // opening the map.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(header().findViewById(R.id.addressBtn));
        assertEquals("No internet connection.", dialogMessage());
    }

    @Test
    public void theSearchFiltersTheLocationsAndOpensAPickOnTheMap() throws Exception {
        startSynced();
        tap(companyPage().findViewById(R.id.searchBtn));
        assertTrue(top() instanceof SearchFragment);
        ListView list = (ListView) top().getView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) top().getView().findViewById(R.id.edtSearch)).setText("bern");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // performItemClick takes no view here. Only the position, 0, selects the item.
        list.performItemClick(null, 0, 0);
        idle();

        assertTrue(top() instanceof SingleMapFragment);
        idleFor(100);
        assertEquals("Crazy Prices Bern", screenMap().getMarkers().get(0).getTitle());
    }

    @Test
    public void aBookingCompanyHasTheBookingPageAsFourthTabAndItsPageInTheMoreMenu() throws Exception {
        server().data().getAsJsonObject("company").addProperty("booking", true);
        startSynced();

        tab(3);
        WebView booking = (WebView) page(BookingFragment.class).getView().findViewById(R.id.webView);
        assertEquals("http://booking.crazyprices.example", shadowOf(booking).getLastLoadedUrl());
        tab(4);
        tap(page(MoreFragment.class).getView().findViewById(R.id.companyBtn));
        assertTrue(top() instanceof CompanyFragment);
        assertNotNull(((android.support.v7.widget.Toolbar) top().getView().findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
