/* Replacement for PhotoFilters' ContrastSubFilter (com.zomato.photofilters, not served by any registry): scales each channel's distance from mid-grey by the factor (1 = unchanged). */
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) c[i] = (c[i] - 127.5f) * contrast + 127.5f;
    }
}
