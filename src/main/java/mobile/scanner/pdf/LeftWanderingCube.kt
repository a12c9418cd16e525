/*
 * Draws one frame of a SpinKit sprite: the cube is a third of the shorter side of the bounds and
 * travels a square path inside the centred square. It covers one edge per quarter of the 1800 ms
 * cycle.
 */
package mobile.scanner.pdf

import android.graphics.Canvas
import android.graphics.Rect
import com.github.ybq.android.spinkit.sprite.Sprite

/**
 * The default progress spinner: one cube wandering round the edges to the left (counter-clockwise),
 * turning a quarter at each corner.
 */
class LeftWanderingCube : Sprite() {
    override fun getDuration(): Long = 1800

    override fun drawFrame(canvas: Canvas, bounds: Rect, fraction: Float) {
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        val cube = size / 3f
        val path = size - cube
        val left = bounds.exactCenterX() - size / 2f
        val top = bounds.exactCenterY() - size / 2f
        val p = fraction * 4f
        // Clamping keeps fraction 1.0 on the last edge: p = 4 gives edge 3 and t = path, so x = 0
        // and y = 0, back at the starting corner.
        val edge = p.toInt().coerceAtMost(3)
        val t = (p - edge) * path
        // Down the left side, along the bottom, up the right side, back along the top.
        val x = when (edge) { 0 -> 0f; 1 -> t; 2 -> path; else -> path - t }
        val y = when (edge) { 0 -> t; 1 -> path; 2 -> path - t; else -> 0f }
        canvas.save()
        // The cube turns -90 degrees per edge about its own centre, so one cycle (p from 0 to 4)
        // is a full -360 degree turn.
        canvas.rotate(-90f * p, left + x + cube / 2f, top + y + cube / 2f)
        canvas.drawRect(left + x, top + y, left + x + cube, top + y + cube, paint)
        canvas.restore()
    }
}
