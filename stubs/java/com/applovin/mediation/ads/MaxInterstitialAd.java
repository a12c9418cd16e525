/*
 * Stand-in for AppLovin MAX (com.applovin), which is not used here: interstitial ads.
 * loadAd ends in MaxAdListener.onAdLoadFailed with "no fill", so it is never ready and showAd shows nothing.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.NO_FILL_ERROR);
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
