/*
 * Each method wraps one listener call in a Runnable posted to a main-looper Handler. Worker
 * threads can report events this way, and the listener runs later on the main thread, in posting
 * order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Delivers a download's listener calls on the main thread. */
public class DownloadNotifier {
    /**
     * Built on the main Looper explicitly, so a notifier can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    void complete(final DownloadRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the Runnable runs, not when it is posted;
                // request.listener must be set before any notifier call.
                request.listener.onDownloadComplete(request);
            }
        });
    }

    void fail(final DownloadRequest request, final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.listener.onDownloadFailed(request, errorCode, errorMessage);
            }
        });
    }

    void progress(final DownloadRequest request, final long downloaded, final long total, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.listener.onDownloadProgress(request, downloaded, total, progress);
            }
        });
    }
}
