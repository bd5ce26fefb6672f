/*
 * Keeps app-wide state in public static fields: ad unit ids, several video and string lists,
 * directories, user details and the current selection. It also offers a few static helpers. A
 * connectivity check and an installed-package check need only a Context. Lists are saved as one
 * JSON string per caller-given key in the default SharedPreferences through Gson, and the load
 * methods read them back with a TypeToken. The lists and counters have no owner object: any code
 * that reads or writes these fields shares the same values for the life of the process.
 */
package videostatus.jojo.photolyrical;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryModels;

public class AppSettings {
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000001";
    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000002";
    public static ArrayList<String> recentSearches = new ArrayList<>();
    public static ArrayList<CategoryModels.Category.Video> videoList = new ArrayList<>();
    public static ArrayList<Object> genericItems = new ArrayList<>();
    public static ArrayList<CategoryModels.Category.Video> popularVideos = new ArrayList<>();
    public static ArrayList<CategoryModels.Category.Video> recentVideos = new ArrayList<>();
    public static ArrayList<CategoryModels.Category.Video> downloadedVideos = new ArrayList<>();
    public static String defaultCategory = "Bollywood";
    public static int nativeAdIndex = 0;
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public static boolean adsLoaded = false;
    public static File outputDirectory;
    public static File cacheDirectory;
    public static File imageDirectory;

    public static String shareText;
    public static String userName;
    public static String userEmail;
    public static String userToken;

    /**
     * True only when an active network exists and reports itself connected. getActiveNetworkInfo
     * returns null when there is no default network, and the null check turns that into false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asking for the package's info is the test: a found package sets installed to true, and
     * NameNotFoundException leaves it false. The activity list fetched through GET_ACTIVITIES is
     * discarded.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Serializes the whole list to one JSON string and stores it under the given key, replacing
     * any earlier value. commit() writes to disk before returning.
     */
    public static void saveVideoList(Context context, ArrayList<CategoryModels.Category.Video> mArrayList, String PREFS_NAME) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREFS_NAME, new Gson().toJson(mArrayList));
        editor.commit();
    }

    /**
     * Same stored format as saveVideoList. commit() has already persisted the value by the time
     * apply() runs on the same editor.
     */
    public static void saveVideoListAndApply(Context context, ArrayList<CategoryModels.Category.Video> mArrayList, String preferenceKey) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(preferenceKey, new Gson().toJson(mArrayList));
        editor.commit();
        editor.apply();
    }

    /**
     * Same scheme for plain strings, so loadStringList must be used with the same key to read it
     * back.
     */
    public static void saveStringList(Context context, ArrayList<String> mArrayList, String PREFS_NAME) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREFS_NAME, new Gson().toJson(mArrayList));
        editor.commit();
        editor.apply();
    }

    public static ArrayList<CategoryModels.Category.Video> loadVideoList(Context context, String preferenceKey) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The anonymous TypeToken subclass keeps the generic element type, so items come back as
        // Video objects rather than generic maps. A key that was never saved yields a null string,
        // and Gson returns null for it, so callers get null and not an empty list.
        return new Gson().fromJson(mPrefs.getString(preferenceKey, null), new TypeToken<ArrayList<CategoryModels.Category.Video>>() {
        }.getType());
    }

    /**
     * Same body as loadVideoList: same default preferences, same key handling, same null result
     * for a missing key.
     */
    public static ArrayList<CategoryModels.Category.Video> loadVideoListAlt(Context context, String preferenceKey) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new Gson().fromJson(mPrefs.getString(preferenceKey, null), new TypeToken<ArrayList<CategoryModels.Category.Video>>() {
        }.getType());
    }

    public static ArrayList<String> loadStringList(Context context, String preferenceKey) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when nothing was stored under the key, just as the video loaders do.
        return new Gson().fromJson(mPrefs.getString(preferenceKey, null), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static String lastSavedPath;
    public static String appName;
    public static int selectedCount;
    public static String selectedCategory;
    public static String appWebsiteUrl = "https://app-site.example/";

    public static String popPreferenceKey = "PopToValues";
    public static ArrayList<CategoryModels.Category.Video> sharedVideos = new ArrayList<>();
    public static ArrayList<Object> sharedObjects = new ArrayList<>();
    public static ArrayList<String> sharedStrings = new ArrayList<>();
    public static String favouritesPrefKey = "favList";
    public static String matchListPrefKey = "matchlistss";
    public static boolean isPremium = false;
    public static int playCount = 0;
    public static int downloadCount = 0;
    public static boolean isFirstLaunch = false;

    public static ArrayList<CategoryModels.Category> categories = new ArrayList<>();
    public static int selectedCategoryIndex = 0;
    public static ArrayList<Object> currentVideos = new ArrayList<>();
    public static ArrayList<CategoryModels.Category.Video> allVideos = new ArrayList<>();
    /**
     * Unlike the lists around them, these three fields start as null, so they must be assigned
     * before any element access.
     */
    public static ArrayList<CategoryModels.Category.Video> offlineVideos;
    public static ArrayList<CategoryModels.Category.Video> favoriteVideos;
    public static ArrayList<String> favoriteNames;
    public static ArrayList<Object> favoriteList = new ArrayList<>();
    public static boolean favoriteMode = false;
    public static int adClickCount = 0;
    public static boolean refreshNeeded = false;
    public static File appRootDir;
    public static File tempDir;
    public static File uvssDir;
    public static String currentVideoName;
    public static String selectedVideoName;
    public static String downloadUrl;
    public static String audioPath;
    public static String lyricFilePath;
    public static String selectedVideoPath;
    public static String selectedStyleName;
    public static boolean showPreviewAfterAd = false;
}
