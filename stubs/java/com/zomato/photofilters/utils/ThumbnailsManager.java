/*
 * Replacement for PhotoFilters' ThumbnailsManager (com.zomato.photofilters.utils), which no registry
 * serves: a queue of thumbnails; processThumbs gives each queued item its own copy of its image (items may
 * share one bitmap), runs the item's filter on it, and returns the items in order.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();
    private static final List<ThumbnailItem> processed = new ArrayList<>();

    private ThumbnailsManager() {
    }

    public static synchronized void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem item : thumbs) {
            item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
            processed.add(item);
        }
        thumbs.clear();
        return new ArrayList<>(processed);
    }

    public static synchronized void clearThumbs() {
        thumbs.clear();
        processed.clear();
    }
}
