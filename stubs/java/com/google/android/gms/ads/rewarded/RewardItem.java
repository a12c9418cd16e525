/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: the reward of a rewarded ad
 * (never earned, since no rewarded ad loads).
 */
package com.google.android.gms.ads.rewarded;

/**
 * This stub's interface is empty, while the SDK's RewardItem gives getAmount and getType.
 */
public interface RewardItem {
}
