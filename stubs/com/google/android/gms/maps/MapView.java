package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Maps SDK's MapView (see GoogleMap): a plain area in a map colour whose map is
 * handed to the callback at the next turn of the main looper, as the real one hands it when ready.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Lifecycle calls the screen forwards; with no tiles to load or release there is nothing to do.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * The map of this view, as the SDK's deprecated getMap() gave it.
     */
    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(map, callback);
    }

    static void post(final GoogleMap map, final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
