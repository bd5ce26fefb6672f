// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.InterstitialAd): nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Every load reports failure; only a test, through
 * {@link #setLoadedForTest(boolean)}, can make one loaded.
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** For tests only: marks the ad as loaded (or not), as if an ad had come. */
    public void setLoadedForTest(boolean loaded) {
        this.loaded = loaded;
    }

    /** When loaded: uses the ad up, then tells the listener it was opened and closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
