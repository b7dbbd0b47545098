package com.ixdelor.aircleaner.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.ixdelor.aircleaner.mobile";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 638;
    public static final String VERSION_NAME = "V6.3.8";
}
