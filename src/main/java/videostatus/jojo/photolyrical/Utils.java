/*
 * Process-wide statics shared between screens: a privacy policy URL built from AppSettings, the
 * selected image count and paths, and the last saved video's name, path and open-after-ad flag.
 */
package videostatus.jojo.photolyrical;

import java.util.ArrayList;

public class Utils {
    public static String privacyPolicyUrl = AppSettings.appWebsiteUrl + "privacy_policy.html";
    public static int selectedImageCount = 0;
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();
    public static String videoName;
    public static String videoPath;
    public static boolean openSaveAfterAd = false;
}
