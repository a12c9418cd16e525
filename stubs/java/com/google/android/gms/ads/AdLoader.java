/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: native ad loader
 * (the app only declares a field of this type).
 */
package com.google.android.gms.ads;

public class AdLoader {
    /**
     * This stub has no Builder, so nothing can create an AdLoader, unlike the SDK.
     */
    private AdLoader() {
    }
}
