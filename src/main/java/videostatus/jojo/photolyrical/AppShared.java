/*
 * Holds shared constants and counters: ad unit ids, the video API URL, frame path lists and pick
 * counters. It also offers file helpers that work under the app's private files directory. One
 * helper orders lyric frame paths by their number. Another copies an asset byte for byte into the
 * files directory, and a third hashes a file with SHA-256 into lowercase hex. getFfmpegPath and
 * copyAssetToFile both resolve paths against getFilesDir, so an asset copied with destinationPath
 * "ffmpeg" lands exactly at the path getFfmpegPath returns.
 */
package videostatus.jojo.photolyrical;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;

public class AppShared {

    public static String siteUrl = "https://maker-site.example/";

    public static ArrayList<String> fontList = new ArrayList<>();
    public static String rewardedAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    public static String videoApiUrl = "http://www.api-host.example/json_data/video.php";
    public static String testInterstitialAdId = "ca-app-pub-3940256099942544/1033173712";
    public static String testBannerAdId = "ca-app-pub-3940256099942544/1033173712";
    public static String testRewardedAdId = "ca-app-pub-3940256099942544/2247696110";
    public static String signatureHash = "9069724d";
    public static int interstitialCount = 0;
    public static ArrayList<String> cachedFonts = new ArrayList<>();
    public static int launchCount = 0;
    /**
     * Select_Typface raises this count on each online font pick; when it equals 2, that screen
     * offers a rewarded video before applying the font.
     */
    public static int rewardedViewCount = 0;
    public static String nativeAdUnitId = "ca-app-pub-0000000000000000/0000000003";
    public static ArrayList<String> videoFrames = new ArrayList<>();
    public static ArrayList<String> lyricFramePaths = new ArrayList<>();
    public static int createStatus = 0;

    /** Puts the lyric frames in the order of their number: ly2.png before ly10.png, the shorter name first. */
    public static void sortLyricFramePaths() {
        // Comparing lengths first works only when all paths share the same prefix and suffix. For
        // "ly2.png" and "ly10.png" the lengths are 7 and 8, so ly2 sorts first. Equal lengths fall
        // back to string order, so ly12 comes before ly13.
        Collections.sort(lyricFramePaths, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
    }

    public static boolean isNetworkAvailable(Context appContext) {
        NetworkInfo networkInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only builds the path; the file is neither checked nor created here.
     */
    public static String getFfmpegPath(Context appContext) {
        return getFilesDirectory(appContext).getAbsolutePath() + File.separator + "ffmpeg";
    }

    static File getFilesDirectory(Context appContext) {
        return appContext.getFilesDir();
    }

    /**
     * destinationPath is relative to the files directory, and any existing file there is
     * overwritten. The parent folders must already exist, or FileOutputStream throws and the
     * method returns false. The method returns true only after the whole asset has been copied.
     */
    public static boolean copyAssetToFile(Context appContext, String assetName, String destinationPath) {
        File destinationDir = getFilesDirectory(appContext);
        try {
            OutputStream outputStream;
            InputStream inputStream = appContext.getAssets().open(assetName);
            outputStream = new FileOutputStream(new File(destinationDir, destinationPath));
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (-1 == bytesRead) {
                    StreamUtils.closeStream(outputStream);
                    StreamUtils.closeStream(inputStream);
                    return true;
                }
                // Writes only bytesRead bytes, because the last read usually fills the 4096-byte
                // buffer only in part.
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the 64-character hex digest. A missing or unreadable file raises
     * FileNotFoundException, which is an IOException, so the result is then null.
     */
    public static String sha256OfPath(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            String sha256OfStream = sha256OfStream(inputStream);
            StreamUtils.closeStream(inputStream);
            return sha256OfStream;
        } catch (IOException e) {
            StreamUtils.closeStream(inputStream);
            return null;
        } catch (Throwable th) {
            // Any other failure falls back to returning the path itself
            StreamUtils.closeStream(inputStream);
            th.printStackTrace();
            return filePath;
        }
    }

    /**
     * Consumes the stream and always closes it in finally, so the caller must not read from it
     * afterwards. It returns null if SHA-256 is unavailable or a read fails.
     */
    static String sha256OfStream(InputStream inputStream) {
        try {
            byte[] buffer;
            int bytesRead;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            buffer = new byte[4096];
            while (true) {
                bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, bytesRead);
            }
            Formatter outputBuffer = new Formatter();
            byte[] hashBytes = messageDigest.digest();
            for (byte b : hashBytes) {
                // Formatter prints a negative byte as its unsigned value: the byte -85 (0xAB)
                // gives "ab". Two digits per byte turn the 32-byte SHA-256 digest into a
                // 64-character string.
                outputBuffer.format("%02x", b);
            }
            return outputBuffer.toString();
        } catch (NoSuchAlgorithmException algorithmException) {
            return null;
        } catch (IOException ioException) {
            return null;
        } finally {
            StreamUtils.closeStream(inputStream);
        }
    }
}
