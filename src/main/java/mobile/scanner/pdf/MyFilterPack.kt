/*
 * Builds a new list of photofilters Filter objects on every call, each named from a string
 * resource and made of one or more sub-filters added in argument order. The list order is the
 * order in which callers show the filters.
 */
package mobile.scanner.pdf

import android.content.Context
import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.imageprocessors.SubFilter
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter

/** The app's named photo filters, in the order the filter strips show them. */
object MyFilterPack {

    /**
     * Sets the display name, then adds each sub-filter in the order given.
     */
    private fun filter(name: String, vararg subFilters: SubFilter) = Filter().apply {
        this.name = name
        subFilters.forEach { addSubFilter(it) }
    }

    /**
     * New Filter objects are made on each call. Document stacks brightness +20 with contrast 1.6,
     * and Mono zeroes saturation before adding contrast 1.2. Fade's tone curve maps input 0 to 40,
     * 128 to 140 and 255 to 225, lifting blacks and dimming whites.
     */
    @JvmStatic
    fun getFilterPack(context: Context): List<Filter> = listOf(
        filter(context.getString(R.string.filter_document), BrightnessSubFilter(20), ContrastSubFilter(1.6f)),
        filter(context.getString(R.string.filter_bright), BrightnessSubFilter(40)),
        filter(context.getString(R.string.filter_contrast), ContrastSubFilter(1.4f)),
        filter(context.getString(R.string.filter_vivid), SaturationSubFilter(1.5f)),
        filter(context.getString(R.string.filter_mono), SaturationSubFilter(0f), ContrastSubFilter(1.2f)),
        filter(context.getString(R.string.filter_warm), ColorOverlaySubFilter(25, 1f, 0.6f, 0.2f)),
        filter(context.getString(R.string.filter_cool), ColorOverlaySubFilter(25, 0.2f, 0.5f, 1f)),
        filter(context.getString(R.string.filter_fade), ToneCurveSubFilter(arrayOf(Point(0f, 40f), Point(128f, 140f), Point(255f, 225f)), null, null, null)),
        filter(context.getString(R.string.filter_vignette), VignetteSubFilter(context, 160))
    )
}
