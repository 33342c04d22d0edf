/*
 * Shares one device position across the whole process: after init, getLocation checks the location
 * permissions, registers this listener with each enabled provider and seeds mLocation from their
 * last known fixes, and onLocationChanged keeps replacing it. getLatitude and getLongitude read
 * that field, and canGetLocation reports what the latest getLocation call found.
 */
package ch.clientcard.android.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ch.clientcard.android.R;

/**
 * Process-wide holder of the device position: the network and GPS providers that are enabled and
 * permitted keep it up to date once getLocation has been called.
 */
public class GPSTracker implements LocationListener {

    /**
     * Minimum time between updates in milliseconds (one minute) and, below, minimum movement in
     * meters, both passed to requestLocationUpdates.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private static GPSTracker instance;

    /**
     * Holds the application context, so the shared instance does not keep the Activity that
     * initialised it; getLocation needs init to have run first.
     */
    private Context mContext;
    private Location mLocation;
    private boolean mCanGetLocation;

    public static synchronized GPSTracker getInstance() {
        if (instance == null) {
            instance = new GPSTracker();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Listens to every enabled provider that the location permissions allow and takes the last
     * known fix; canGetLocation is true when at least one such provider exists.
     */
    public Location getLocation() {
        // Reset first so a call that finds no permission or no enabled provider reports false
        // instead of an earlier result.
        mCanGetLocation = false;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return mLocation;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Network comes before GPS, so when both have a last known fix the GPS one is kept, being
        // written last.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    mCanGetLocation = true;
                    // Callbacks go to the main looper, so this can be called from a thread without
                    // one; registering the same listener again for a provider replaces its earlier
                    // request instead of adding one.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        mLocation = last;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider that refuses the request is logged and skipped, and the loop still
                // tries the next one.
                Log.e(GPSTracker.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return mLocation;
    }

    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    /**
     * 0 while no fix has arrived.
     */
    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on; the positive button opens the system location settings.
     */
    public void showSettingsAlert(final Context context) {
        // Built on the passed context rather than mContext, since a dialog needs an Activity
        // window and mContext is the application context; the cancel button has no listener and
        // only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
