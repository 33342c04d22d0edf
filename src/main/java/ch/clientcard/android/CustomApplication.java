/*
 * Sets up process-wide services once when the app starts: crash reporting, the location tracker,
 * database services, settings and the photo helper, then monitoring, Firebase and the messaging
 * topic subscription. Settings are initialised before anything is written to them. The
 * installation id is filled in only after Firebase has been started, and the settings are then
 * saved.
 */
package ch.clientcard.android;

import android.support.multidex.MultiDexApplication;

import ch.clientcard.android.service.GPSTracker;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.utils.PhotoUtil;
import ch.clientcard.android.utils.Settings;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.newrelic.agent.android.NewRelic;

import io.fabric.sdk.android.Fabric;

/**
 * Application class
 */
public class CustomApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        GPSTracker.getInstance().init(this);
        DaoServiceFactory.getInstance().init(this);
        Settings settings = Settings.getInstance();
        settings.init(this);
        PhotoUtil.getInstance().init(this);
        NewRelic.withApplicationToken(
                getResources().getString(R.string.NewRelicIdValue)
        ).start(CustomApplication.this);

        // Where no provider has started Firebase yet (a host without manifest providers), this
        // starts it from the google_app_id resource; otherwise it returns the running instance.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.appTopic));

        // FirebaseInstanceId.getToken returns null while no token has been generated yet, so on an
        // early start the stored installation id can be null until a later launch writes it again.
        settings.setInstallationId(FirebaseInstanceId.getInstance().getToken());
        settings.save();
    }
}
