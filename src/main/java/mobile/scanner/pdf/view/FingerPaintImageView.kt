/*
 * Keeps the loaded picture unchanged in original and shows a painted copy of it. setImageURI takes
 * the new bitmap and drops the strokes, and render rebuilds the copy from original plus every
 * stroke. Touches add strokes in picture pixels and draw each growing stroke straight into the
 * shown copy. Rebuilds happen only on a new picture or an undo.
 */
package mobile.scanner.pdf.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView the user paints on with a finger. Strokes are kept in the picture's own pixel
 * coordinates and drawn into a copy of it, so [getDrawable] is a BitmapDrawable holding the
 * picture with the strokes at its full size.
 */
class FingerPaintImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private class Stroke(val path: Path, val paint: Paint)

    private var original: Bitmap? = null
    private var painted: Bitmap? = null
    private val strokes = ArrayList<Stroke>()
    private var strokeColor = Color.WHITE
    private val strokeWidthPx = 6 * resources.displayMetrics.density

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        // Only a BitmapDrawable yields a source; otherwise original is null and render does
        // nothing.
        original = (drawable as? BitmapDrawable)?.bitmap
        strokes.clear()
        render()
    }

    /** Removes the last stroke. */
    fun undo() {
        if (strokes.isEmpty()) return
        strokes.removeAt(strokes.size - 1)
        render()
    }

    private fun render() {
        val source = original ?: return
        // A mutable copy is needed because a Canvas draws only into a mutable bitmap, and original
        // must stay clean for the next rebuild.
        val copy = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(copy)
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
        painted = copy
        super.setImageDrawable(BitmapDrawable(resources, copy))
    }

    /** Maps a touch point to picture pixels. */
    private fun toImage(x: Float, y: Float): FloatArray {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        // imageMatrix places picture pixels inside the padding, so the padding is removed before
        // the inverse is applied.
        val pts = floatArrayOf(x - paddingLeft, y - paddingTop)
        inverse.mapPoints(pts)
        return pts
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until a picture is loaded, touches go to the ImageView as usual.
        val bitmap = painted ?: return super.onTouchEvent(event)
        val p = toImage(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val scale = FloatArray(9).also { imageMatrix.getValues(it) }[Matrix.MSCALE_X]
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = strokeColor
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    strokeWidth = strokeWidthPx / (if (scale > 0f) scale else 1f)
                }
                // moveTo and lineTo on the same point let a plain tap leave a round dot.
                strokes.add(Stroke(Path().apply { moveTo(p[0], p[1]); lineTo(p[0], p[1]) }, paint))
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val stroke = strokes.lastOrNull() ?: return true
                stroke.path.lineTo(p[0], p[1])
                // The whole path so far is drawn again onto the shown bitmap, so nothing is
                // rebuilt while a stroke grows.
                Canvas(bitmap).drawPath(stroke.path, stroke.paint)
                invalidate()
            }
        }
        return true
    }
}
