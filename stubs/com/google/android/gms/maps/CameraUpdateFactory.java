package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps SDK's CameraUpdateFactory (see GoogleMap).
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Unlike the Maps SDK, works before maps are initialized.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, 0, target, zoom);
    }
}
