// Stand-in for Google Mobile Ads' RewardItem, not the real SDK.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
