/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: banner size.
 * The anchored adaptive size is the given width in dp and 50 dp high (90 dp from 728 dp wide).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height here depends only on the width, while the SDK also takes the device's screen
        // into account.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
