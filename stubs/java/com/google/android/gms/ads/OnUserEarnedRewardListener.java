/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: reward callback.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(@NonNull RewardItem reward);
}
