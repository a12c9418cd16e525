/*
 * Part of the PhotoFilters replacement (com.zomato.photofilters, not served by any registry): the pixel loop
 * shared by the sub-filters. Each pixel's r, g, b (0..255) go through apply(); alpha is kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {
    /** Changes c = {r, g, b} of the pixel at (x, y) of a w x h image. */
    abstract void apply(float[] c, int x, int y, int w, int h);

    @Override
    public Bitmap process(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        float[] c = new float[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, p = px[i];
                c[0] = (p >> 16) & 0xff;
                c[1] = (p >> 8) & 0xff;
                c[2] = p & 0xff;
                apply(c, x, y, w, h);
                px[i] = (p & 0xff000000) | clamp(c[0]) << 16 | clamp(c[1]) << 8 | clamp(c[2]);
            }
        }
        image.setPixels(px, 0, w, 0, 0, w, h);
        return image;
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
