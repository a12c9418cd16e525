/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: banner events.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * The SDK's AdListener also has onAdClosed and onAdImpression, which this stub does not define.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
