/*
 * Helpers for maps and push payloads. They build a directions URL for given coordinates, pick one
 * language entry from a push payload, and open a single-location map screen. The map screen
 * receives a Bundle built from the current Settings version and a Location's coordinates, which
 * goes to the hosting BaseActivity.
 */
package ch.clientcard.android.utils;

import android.app.Activity;
import android.os.Bundle;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.fragment.MapFragment;
import ch.clientcard.android.fragment.SingleMapFragment;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.service.gcm.model.Payload;
import ch.clientcard.android.service.gcm.model.PushObject;

import java.util.Locale;

public class MapUtil {

    private static final String GOOGLE_MAPS_URI = "http://maps.google.com/maps";

    private MapUtil(){

    }

    /**
     * Appends the destination as "?daddr=lat,lng" using Java's default double formatting, e.g.
     * 47.37 and 8.54 give ".../maps?daddr=47.37,8.54".
     */
    public static final String getGoogleMapUrl(final double lat, final double lng){
        String result = GOOGLE_MAPS_URI;

        result = result + "?daddr=" + lat + "," + lng;
        return result;
    }

    /**
     * Picks the entry matching the device language, then the "en" entry, then the first entry, and
     * returns null only for an empty list. With device language "de", entries [fr, en] give en and
     * entries [fr, it] give fr. Duplicate languages resolve to the last one, because the loop
     * keeps overwriting.
     */
    public static LangData initPayLoad(PushObject data){
        Payload payload = data.getPayload();
        String code = Locale.getDefault().getLanguage();
        LangData result = null;
        LangData eng = null;


        for (LangData langData : payload.getLanguages()){
            if (code.equals(langData.getLang())){
                result = langData;
            }
            if ("en".equals(langData.getLang())){
                eng = langData;
            }
        }

        if (result == null && eng != null){
            result = eng;
        }

        if (result == null){
            if (! payload.getLanguages().isEmpty()){
                result = payload.getLanguages().get(0);
            }
        }
        return result;
    }

    /**
     * The activity must be a BaseActivity. The map opens in SINGLE mode with the Location's float
     * coordinates and the current data version from Settings.
     */
    public static void checkMapSelection(Activity activity, Location location) {
        Bundle args = new Bundle();
        args.putSerializable(MapFragment.MAP_MODE, MapFragment.MapMode.SINGLE);
        args.putLong(Constants.VERSION, Settings.getInstance().getCurrentVersion());
        args.putFloat(MapFragment.LATITUDE, location.getLat());
        args.putFloat(MapFragment.LONGITUDE, location.getLon());
        ((BaseActivity) activity).openFragment(SingleMapFragment.class,true, args);
    }
}
