// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Entry point of the ad service. */
public final class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;
    private static Context rewardedVideoAdApp;

    private MobileAds() {
    }

    /** The one rewarded video ad of the application the context belongs to. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (rewardedVideoAd == null || rewardedVideoAdApp != app) {
            rewardedVideoAd = new RewardedVideoAd(app);
            rewardedVideoAdApp = app;
        }
        return rewardedVideoAd;
    }
}
