package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker (see GoogleMap): a marker placed on a map.
 */
public final class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * The resource id of the marker's icon.
     */
    public int getIconResource() {
        return options.icon.resourceId;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
