/*
 * Describes one download: a fixed source Uri plus an optional destination, priority, notifier,
 * listener and tag. These are set through chained setters that each return the same request. The
 * fields are package-private, so only code in this package reads them directly.
 */
package unnamed;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    final Uri uri;
    Uri destination;
    /**
     * Stays NORMAL unless setPriority is called.
     */
    Priority priority = Priority.NORMAL;
    DownloadNotifier notifier;
    DownloadListener listener;
    String tag;
    /**
     * No setter here assigns id, so getId returns 0 until code in this package sets it.
     */
    int id;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setNotifier(DownloadNotifier notifier) {
        this.notifier = notifier;
        return this;
    }

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int getId() {
        return id;
    }
}
