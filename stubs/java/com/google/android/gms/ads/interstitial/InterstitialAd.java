/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: interstitial ads.
 * load ends in InterstitialAdLoadCallback.onAdFailedToLoad with "no fill", so no instance is ever made.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.")));
    }

    /**
     * The SDK's InterstitialAd also takes a FullScreenContentCallback and gives its ad unit ID,
     * but this stub declares only show.
     */
    public abstract void show(Activity activity);
}
