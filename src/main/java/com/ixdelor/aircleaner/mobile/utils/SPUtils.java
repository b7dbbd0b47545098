/*
 * Wraps one private preferences file behind a singleton that init must create before getInstance
 * is used; until then getInstance returns null. Writes pick the setter from the value's runtime
 * type and commit with apply, and reads pick the getter from the default's type.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file; values come back typed as their default.
 */
public class SPUtils {

    public static final String FILE_NAME = "ucheer";

    private static SPUtils mInstance;
    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is taken so the stored instance holds no activity.
        mInstance = new SPUtils(context.getApplicationContext());
    }

    public static SPUtils getInstance() {
        return mInstance;
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = mSp.edit();
        if (object instanceof Boolean) editor.putBoolean(key, (Boolean) object);
        else if (object instanceof Integer) editor.putInt(key, (Integer) object);
        else editor.putString(key, String.valueOf(object));
        SharedPreferencesCompat.apply(editor);
    }

    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) return mSp.getBoolean(key, (Boolean) defaultObject);
        if (defaultObject instanceof Integer) return mSp.getInt(key, (Integer) defaultObject);
        // Any other default must be a String or null, or the cast throws.
        return mSp.getString(key, (String) defaultObject);
    }

    public void remove(String key) {
        SharedPreferencesCompat.apply(mSp.edit().remove(key));
    }

    public boolean contains(String key) {
        return mSp.contains(key);
    }

    public boolean isExist(String key) {
        return contains(key);
    }

    public static class SharedPreferencesCompat {
        public static void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
