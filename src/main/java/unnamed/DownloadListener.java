/*
 * Receives a download's outcome: completion, failure with a code and message, or progress in bytes
 * plus an int progress value.
 */
package unnamed;

public interface DownloadListener {

    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onDownloadProgress(DownloadRequest request, long downloadedBytes, long totalBytes, int progress);
}
