/*
 * Runs HTTP downloads on a fixed pool of worker threads, each writing one response body to its
 * request's destination file and reporting progress, completion or failure to the request's
 * notifier. add gives the request an id from a counter shared by every queue, marks it running in
 * the status map and hands a Job to the pool. The Job removes the id again just before it calls
 * complete or fail, so queryStatus answers running only while a download is in flight. A failed or
 * cut-short transfer deletes the partial file and, if it is then empty, its folder.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Downloads requests over HTTP into their destination file, HIGH priority first. */
public class DownloadQueue {
    public static final int STATUS_RUNNING = 8;
    public static final int STATUS_NOT_FOUND = 64;
    private static int lastId = 0;

    private final ExecutorService executor;
    private final Map<Integer, Integer> statuses = new HashMap<>();

    public DownloadQueue(int threads) {
        // The comparator compares b to a, reversing the priorities' natural order so the greatest
        // waits least. It only orders jobs that wait because every thread is busy. Its cast to Job
        // holds because add uses execute; submit would queue a wrapping FutureTask instead.
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Job) b).request.priority.compareTo(((Job) a).request.priority)));
    }

    public synchronized int add(DownloadRequest request) {
        request.id = ++lastId;
        statuses.put(request.id, STATUS_RUNNING);
        executor.execute(new Job(request));
        return request.id;
    }

    /**
     * An id never added and one whose download has ended either way both give STATUS_NOT_FOUND.
     */
    public synchronized int queryStatus(int downloadId) {
        Integer status = statuses.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    private synchronized void finished(DownloadRequest request) {
        statuses.remove(request.id);
    }

    private class Job implements Runnable {
        final DownloadRequest request;

        Job(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            File file = new File(request.destination.getPath());
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                int code = connection.getResponseCode();
                // Integer division groups the 2xx codes: 200 or 206 gives 2, and 404 gives 4.
                if (code / 100 != 2) {
                    finished(request);
                    request.notifier.fail(request, code, connection.getResponseMessage());
                    return;
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing, and 4096 of 10000
                            // bytes gives 40. A length of -1, sent when the server names none,
                            // skips progress.
                            request.notifier.progress(request, done, total, (int) (done * 100 / total));
                        }
                    }
                }
                // A stream that ends early without an error, such as 1000 of 100000 promised
                // bytes, is turned into an IOException so that it takes the same cleanup path.
                if (total > 0 && done < total) {
                    throw new IOException("Connection closed after " + done + " of " + total + " bytes");
                }
                finished(request);
                request.notifier.complete(request);
            } catch (IOException e) {
                // a failed download leaves nothing behind, so the caller can remove its folder
                file.delete();
                // File.delete removes a folder only when it is empty, so a folder still holding
                // other files stays.
                file.getParentFile().delete();
                finished(request);
                request.notifier.fail(request, -1, e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
