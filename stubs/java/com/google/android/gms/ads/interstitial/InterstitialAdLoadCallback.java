/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: interstitial load callback.
 */
package com.google.android.gms.ads.interstitial;

import androidx.annotation.NonNull;
import com.google.android.gms.ads.LoadAdError;

/**
 * In the SDK this class extends AdLoadCallback<InterstitialAd>, while in this stub it stands
 * alone.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(@NonNull InterstitialAd ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
