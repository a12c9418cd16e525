/*
 * Holds the four crop corners in picture coordinates, keyed 0 to 3, and draws them shifted by the
 * padding. setPoints and getPoints copy every PointF, so callers and the view never share a point.
 * getOrderedPoints turns loose points into that key order, and isValidShape picks the frame
 * colour. A drag moves only the corner grabbed at ACTION_DOWN, until the finger lifts.
 */
package mobile.scanner.pdf.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import mobile.scanner.pdf.R

/**
 * The crop frame over the picture on the crop page: four corners joined by lines, each dragged by
 * a finger. Points are in the picture's coordinates; the view is the picture plus
 * R.dimen.scanPadding on every side, so a corner at (x, y) is drawn at (x + padding, y + padding).
 * Corner keys: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 */
class PolygonView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val pad = resources.getDimension(R.dimen.scanPadding)
    private val corners = HashMap<Int, PointF>()
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2 * resources.displayMetrics.density }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 200 }
    /**
     * -1 means that no corner is held.
     */
    private var dragged = -1

    /** Copies of the corners, keys 0..3. */
    fun getPoints(): Map<Int, PointF> = corners.mapValues { PointF(it.value.x, it.value.y) }

    fun setPoints(points: Map<Int, PointF>) {
        corners.clear()
        points.forEach { (k, p) -> corners[k] = PointF(p.x, p.y) }
        invalidate()
    }

    /** Keys the points by position: the two highest are the top corners, each pair ordered by x. */
    fun getOrderedPoints(points: List<PointF>): Map<Int, PointF> {
        // Smaller y is higher on screen. For example, (10,10), (90,12), (5,95), (100,100) give 0 =
        // (10,10), 1 = (90,12), 2 = (5,95) and 3 = (100,100). Points past the fourth are dropped,
        // and missing ones leave their keys unset.
        val byY = points.sortedBy { it.y }
        val ordered = HashMap<Int, PointF>()
        byY.take(2).sortedBy { it.x }.forEachIndexed { i, p -> ordered[i] = p }
        byY.drop(2).take(2).sortedBy { it.x }.forEachIndexed { i, p -> ordered[2 + i] = p }
        return ordered
    }

    /** All four corners, and going top-left, top-right, bottom-right, bottom-left turns always the same way (convex, not twisted). */
    fun isValidShape(points: Map<Int, PointF>): Boolean {
        // A missing key returns false from isValidShape itself, because map is inline.
        val ring = listOf(0, 1, 3, 2).map { points[it] ?: return false }
        // Each term is the cross product of two successive edges; with y growing downward, a
        // clockwise-looking ring gives positive values. For the square (0,0), (10,0), (10,10),
        // (0,10), the first corner gives 10 × 10 − 0 × 0 = 100. Straight or backward turns give
        // zero or less.
        return (0..3).all {
            val a = ring[it]; val b = ring[(it + 1) % 4]; val c = ring[(it + 2) % 4]
            (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x) > 0
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without all four corners nothing is drawn, which also keeps the !! below from failing.
        if (corners.size < 4) return
        line.color = if (isValidShape(corners)) Color.rgb(0x21, 0x96, 0xF3) else Color.rgb(0xF4, 0x43, 0x36)
        for ((a, b) in listOf(0 to 1, 1 to 3, 3 to 2, 2 to 0)) {
            canvas.drawLine(corners[a]!!.x + pad, corners[a]!!.y + pad, corners[b]!!.x + pad, corners[b]!!.y + pad, line)
        }
        for (p in corners.values) {
            canvas.drawCircle(p.x + pad, p.y + pad, pad * 0.75f, handle)
            canvas.drawCircle(p.x + pad, p.y + pad, pad * 0.75f, line)
        }
    }

    /** A touch within two paddings of a corner takes it; it follows the finger inside the picture. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x - pad
        val y = event.y - pad
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest corner within 2 × padding wins. A touch farther away leaves dragged
                // at -1 and isn't consumed, so it passes on.
                dragged = corners.entries.filter { Math.hypot((it.value.x - x).toDouble(), (it.value.y - y).toDouble()) <= 2 * pad }
                    .minByOrNull { Math.hypot((it.value.x - x).toDouble(), (it.value.y - y).toDouble()) }?.key ?: -1
                return dragged >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                // The corner is clamped to the picture area, which is the view minus twice the
                // padding.
                corners[dragged] = PointF(x.coerceIn(0f, width - 2 * pad), y.coerceIn(0f, height - 2 * pad))
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragged = -1
        }
        return dragged >= 0 || super.onTouchEvent(event)
    }
}
