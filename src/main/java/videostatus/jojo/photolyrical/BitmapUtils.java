/*
 * Bitmap helpers for photo frames. They fit a photo over a blurred copy of a background, load an
 * image file with its EXIF rotation applied, rotate by a given angle and center-crop to an exact
 * size. centerCropBitmap returns its input unchanged when it already has the requested size; the
 * other transforms return the bitmap they draw or create.
 */
package videostatus.jojo.photolyrical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.BlurUtils;

public class BitmapUtils {

    /**
     * Fits the source by width first. If the scaled height would overflow the target, it fits by
     * height and centers horizontally instead. For a 1000x500 source on 720x1280, scale is 0.72,
     * drawn height 360, and yOffset (1280-360)/2 = 460. For a 500x1000 source on 720x720, yOffset
     * would be -360, so scale becomes 0.72 and xOffset (720-360)/2 = 180.
     */
    public static Bitmap compositeOnBlurredBackground(Bitmap source, Bitmap background, int width, int height, Context appContext) {
        background = BlurUtils.blur(appContext, background, 25, true);
        // The photo is drawn straight into the bitmap that BlurUtils returns, and that same bitmap
        // is the result.
        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();
        float sourceWidth = (float) source.getWidth();
        float sourceHeight = (float) source.getHeight();
        float widthScale = ((float) width) / sourceWidth;
        float heightScale = ((float) height) / sourceHeight;
        float xOffset = 0.0f;
        float yOffset = (((float) height) - (sourceHeight * widthScale)) / 2.0f;
        if (yOffset < 0.0f) {
            widthScale = heightScale;
            xOffset = (((float) width) - (sourceWidth * widthScale)) / 2.0f;
            yOffset = 0.0f;
        }
        Matrix transform = new Matrix();
        transform.postTranslate(xOffset, yOffset);
        // preScale after postTranslate gives translate·scale, so each point is scaled first and
        // then shifted by the offsets in output pixels.
        transform.preScale(widthScale, widthScale);
        canvas.drawBitmap(source, transform, paint);
        return background;
    }

    /**
     * If EXIF cannot be read, orientation stays normal and the image is returned as decoded.
     * Mirrored and transposed EXIF values match no case, so they also pass through unrotated.
     */
    public static Bitmap loadOrientedBitmap(String path) {
        ExifInterface exifInterface = null;
        try {
            File file = new File(path);
            exifInterface = new ExifInterface(file.getAbsolutePath());
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateBitmap(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateBitmap(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateBitmap(bitmap, 270);
                break;
        }
        // decodeFile returns null for a file it cannot decode, so this line requires a path that
        // decodes.
        Log.e("checkBitmap: ", "h=====" + bitmap.getHeight() + "w=====" + bitmap.getWidth());
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        // filter=true smooths the pixels while rotating. For 90 and 270 degrees the result has
        // width and height swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales by the larger ratio so the image covers both dimensions, then centers it and lets the
     * overflow fall outside the canvas. For 800x600 into 400x400, scale is max(0.5, 0.667) =
     * 0.667, giving 533x400 drawn at x = -66.7, so about 66 px are cut from each side.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        if (sourceWidth == width && sourceHeight == height) {
            return bitmap;
        }
        float scale = Math.max(((float) width) / sourceWidth, ((float) height) / sourceHeight);
        float scaledWidth = ((float) sourceWidth) * scale;
        float scaledHeight = ((float) sourceHeight) * scale;
        float x = (((float) width) - scaledWidth) / 2.0f;
        float y = (((float) height) - scaledHeight) / 2.0f;
        RectF targetRect = new RectF(x, y, scaledWidth + x, scaledHeight + y);
        Bitmap dest = Bitmap.createBitmap(width, height, bitmap.getConfig());
        new Canvas(dest).drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }
}
