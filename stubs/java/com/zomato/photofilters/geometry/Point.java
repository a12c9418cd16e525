/* Replacement for PhotoFilters' geometry.Point (com.zomato.photofilters, not served by any registry): a knot of a tone curve, input x to output y, both 0..255. */
package com.zomato.photofilters.geometry;

public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
