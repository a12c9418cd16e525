/* Replacement for PhotoFilters' SaturationSubFilter (com.zomato.photofilters, not served by any registry): scales each channel's distance from the pixel's grey by the factor (1 = unchanged, 0 = grey; below 0 counts as 0). */
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubFilter extends PixelSubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = Math.max(0, level);
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        float grey = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
        for (int i = 0; i < 3; i++) c[i] = grey + (c[i] - grey) * level;
    }
}
