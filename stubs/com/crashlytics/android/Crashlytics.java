package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (crash reporting service, not served by a registry).
 */
public class Crashlytics extends Kit {
}
