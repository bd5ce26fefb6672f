// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize): nothing is ever shown.
package com.google.android.gms.ads;

/** The size of a banner; width and height in dp, -1 = full width, -2 = automatic height. */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
