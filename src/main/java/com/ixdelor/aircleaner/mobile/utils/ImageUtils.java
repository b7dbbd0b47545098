package com.ixdelor.aircleaner.mobile.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap to jpg file.
 */
public class ImageUtils {

    /**
     * Writes the bitmap as a jpg at filePath, lowering the quality until it fits in maxKb
     * (0 = no limit). Returns the file, or null when it cannot be written.
     */
    public static File compressImageToFile(Bitmap bitmap, String filePath, int maxKb) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (maxKb > 0 && baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            baos.writeTo(fos);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
