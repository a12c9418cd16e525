/* Replacement for PhotoFilters' SubFilter (com.zomato.photofilters.imageprocessors, not served by any registry): one step of a Filter, changing the bitmap's pixels in place. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * The library's SubFilter also declares getTag and setTag, while this stub declares only process.
 */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
