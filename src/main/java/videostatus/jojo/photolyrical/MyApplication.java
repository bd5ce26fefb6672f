/*
 * Application object that also holds process-wide state in statics: the device photos grouped by
 * album, the user's selection, a bitmap cache, and the flags and sizes the video render reads.
 * initStorage must run before the album getters return anything. initRender resets the render
 * flags before a new render, and prepareVideoCreation installs ffmpeg ahead of encoding. Selection
 * changes go through addSelectedImage and removeSelectedImage, so each ImageData's imageCount
 * stays equal to the number of times it is selected.
 */
package videostatus.jojo.photolyrical;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FfmpegInstallListener;
import unnamed.FfmpegManager;
import unnamed.UnsupportedDeviceException;
import videostatus.jojo.photolyrical.NewGalley.ImageData;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before the system creates the application.
     */
    private static MyApplication instance;

    // the device's photos, by album (MediaStore bucket) name
    public static HashMap<String, ArrayList<ImageData>> albumImageMap = new HashMap<>();
    /**
     * Static, so every caller shares one album choice; it starts as an empty string.
     */
    private static String selectedAlbum = "";
    /**
     * An instance field, unlike the album map. The same ImageData may appear more than once, and
     * each occurrence counts in its imageCount.
     */
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    /**
     * Keyed by file path or URL and filled by ImageRequests; ImageLoader.clearCache empties it.
     */
    public static HashMap<String, Bitmap> imageCache = new HashMap<>();
    public static String imagePrefix = "img";

    // render state
    public static int videoWidth = 720;
    public static int videoHeight = 1280;
    public static int previewWidth = 720;
    public static int previewHeight = 1280;
    public static TransitionStyle selectedStyle = TransitionStyle.Shine;
    public static ArrayList<String> videoImages = new ArrayList<>();
    public static boolean isCancelled = false;
    /**
     * Integer.MAX_VALUE stands for "none recorded"; initRender puts all three back to it.
     */
    public static int restartIndex = Integer.MAX_VALUE;
    public static int minMovedPosition = Integer.MAX_VALUE;
    public static int minChangedIndex = Integer.MAX_VALUE;
    public static boolean imagesReordered = false;
    public boolean isPaused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, before anything else can call getInstance.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** Reads the device's photos from MediaStore into the album map (once storage may be read). */
    public static void initStorage(Activity activity) {
        // Clears first, so a repeated call rebuilds the map instead of adding the same photos
        // twice.
        albumImageMap.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by DATE_ADDED descending, so each album list keeps its photos newest first.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the map empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageData imageData = new ImageData();
            imageData.imagePath = cursor.getString(0);
            imageData.folderName = cursor.getString(1);
            // Groups by bucket name; photos with a null bucket name share the null key, which
            // HashMap allows.
            ArrayList<ImageData> album = albumImageMap.get(imageData.folderName);
            if (album == null) {
                album = new ArrayList<>();
                albumImageMap.put(imageData.folderName, album);
            }
            album.add(imageData);
        }
        cursor.close();
    }

    public HashMap<String, ArrayList<ImageData>> getAlbumMap() {
        return albumImageMap;
    }

    public ArrayList<ImageData> getImagesByAlbum(String albumName) {
        ArrayList<ImageData> images = albumImageMap.get(albumName);
        // An unknown album gives a fresh empty list, so callers can iterate without a null check.
        // Adding to that list stores nothing in the map.
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public static void setSelectedAlbum(String albumName) {
        selectedAlbum = albumName;
    }

    public String getSelectedFolder() {
        return selectedAlbum;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
        // Counts how often this photo is selected; a photo picked twice reads 2.
        imageData.imageCount++;
    }

    public void removeSelectedImage(int index) {
        // Removes by position, not by object, and lowers that item's count; an index outside the
        // list throws.
        ImageData imageData = selectedImages.remove(index);
        imageData.imageCount--;
    }

    public void setSelectedImage(int index, ImageData imageData) {
        // Neither item's imageCount changes, which keeps the counts right when the same images are
        // only reordered.
        selectedImages.set(index, imageData);
    }

    public void clearSelection(Context context) {
        // Walks from the end, so each removal does not shift the indexes still to visit, and every
        // item's count is lowered.
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            removeSelectedImage(i);
        }
        // Also resets the selection copy kept in Utils.
        Utils.selectedImageCount = 0;
        Utils.selectedImagePaths.clear();
    }

    /**
     * Call before each render, so a cancel, a pause or a recorded change from the previous render
     * does not carry over.
     */
    public void initRender() {
        isCancelled = false;
        isPaused = false;
        restartIndex = Integer.MAX_VALUE;
        minMovedPosition = Integer.MAX_VALUE;
        minChangedIndex = Integer.MAX_VALUE;
        imagesReordered = false;
    }

    /** Gets ffmpeg ready for the video: installs the binary for this device's ABI from the assets. */
    public void prepareVideoCreation(Context context) {
        try {
            // Failures reach onFailed or the catch below and are only logged; the method returns
            // normally either way.
            FfmpegManager.getInstance(context).install(new FfmpegInstallListener() {
                @Override
                public void onFailed(String abi) {
                    Log.e("ffmpeg", "install failed for " + abi);
                }

                @Override
                public void onSucceeded() {
                }

                @Override
                public void onCleanup() {
                }

                @Override
                public void onReady(String abi) {
                    Log.i("ffmpeg", "ready for " + abi);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (UnsupportedDeviceException e) {
            Log.e("ffmpeg", e.getMessage());
        }
    }
}
