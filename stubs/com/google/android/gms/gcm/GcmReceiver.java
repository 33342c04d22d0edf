package com.google.android.gms.gcm;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Stand-in for Google Play services' GCM receiver (not served by a registry, and a device
 * service): the base of the app's push receiver, which handles the push broadcast itself.
 */
public abstract class GcmReceiver extends WakefulBroadcastReceiver {
}
