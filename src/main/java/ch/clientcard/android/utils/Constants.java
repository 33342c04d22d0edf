/*
 * Shared bundle keys, timing and size values, date patterns and one helper that fills a URL
 * template.
 */
package ch.clientcard.android.utils;

public class Constants {

	public static final String ID_TAG = "ID_TAG";

	public static final String VERSION = "VERSION";

	public static final String TITLE_KEY = "TITLE_KEY";

	public static final String URL_KEY = "URL_KEY";

	public static final String POSITION = "POSITION";
	public static final int LOGO_DELAY = 3000;
	public static final int AVATAR_SIZE = 500;
    public static final int IMAGE_WIDTH = 600;

	/**
	 * SimpleDateFormat patterns: the first includes a 24-hour time, and the other two are dates
	 * only, one day-first and one year-first.
	 */
	public static final String FORMAT_DATA_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATA_OTHER_TEMPLATE = "dd/MM/yyyy";
	public static final String FORMAT_DATA_YEAR_TEMPLATE = "yyyy-MM-dd";
	public static final String PUSH_PAYLOAD_TAG = "payload";
	public static final String PUSH_DIALOG_TAG = "PUSH_DIALOG_TAG";

    public static final int SHARED_VERSION = 3;

    private Constants() {
		// Do nothing
	}

    /**
     * url must be a format string whose first two placeholders take token and then locale. For
     * example, "%s/%s" with "abc" and "de" gives "abc/de"; arguments without a placeholder are
     * ignored.
     */
    public static final String getLocalizedUrl(String url, String token, String locale) {
        return String.format(url, token, locale);
    }

}
