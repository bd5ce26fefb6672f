/*
 * Blurs with sliding-window box filters over packed ARGB ints. blur reads the copy's pixels into
 * an array. boxBlur then runs once along the rows and once along the columns on each pass, and the
 * result is written back into the copy. Repeating a box filter several times gives a smooth,
 * roughly Gaussian falloff.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Box-blurs the bitmap (three passes each way) into a mutable copy: callers draw the source
     * itself over its blurred background, so it is never blurred in place.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // pixels and buffer take turns as source and target. The row pass writes into buffer and
        // the column pass writes back into pixels, so after each loop step the result is in pixels
        // again.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            // Column pass: length is h and lines is w, with along = w (one row down) and across =
            // 1 (the next column).
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Blurs each line of `length` pixels (step `along`) in `lines` lines (step `across`).
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int along, int across) {
        // The running sums cover window pixels, e.g. radius 2 gives 5, and each output channel is
        // their integer mean.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * across;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for position 0; indexes before the start clamp to the first pixel,
            // so edge pixels are repeated.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, length) * along];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Alpha is read with >>> so the sign bit is not spread; a mean of values in 0..255
                // stays in 0..255, so shifting it back cannot spill into the next channel.
                out[base + i * along] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step. With radius 1 at i = 0, the window -1..1 becomes
                // 0..2, so pixel 2 is added and position -1, clamped to pixel 0, is dropped.
                int add = in[base + clamp(i + radius + 1, length) * along];
                int remove = in[base + clamp(i - radius, length) * along];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /**
     * Maps an index outside 0..length-1 to the nearest end, e.g. -2 to 0 and length + 1 to length
     * - 1.
     */
    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
