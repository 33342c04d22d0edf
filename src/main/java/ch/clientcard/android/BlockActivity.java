package ch.clientcard.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown instead of the app when the server names another app version: the only way on is the
 * store page of the app.
 */
public class BlockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        findViewById(R.id.updateBtn).setOnClickListener(new PlayMarketClickListener(this));
    }

    /**
     * Opens the app's page in the store app, or on the store's web site without one.
     */
    void goPlayMarket() {
        try {
            // The market scheme needs a store app on the device; without one, startActivity throws
            // ActivityNotFoundException and the store's web page opens in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
