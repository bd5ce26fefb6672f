package unnamed;

import android.content.Context;

import videostatus.jojo.photolyrical.MyApplication;

/** Loads images from files, URLs or resources into ImageViews, cached in MyApplication.imageCache. */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageRequests with(Context context) {
        return new ImageRequests();
    }

    public void clearCache() {
        MyApplication.imageCache.clear();
    }
}
