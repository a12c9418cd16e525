/* Replacement for PhotoFilters' ColorOverlaySubFilter (com.zomato.photofilters, not served by any registry): blends the colour (r, g, b 0..1) over the image with the depth (0..255) as its opacity. */
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends PixelSubFilter {
    private final float depth;
    private final float[] color;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = Math.max(0, Math.min(255, depth)) / 255f;
        this.color = new float[]{red * 255, green * 255, blue * 255};
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) c[i] = c[i] * (1 - depth) + color[i] * depth;
    }
}
