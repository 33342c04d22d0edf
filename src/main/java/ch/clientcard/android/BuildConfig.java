package ch.clientcard.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "ch.clientcard.crazyprices";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "crazyprices";
    public static final int VERSION_CODE = 10012;
    public static final String VERSION_NAME = "1.00.12";
}
