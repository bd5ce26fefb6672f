// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener): nothing is ever shown.
package com.google.android.gms.ads;

/** Told what becomes of an ad; every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
