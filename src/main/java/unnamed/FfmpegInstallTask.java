/*
 * Installs an ffmpeg binary from the app's assets on a background thread and reports the result to
 * a listener on the main thread. doInBackground first deletes an existing binary whose computed
 * fingerprint maps to CpuArch.NONE. When no file is present, it copies assets/<abi>/ffmpeg to
 * AppShared's ffmpeg path and makes it executable. onPostExecute passes the Boolean on to
 * onInstallResult.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import videostatus.jojo.photolyrical.AppShared;

class FfmpegInstallTask extends AsyncTask<Void, Void, Boolean> {
    private final String abi;
    private final Context context;
    private final FfmpegInstallListener callback;

    FfmpegInstallTask(Context context, String abi, FfmpegInstallListener callback) {
        this.context = context;
        this.abi = abi;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... sUrl) {
        File file = new File(AppShared.getFfmpegPath(context));
        // If deleting the rejected binary fails, the task reports failure at once and does not try
        // to copy.
        if (file.exists() && isUnsupportedAbi() && !file.delete()) {
            return false;
        }
        if (!file.exists() && AppShared.copyAssetToFile(context, this.abi + File.separator + "ffmpeg", "ffmpeg") && (file.canExecute() || file.setExecutable(true))) {
            return true;
        }
        // Reached after a failed copy or when a binary was already present: the result is true
        // only if that file exists and can run.
        return file.exists() && file.canExecute();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        onInstallResult(success);
    }

    /**
     * Success calls onSucceeded and then onReady(abi). Failure calls onCleanup and then
     * onFailed(abi). onFinish runs in both cases, and a null callback means nothing is called.
     */
    protected void onInstallResult(Boolean success) {
        if (this.callback != null) {
            if (success) {
                this.callback.onSucceeded();
                callback.onReady(abi);
            } else {
                this.callback.onCleanup();
                this.callback.onFailed(abi);
            }
            this.callback.onFinish();
        }
    }

    private boolean isUnsupportedAbi() {
        return CpuArch.fromValue(AppShared.sha256OfPath(AppShared.getFfmpegPath(context))).equals(CpuArch.NONE);
    }
}
