/*
 * setAspectRatio stores a ratio and asks for a new layout; onMeasure then fits the largest
 * rectangle of that ratio into the width and height offered. Until a ratio is set, or if either
 * part is zero, the view takes all the space offered.
 */
package mobile.scanner.pdf.camera.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The camera preview: a TextureView that keeps the preview's aspect ratio inside the space it is given. */
class AutoFitTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        }
    }
}
