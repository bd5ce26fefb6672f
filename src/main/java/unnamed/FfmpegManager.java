/*
 * Lazily creates one shared manager whose construction configures LibraryRegistry from the app's
 * paths, then starts an install task for the ABI matching the detected CPU, or throws
 * UnsupportedDeviceException.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class FfmpegManager {
    private final Context appContext;
    private static FfmpegManager instance;
    private long lastCheckTime = Long.MAX_VALUE;
    private FfmpegInstallTask installTask;

    private FfmpegManager(Context context) {
        // Storing the application context keeps the static instance from holding on to the
        // caller's activity.
        appContext = context.getApplicationContext();
        LibraryRegistry.configure(AppPaths.fromContext(appContext));
    }

    public static FfmpegManager getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegManager(context);
        }
        return instance;
    }

    public void install(FfmpegInstallListener callback) throws UnsupportedDeviceException {
        String abi = null;
        // Any CPU type without a case here leaves abi null, and the isEmpty check below then
        // throws the same exception.
        switch (CpuDetector.detect()) {
            case x86:
                abi = "x86";
                break;
            case ARMv7:
                abi = "armeabi-v7a";
                break;
            case NONE:
                throw new UnsupportedDeviceException("Device not supported");
        }

        if (!TextUtils.isEmpty(abi)) {
            // Each call replaces the stored task with a new one bound to this listener.
            installTask = new FfmpegInstallTask(appContext, abi, callback);
            installTask.execute();
        } else {
            throw new UnsupportedDeviceException("Device not supported");
        }
    }
}
