/*
 * Replacement for PhotoFilters' ToneCurveSubFilter (com.zomato.photofilters, not served by any registry):
 * maps each channel through a curve drawn smoothly (monotone cubic) through its knots, first the curve of
 * all channels (rgb), then the one of the channel itself. A null or short knot list is no change.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter extends PixelSubFilter {
    private final float[] rgb;
    private final float[][] channel;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = curve(rgbKnots);
        channel = new float[][]{curve(redKnots), curve(greenKnots), curve(blueKnots)};
    }

    @Override
    void apply(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) c[i] = channel[i][clamp(rgb[clamp(c[i])])];
    }

    /** Table of 256 outputs: Fritsch-Carlson monotone cubic through the knots, flat outside them. */
    static float[] curve(Point[] knots) {
        float[] table = new float[256];
        if (knots == null || knots.length < 2) {
            for (int i = 0; i < 256; i++) table[i] = i;
            return table;
        }
        Point[] k = knots.clone();
        Arrays.sort(k, Comparator.comparingDouble(p -> p.x));
        int n = k.length;
        float[] slope = new float[n - 1], m = new float[n];
        for (int i = 0; i < n - 1; i++) {
            float dx = k[i + 1].x - k[i].x;
            slope[i] = dx == 0 ? 0 : (k[i + 1].y - k[i].y) / dx;
        }
        m[0] = slope[0];
        m[n - 1] = slope[n - 2];
        for (int i = 1; i < n - 1; i++) m[i] = slope[i - 1] * slope[i] <= 0 ? 0 : (slope[i - 1] + slope[i]) / 2;
        for (int i = 0; i < n - 1; i++) {
            if (slope[i] == 0) { m[i] = 0; m[i + 1] = 0; continue; }
            float a = m[i] / slope[i], b = m[i + 1] / slope[i], s = a * a + b * b;
            if (s > 9) { float t = 3 / (float) Math.sqrt(s); m[i] = t * a * slope[i]; m[i + 1] = t * b * slope[i]; }
        }
        int seg = 0;
        for (int v = 0; v < 256; v++) {
            if (v <= k[0].x) { table[v] = k[0].y; continue; }
            if (v >= k[n - 1].x) { table[v] = k[n - 1].y; continue; }
            while (v > k[seg + 1].x) seg++;
            float dx = k[seg + 1].x - k[seg].x, t = (v - k[seg].x) / dx, t2 = t * t, t3 = t2 * t;
            table[v] = (2 * t3 - 3 * t2 + 1) * k[seg].y + (t3 - 2 * t2 + t) * dx * m[seg]
                    + (-2 * t3 + 3 * t2) * k[seg + 1].y + (t3 - t2) * dx * m[seg + 1];
        }
        return table;
    }
}
