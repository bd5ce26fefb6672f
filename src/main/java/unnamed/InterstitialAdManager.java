/*
 * Holds one interstitial ad for the whole process in a static field. load creates it on first use
 * with the configured ad unit id, and requests a new ad whenever none is loaded. getAd hands the
 * ad to callers, who may show it. init returns a singleton instance, although all ad state lives
 * in static fields.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import videostatus.jojo.photolyrical.AppSettings;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private static InterstitialAd interstitialAd;

    public static InterstitialAdManager init() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public static void load(Activity activity) {
        if (interstitialAd == null) {
            // Built on the application context, so it keeps no reference to the activity passed
            // in.
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(AppSettings.interstitialAdUnitId);
        }
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static InterstitialAd getAd() {
        // Returns null until load has run once.
        return interstitialAd;
    }
}
