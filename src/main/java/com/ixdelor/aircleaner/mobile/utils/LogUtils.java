/*
 * Writes verbose log lines, under a fixed tag or a given one, only in debug builds.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.util.Log;

import com.ixdelor.aircleaner.mobile.BuildConfig;

/**
 * Debug-build logging under one tag.
 */
public class LogUtils {

    private static final String TAG = "ucheer";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // Release builds drop the message.
        if (BuildConfig.DEBUG) Log.v(tag, msg);
    }
}
