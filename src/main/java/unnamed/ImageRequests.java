/*
 * Loads an image into an ImageView from a resource id, a cached bitmap, an http(s) URL or a local
 * file path. Cache hits and local files are handled on the calling thread. URLs are fetched on a
 * two-thread pool and posted back to the main thread, where the bitmap is cached and shown only if
 * the view still carries the same source tag. into touches the view directly, so it must be called
 * on the main thread, and both cache writes then happen there.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videostatus.jojo.photolyrical.MyApplication;

public class ImageRequests {
    /**
     * Target edge for local photos: decodeFile keeps halving the resolution while both halved
     * sides stay at least this size.
     */
    private static final int THUMB_SIZE = 256;
    /**
     * Static, so it is shared by every ImageRequests: at most two downloads run at once and the
     * rest wait in its queue.
     */
    private static final ExecutorService network = Executors.newFixedThreadPool(2);

    public Request load(String pathOrUrl) {
        return new Request(pathOrUrl, 0);
    }

    public Request load(int resId) {
        // A null source marks a resource request, which into handles before anything else.
        return new Request(null, resId);
    }

    public class Request {
        private final String source;
        private final int resId;

        Request(String source, int resId) {
            this.source = source;
            this.resId = resId;
        }

        public void into(final ImageView view) {
            if (source == null) {
                view.setImageResource(resId);
                return;
            }
            // Tags the view with this source, so a late download for an earlier source, such as
            // one for a recycled list row, does not overwrite it.
            view.setTag(source);
            Bitmap cached = MyApplication.imageCache.get(source);
            if (cached != null) {
                view.setImageBitmap(cached);
            } else if (source.startsWith("http://") || source.startsWith("https://")) {
                // Clears the previous image while the download runs, so a reused view shows no
                // stale content.
                view.setImageDrawable(null);
                // Created on the calling thread, but it posts to the main Looper either way.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                network.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = download();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed download caches nothing and leaves the view cleared, so
                                // the next into call tries again.
                                if (bitmap != null) {
                                    MyApplication.imageCache.put(source, bitmap);
                                    if (source.equals(view.getTag())) {
                                        view.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                Bitmap bitmap = decodeFile();
                // an unreadable photo leaves the view empty
                view.setImageDrawable(bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap));
            }
        }

        private Bitmap download() {
            // try-with-resources closes the stream whether decoding succeeds or fails. Any
            // exception, including a malformed URL, yields null.
            try (InputStream in = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        // Decodes a local photo down to about thumbnail size; null when it can't be read.
        private Bitmap decodeFile() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);
            options.inSampleSize = 1;
            // For example, a 4000x3000 photo passes at 2, 4 and 8 (500x375), then fails at 16 (250
            // < 256), so it decodes at a sample of 8. A side under 512 keeps the sample at 1.
            while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source, options);
            // Caching under the path lets later into calls for this photo skip decoding.
            if (bitmap != null) {
                MyApplication.imageCache.put(source, bitmap);
            }
            return bitmap;
        }
    }
}
