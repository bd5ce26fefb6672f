// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest): nothing is ever shown.
package com.google.android.gms.ads;

/** A request for an ad. */
public final class AdRequest {

    /** The error code reported for a request that nothing filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
