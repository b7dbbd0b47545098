// Stand-in for the fimager formaldehyde test-card reader (JQ) written for this build.
// Card: a white card on a plain background of another colour (margin all round); its central square
// (40%..60% of the card's width and height) holds the reagent; the band 5%..20% of its height is white.
package fimager.jqcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Finds the card (bounding box of the pixels far from the border's mean colour) and reads the
 * reagent's green loss against the white band: 1 - G(reagent)/G(white), 0..1, maps linearly to
 * 0..0.60 mg/m3 (result[0] = mg/m3 x 100; the lighting code result[1] stays 0). Images are RGBA,
 * 4 bytes a pixel, rowBytes a row.
 */
public class JQ {
    private static final int CARD_DIFF = 96;
    private static final float FULL_SCALE = 60f;

    public boolean JQDetect(byte[] rgba, int w, int h, int rowBytes, int[] corners, int[] result, byte[] err, byte[] detail) {
        if (rgba == null || w < 8 || h < 8 || rgba.length < rowBytes * (h - 1) + w * 4) {
            return fail(err, detail, "no picture", "picture " + w + "x" + h + " is empty or too small");
        }
        long[] bg = new long[3];
        int n = 0;
        for (int x = 0; x < w; x++) {
            n += add(bg, rgba, rowBytes, x, 0) + add(bg, rgba, rowBytes, x, h - 1);
        }
        for (int y = 1; y < h - 1; y++) {
            n += add(bg, rgba, rowBytes, 0, y) + add(bg, rgba, rowBytes, w - 1, y);
        }
        int x0 = w, y0 = h, x1 = -1, y1 = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * rowBytes + x * 4, d = 0;
                for (int c = 0; c < 3; c++) {
                    d += Math.abs((rgba[i + c] & 0xff) - (int) (bg[c] / n));
                }
                if (d > CARD_DIFF) {
                    count++;
                    x0 = Math.min(x0, x);
                    x1 = Math.max(x1, x);
                    y0 = Math.min(y0, y);
                    y1 = Math.max(y1, y);
                }
            }
        }
        int cw = x1 - x0 + 1, ch = y1 - y0 + 1;
        if (count < w * h / 100 || cw < w / 10 || ch < h / 10) {
            return fail(err, detail, "no test card found", count + " pixels differ from the background");
        }
        int[] box = {x0, y0, x1, y0, x1, y1, x0, y1};
        System.arraycopy(box, 0, corners, 0, 8);
        long[] white = mean(rgba, rowBytes, x0 + cw / 10, y0 + ch / 20, x0 + cw * 9 / 10, y0 + ch / 5);
        long[] reagent = mean(rgba, rowBytes, x0 + cw * 2 / 5, y0 + ch * 2 / 5, x0 + cw * 3 / 5, y0 + ch * 3 / 5);
        if (white[0] + white[1] + white[2] < 3 * 80 || white[1] == 0) {
            return fail(err, detail, "too dark", "white band of the card is too dark: " + white[0] + "," + white[1] + "," + white[2]);
        }
        float loss = Math.max(0f, Math.min(1f, 1f - reagent[1] / (float) white[1]));
        result[0] = Math.round(loss * FULL_SCALE);
        return true;
    }

    public boolean JQDetectbyFile(String path, int[] corners, int[] result, byte[] err, byte[] detail) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) {
            return fail(err, detail, "cannot read picture", "cannot decode " + path);
        }
        ByteBuffer buf = ByteBuffer.allocate(b.getByteCount());
        b.copyPixelsToBuffer(buf);
        return JQDetect(buf.array(), b.getWidth(), b.getHeight(), b.getRowBytes(), corners, result, err, detail);
    }

    private static int add(long[] sum, byte[] rgba, int rowBytes, int x, int y) {
        for (int c = 0; c < 3; c++) {
            sum[c] += rgba[y * rowBytes + x * 4 + c] & 0xff;
        }
        return 1;
    }

    /** Mean R, G, B of the rectangle [l, r) x [t, b). */
    private static long[] mean(byte[] rgba, int rowBytes, int l, int t, int r, int b) {
        long[] sum = new long[3];
        int n = 0;
        for (int y = t; y < Math.max(b, t + 1); y++) {
            for (int x = l; x < Math.max(r, l + 1); x++) {
                n += add(sum, rgba, rowBytes, x, y);
            }
        }
        for (int c = 0; c < 3; c++) {
            sum[c] /= n;
        }
        return sum;
    }

    /** Writes the texts zero-terminated (ASCII, so they read the same as GB2312) and returns false. */
    private static boolean fail(byte[] err, byte[] detail, String text, String detailText) {
        put(err, text);
        put(detail, detailText);
        return false;
    }

    private static void put(byte[] out, String text) {
        byte[] b = text.getBytes(Charset.forName("UTF-8"));
        int len = Math.min(b.length, out.length - 1);
        System.arraycopy(b, 0, out, 0, len);
        out[len] = 0;
    }
}
