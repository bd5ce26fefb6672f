/*
 * Each Transition draws its shape in black onto one shared mask bitmap, growing linearly with the
 * frame number. frameCount frames take the shape from a sliver to full cover. The mask is reused
 * and redrawn from clear on every call, so a returned bitmap is valid only until the next getMask
 * call. prepare drops it between photos.
 */
package videostatus.jojo.photolyrical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

/** The masks that wipe one photo off the next: opaque where the previous photo is already gone. */
public class OverlayEffect {
    /**
     * Frames per transition; frame 0 already draws 1/20 of the way.
     */
    public static final int frameCount = 20;
    /**
     * Number of stripes each blinds transition splits the picture into.
     */
    private static final int BANDS = 8;
    /**
     * Shared by every Transition; recreated only when it is absent or the requested size differs.
     */
    private static Bitmap mask;
    /**
     * Anti-aliasing softens the shape edges, so mask borders can be partly transparent.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Drops the mask of the last photo, so the next transition draws on a fresh one. */
    public static void prepare() {
        mask = null;
    }

    public enum Transition {
        CIRCLE, WIPE_LEFT, WIPE_RIGHT, WIPE_DOWN, WIPE_UP, DIAMOND, BLINDS_HORIZONTAL, BLINDS_VERTICAL, BOX;

        /** The mask at `frame` (0 .. frameCount - 1); it covers the whole picture at the last frame. */
        public Bitmap getMask(int width, int height, int frame) {
            if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
                mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(mask);
            // CLEAR wipes out the previous frame's shape, which the reused bitmap still holds.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setColor(Color.BLACK);
            // p runs from 0.05 at frame 0 to 1.0 at frame 19. It is never 0, so even the first
            // frame shows part of the shape.
            float p = (frame + 1) / (float) frameCount;
            float cx = width / 2f, cy = height / 2f;
            switch (this) {
                case CIRCLE:
                    // The full radius is the half-diagonal. A 720x1280 picture gives cx 360 and cy
                    // 640, so about 734, and at p = 1 the circle reaches the corners.
                    canvas.drawCircle(cx, cy, p * (float) Math.hypot(cx, cy), paint);
                    break;
                case WIPE_LEFT:
                    canvas.drawRect(0, 0, p * width, height, paint);
                    break;
                case WIPE_RIGHT:
                    // Mirror of WIPE_LEFT: the covered strip starts at (1 - p) * width and grows
                    // leftward.
                    canvas.drawRect((1 - p) * width, 0, width, height, paint);
                    break;
                case WIPE_DOWN:
                    canvas.drawRect(0, 0, width, p * height, paint);
                    break;
                case WIPE_UP:
                    canvas.drawRect(0, (1 - p) * height, width, height, paint);
                    break;
                case DIAMOND:
                    // The diamond's edge passes through the corners once reach is cx + cy, so p =
                    // 1 covers the whole picture.
                    float reach = p * (cx + cy);
                    Path path = new Path();
                    path.moveTo(cx, cy - reach);
                    path.lineTo(cx + reach, cy);
                    path.lineTo(cx, cy + reach);
                    path.lineTo(cx - reach, cy);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case BLINDS_HORIZONTAL:
                    float bandHeight = height / (float) BANDS;
                    for (int b = 0; b < BANDS; b++) {
                        // Each band fills from its top down by p of its height. A 1280 height
                        // gives bands of 160, so at p = 0.5 the top 80 of each band is covered.
                        canvas.drawRect(0, b * bandHeight, width, b * bandHeight + p * bandHeight, paint);
                    }
                    break;
                case BLINDS_VERTICAL:
                    float bandWidth = width / (float) BANDS;
                    for (int b = 0; b < BANDS; b++) {
                        // Same as the horizontal blinds, across columns: a 720 width gives bands
                        // of 90, each filled from its left edge.
                        canvas.drawRect(b * bandWidth, 0, b * bandWidth + p * bandWidth, height, paint);
                    }
                    break;
                case BOX:
                    // A centred rectangle scaled by p on both axes, reaching the full picture at p
                    // = 1.
                    canvas.drawRect(cx - p * cx, cy - p * cy, cx + p * cx, cy + p * cy, paint);
                    break;
            }
            // Returns the shared bitmap itself.
            return mask;
        }
    }
}
