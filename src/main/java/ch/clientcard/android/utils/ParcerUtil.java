/*
 * Writes nullable boxed values to a Parcel with fixed defaults, so null goes out as "", 0, 0f or a
 * false byte. The reader can then use plain read calls without null markers.
 */
package ch.clientcard.android.utils;

import android.os.Parcel;

public class ParcerUtil {
    private ParcerUtil(){

    }

    public static void writeToParcelString(final String value, Parcel dest){
        String result = (value != null) ? value : "";
        dest.writeString(result);
    }

    public static void writeToParcelInt(final Integer value, Parcel dest){
        int result = (value != null) ? value.intValue() : 0;
        dest.writeInt(result);
    }

    public static void writeToParcelFloat(final Float value, Parcel dest){
        float result = (value != null) ? value.floatValue() : 0f;
        dest.writeFloat(result);
    }

    public static void writeToParcelBoolean(final Boolean value, Parcel dest){
        final byte TRUE = 1;
        final byte FALSE = 0;
        // A boolean is one byte: 1 for true, 0 for false or null.
        byte result = (value != null && value.booleanValue()) ? TRUE : FALSE;
        dest.writeByte(result);
    }
}
