/* Replacement for PhotoFilters' VignetteSubFilter (com.zomato.photofilters, not served by any registry): darkens the image towards its corners; alpha (0..255) is the darkening at the corners. */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

public class VignetteSubFilter extends PixelSubFilter {
    private final float strength;

    public VignetteSubFilter(Context context, int alpha) {
        // The context is ignored, unlike PhotoFilters, which uses it to load the vignette image it
        // overlays.
        strength = Math.max(0, Math.min(255, alpha)) / 255f;
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        // distance from the centre, 1 at the corners; darkening starts halfway out and grows smoothly
        float dx = (x + 0.5f) / w * 2 - 1, dy = (y + 0.5f) / h * 2 - 1;
        float d = (float) Math.sqrt((dx * dx + dy * dy) / 2);
        float t = Math.max(0, (d - 0.5f) / 0.5f);
        float f = 1 - strength * t * t * (3 - 2 * t);
        for (int i = 0; i < 3; i++) c[i] *= f;
    }
}
