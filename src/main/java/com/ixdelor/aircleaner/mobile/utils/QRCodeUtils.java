/*
 * Encodes text into a QR matrix with zxing, paints it into an ARGB bitmap pixel by pixel,
 * optionally draws a logo over the center, and writes the result as a JPEG file.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images (zxing), optionally with a logo in the middle.
 */
public class QRCodeUtils {

    /** Encodes content into a width x height jpg at filePath; false on failure. */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        if (content == null || content.length() == 0) return false;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H can restore about 30% of damaged codewords, leaving room for the logo that
        // covers the middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: index y*width+x, set modules black and others white, both opaque.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // The logo square is a fifth of the shorter side; for 500x400 that is 80 px,
                // placed at left 210, top 160.
                int size = Math.min(width, height) / 5;
                int left = (width - size) / 2, top = (height - size) / 2;
                // Bitmaps built from a pixel array are immutable, and a Canvas needs a mutable
                // one, hence the copy.
                Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(withLogo).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
                bitmap = withLogo;
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
