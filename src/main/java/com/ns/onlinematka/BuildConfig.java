package com.ns.onlinematka;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ns.onlinematka";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
}
