package videostatus.jojo.photolyrical;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import videostatus.jojo.R;

public class FileUtils {

    /**
     * The paths are wrapped in single quotes so spaces survive, which means neither may itself
     * contain a single quote. -aoa overwrites existing files without asking.
     */
    public static String buildExtractCommand(String archivePath, String outputPath) {
        return String.format("7z x '%s' '-o%s' -aoa", archivePath, outputPath);
    }

    /** Makes the folder in external storage where the videos are saved. */
    public static void createFolders() {
        Context context = MyApplication.getInstance();
        new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name1)).mkdirs();
    }

    /** Copies the lyric fonts out of the assets into the app's folder, once. */
    public static void copyAssets() throws java.io.IOException {
        Context context = MyApplication.getInstance();
        String folder = context.getString(R.string.app_name1) + "/fonts";
        File fonts = new File(context.getFilesDir(), folder);
        fonts.mkdirs();
        // A font already present is never copied again, so a changed asset with the same name
        // stays old. The folder is created first because copyAssetToFile needs its parent to
        // exist.
        for (String font : context.getAssets().list("fonts")) {
            if (!new File(fonts, font).exists()) {
                AppShared.copyAssetToFile(context, "fonts/" + font, folder + "/" + font);
            }
        }
    }

    /** Removes the frames rendered before in this transition style. */
    public static void clearImageDir(String style) {
        deleteAll(new File(framesRoot(), style));
    }

    /** The folder of the frames of the index-th photo in this transition style. */
    public static File getImageDir(String style, int index) {
        // Layout is frames/style/index under the app's files directory; clearImageDir removes the
        // whole style folder.
        File dir = new File(framesRoot(), style + File.separator + index);
        dir.mkdirs();
        return dir;
    }

    private static File framesRoot() {
        return new File(MyApplication.getInstance().getFilesDir(), "frames");
    }

    /**
     * Children go first because File.delete does not remove a folder that still has entries.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
