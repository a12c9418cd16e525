/*
 * Base for stickers: subclasses supply size and drawing, and this class maps the local box through
 * matrix for corners, centre and hit testing.
 */
package mobile.scanner.pdf.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF

/**
 * One item on a [StickerView]. [matrix] places the sticker's own 0..width x 0..height box in the
 * view; moving and scaling change only the matrix.
 */
abstract class Sticker {
    val matrix = Matrix()

    abstract val width: Int
    abstract val height: Int

    abstract fun draw(canvas: Canvas)

    /** The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    fun corners(): FloatArray {
        val pts = floatArrayOf(0f, 0f, width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, height.toFloat())
        matrix.mapPoints(pts)
        return pts
    }

    fun center(): PointF {
        // Example: a 200x100 sticker scaled by 0.5 and then moved by (10, 20) has its centre at
        // (60, 45).
        val pts = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(pts)
        return PointF(pts[0], pts[1])
    }

    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // A matrix that cannot be inverted, such as one with a zero scale, makes every point count
        // as outside.
        if (!matrix.invert(inverse)) return false
        val pts = floatArrayOf(x, y)
        inverse.mapPoints(pts)
        return pts[0] in 0f..width.toFloat() && pts[1] in 0f..height.toFloat()
    }
}
