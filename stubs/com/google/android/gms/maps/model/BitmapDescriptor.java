package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor (see GoogleMap): the drawable a marker is shown
 * with.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
