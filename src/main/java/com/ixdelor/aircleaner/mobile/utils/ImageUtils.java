package com.ixdelor.aircleaner.mobile.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap to jpg file.
 */
public class ImageUtils {

    /** Writes the bitmap as a jpg at filePath (maxKb 0 = no limit, the only use); null on failure. */
    public static File compressImageToFile(Bitmap bitmap, String filePath, int maxKb) {
        if (bitmap == null) return null;
        File file = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
