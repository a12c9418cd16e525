/* Replacement for PhotoFilters' ThumbnailItem (com.zomato.photofilters.utils, not served by any registry): a thumbnail, its filter (none by default) and the filter's name. */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();
}
