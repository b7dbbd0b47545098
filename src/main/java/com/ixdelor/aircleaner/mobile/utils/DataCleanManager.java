package com.ixdelor.aircleaner.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes the files kept directly in the app's cache, files, databases and preferences folders;
 * sub-folders (such as the App_Config one in the cache) stay.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        File data = context.getFilesDir().getParentFile();
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
        deleteFiles(context.getFilesDir());
        deleteFiles(new File(data, "databases"));
        deleteFiles(new File(data, "shared_prefs"));
    }

    private static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
        }
    }
}
