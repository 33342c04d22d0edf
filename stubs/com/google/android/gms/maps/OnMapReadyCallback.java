package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's OnMapReadyCallback (see GoogleMap).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
