/*
 * Map screen for a single location. It shows the directions button and, once the map is ready,
 * places one marker for the first pin and centres the camera on it at zoom 9. Tapping the marker's
 * info window opens a Google Maps dialog for its position. With an empty pin list nothing is drawn
 * and no click handlers are set.
 */
package ch.clientcard.android.fragment;

import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.service.robospice.result.data.Pin;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SingleMapFragment extends MapFragment {
    @Override
    protected void mapViews(View v) {
        super.mapViews(v);
        mDirectionsBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initMap(GoogleMap googleMap) {
        // Only the first pin is shown. An empty list leaves the directions button visible but
        // without a listener.
        if (!mPinList.isEmpty()) {
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_company_marker);
            final Pin pin = mPinList.get(0);
            // The coordinates go through floatValue before LatLng widens them back to double, so
            // any precision beyond float is lost.
            final Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(pin.getLatitude().floatValue(), pin.getLongitude().floatValue()))
                    .icon(bitmap)
                    .title(pin.getTitle()));

            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 9.0F);
            googleMap.moveCamera(cu);
            initPopupMap(googleMap);
            // Passes the marker's latitude and longitude and this fragment to MainActivity, which
            // opens the dialog.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    ((MainActivity)getActivity()).openGoogleMapDialog(marker.getPosition().latitude, marker.getPosition().longitude, SingleMapFragment.this);
                }
            });
            mDirectionsBtn.setOnClickListener(this);
        }
    }
}
