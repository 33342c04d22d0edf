/*
 * Loads typefaces from the app's font assets and caches each one by asset path, so later calls
 * reuse the same Typeface. The named getters wrap getFont with fixed paths. formatJustifyText
 * wraps text in an HTML page that sets the regular font and justified alignment.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    private FontUtil(){
        //no create this Class
    }

    /**
     * Paths are relative to the assets folder, as Typeface.createFromAsset expects.
     */
    private class CustomFonts {
        public static final String BRANDON_GROTESQUE_REGULAR = "fonts/BrandonGrotesque-Regular.otf";
        public static final String BRANDON_GROTESQUE_REGULAR_ITALIC = "fonts/BrandonGrotesque-RegularItalic.otf";
        public static final String BRANDON_GROTESQUE_MEDIUM = "fonts/BrandonGrotesque-Medium.otf";
        public static final String BRANDON_GROTESQUE_BLACK = "fonts/BrandonGrotesque-Black.otf";
        public static final String BRANDON_GROTESQUE_BOLD = "fonts/BrandonGrotesque-Bold.otf";
    }

    /**
     * Static cache keyed by asset path. It is shared by all callers, and no shown code ever
     * removes an entry.
     */
    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getBrandonGrotesqueRegular(Context context){
        return getFont(context, CustomFonts.BRANDON_GROTESQUE_REGULAR);
    }

    public static Typeface getBrandonGrotesqueRegularItalic(Context context){
        return getFont(context, CustomFonts.BRANDON_GROTESQUE_REGULAR_ITALIC);
    }

    public static Typeface getBrandonGrotesqueBlack(Context context){
        return getFont(context, CustomFonts.BRANDON_GROTESQUE_BLACK);
    }

    public static Typeface getBrandonGrotesqueMedium(Context context){
        return getFont(context, CustomFonts.BRANDON_GROTESQUE_MEDIUM);
    }

    public static Typeface getBrandonGrotesqueBold(Context context){
        return getFont(context, CustomFonts.BRANDON_GROTESQUE_BOLD);
    }

    public static Typeface getFont(Context context, String font){

        // A miss creates the typeface from the asset and stores it. A hit returns the stored
        // instance, so callers share one Typeface per path.
        if(!typefaces.containsKey(font)){
            typefaces.put(font, Typeface.createFromAsset(context.getAssets(), font));
        }
        return typefaces.get(font);
    }

    public static String formatJustifyText(String text){

        String head = "<html><head>"
                + "<style type=\"text/css\">"
                + "@font-face {"
                + "font-family: MyFont;"
                + "src: url(\"file:///android_asset/fonts/BrandonGrotesque-Regular.otf\")"
                + "}"
                + "body {"
                + "font-family: MyFont;"
                + "text-align: justify;}"
                + "</style></head>"
                + "<body>";

        String tail = "</body></html>";

        // text is inserted as-is, so any markup it contains is rendered rather than escaped.
        return head + text + tail;
    }


}
