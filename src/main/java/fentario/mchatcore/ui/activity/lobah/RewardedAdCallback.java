/*
 * Lets rewarded-ad listeners override only the reward or dismissal callbacks they need.
 */
package fentario.mchatcore.ui.activity.lobah;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface RewardedAdCallback {
    default void onUserEarnedReward(RewardItem rewardItem){

    }

    default void onAdDismissed() {

    }
}
