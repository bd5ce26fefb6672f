/*
 * Wraps the app's private files folder, taken once from a Context, so it can be passed around as
 * one value.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class AppPaths {
    public final File filesDir;

    private AppPaths(File filesDir) {
        this.filesDir = filesDir;
    }

    public static AppPaths fromContext(Context context) {
        return new AppPaths(context.getFilesDir());
    }
}
