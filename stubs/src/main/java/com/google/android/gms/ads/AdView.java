// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView): nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot. No banner ever fills it, so it stays an empty layout. */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for a banner; none ever comes, so the view keeps no content. */
    public void loadAd(AdRequest request) {
        removeAllViews();
    }
}
