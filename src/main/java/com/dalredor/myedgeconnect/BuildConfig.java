package com.dalredor.myedgeconnect;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dalredor.myedgeconnect";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_CRASHLYTICS = true;
    public static final int VERSION_CODE = 43;
    public static final String VERSION_NAME = "3.2.43";
}
