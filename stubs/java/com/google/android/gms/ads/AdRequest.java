/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: an ad request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * This Builder takes no settings, while the SDK's also accepts keywords and network extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
