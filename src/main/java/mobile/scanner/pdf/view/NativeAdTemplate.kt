/*
 * Hides itself as it is built, and GONE means layouts give it no space; nothing in this class
 * shows it again.
 */
package mobile.scanner.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The native ad slot of the PDF result screen. No native ad is ever loaded (the ad stand-ins
 * answer "no fill"), so the slot stays empty and takes no room.
 */
class NativeAdTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        visibility = GONE
    }
}
