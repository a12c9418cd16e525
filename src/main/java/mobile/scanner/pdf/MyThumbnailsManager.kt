/*
 * Keeps two process-wide lists. addThumb queues items, processThumbs filters each queued item into
 * the processed list and empties the queue, and clearThumbs empties both. Processed items pile up
 * across calls until clearThumbs runs.
 */
package mobile.scanner.pdf

import android.content.Context
import android.graphics.Bitmap
import com.zomato.photofilters.utils.ThumbnailItem

/**
 * Collects filter thumbnails and renders them. The callers give every item the same bitmap and
 * the filters change pixels in place, so each item is filtered on its own copy, kept at the
 * caller's size (the callers size the cells to the picture's aspect ratio).
 */
object MyThumbnailsManager {
    private val filterThumbs = ArrayList<ThumbnailItem>()
    private val processedThumbs = ArrayList<ThumbnailItem>()

    @JvmStatic
    fun addThumb(thumbnailItem: ThumbnailItem) {
        filterThumbs.add(thumbnailItem)
    }

    @JvmStatic
    fun processThumbs(context: Context): List<ThumbnailItem> {
        for (thumb in filterThumbs) {
            // The copy is a mutable ARGB_8888 bitmap that the filter can write into, so the shared
            // source bitmap is never changed.
            thumb.image = thumb.filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true))
            processedThumbs.add(thumb)
        }
        filterThumbs.clear()
        // The returned list is the internal one, so a later clearThumbs empties it for the caller
        // as well.
        return processedThumbs
    }

    @JvmStatic
    fun clearThumbs() {
        filterThumbs.clear()
        processedThumbs.clear()
    }
}
