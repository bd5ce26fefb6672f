// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward.RewardItem): nothing is ever shown.
package com.google.android.gms.ads.reward;

/** What a rewarded video gives the user. */
public interface RewardItem {
    String getType();

    int getAmount();
}
