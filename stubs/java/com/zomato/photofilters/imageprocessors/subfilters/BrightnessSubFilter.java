/* Replacement for PhotoFilters' BrightnessSubFilter (com.zomato.photofilters, not served by any registry): adds the brightness (-255..255) to each channel. */
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) c[i] += brightness;
    }
}
