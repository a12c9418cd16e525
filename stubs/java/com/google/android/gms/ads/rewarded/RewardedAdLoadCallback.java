/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: rewarded load callback.
 */
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;
import com.google.android.gms.ads.LoadAdError;

/**
 * In the SDK this class extends AdLoadCallback<RewardedAd>, while in this stub it stands alone.
 */
public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(@NonNull RewardedAd ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
