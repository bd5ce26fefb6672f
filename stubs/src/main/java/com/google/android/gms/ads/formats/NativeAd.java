// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.NativeAd): nothing is ever shown.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad, whose parts the app lays out itself. */
public abstract class NativeAd {

    /** An image of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
