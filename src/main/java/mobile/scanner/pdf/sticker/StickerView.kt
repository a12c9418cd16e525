/*
 * Keeps stickers in a list drawn in order, with later ones on top, plus one selected sticker that
 * gets a border and two handles. onTouchEvent picks a gesture on ACTION_DOWN and applies it on
 * each ACTION_MOVE by changing the selected sticker's matrix. On ACTION_UP it reports a click,
 * drag or zoom. mode, lastX, lastY and moved carry the gesture between events.
 */
package mobile.scanner.pdf.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * Holds stickers over a page. Touch: drag a sticker to move it; drag the handle at its
 * bottom-right corner to scale it about its centre; tap the handle at its top-left corner to
 * delete it. [createBitmap] renders the stickers alone (no handles) at the view's size.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnStickerOperationListener {
        fun onStickerAdded(sticker: Sticker)
        fun onStickerClicked(sticker: Sticker)
        fun onStickerDeleted(sticker: Sticker)
        fun onStickerDragFinished(sticker: Sticker)
        fun onStickerZoomFinished(sticker: Sticker)
        fun onStickerFlipped(sticker: Sticker)
        fun onStickerDoubleTapped(sticker: Sticker)
        fun onStickerTouchedDown(sticker: Sticker)
    }

    companion object {
        /** Position flag for [addSticker]: centred in the view (otherwise the top-left corner). */
        const val CENTER = 1
    }

    private val stickers = ArrayList<Sticker>()
    private var currentSticker: Sticker? = null
    var onStickerOperationListener: OnStickerOperationListener? = null
    /**
     * The radius is 12 dp in pixels; a touch counts as on a handle up to 1.5 times this radius
     * from its centre.
     */
    private val handleRadius = 12 * resources.displayMetrics.density
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; style = Paint.Style.STROKE; strokeWidth = 2f }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var mode = 0 // 0 none, 1 drag, 2 zoom
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Set once any move event changes the position; without it ACTION_UP could not tell a tap from
     * a drag.
     */
    private var moved = false

    /** Adds [sticker] scaled down to fit half the view, placed by [position] (see [CENTER]). */
    fun addSticker(sticker: Sticker, position: Int) {
        // Before layout the size is zero, so the fit scale would be zero. The call is retried
        // after the next message, and again until the view has a size.
        if (width == 0 || height == 0) {
            post { addSticker(sticker, position) }
            return
        }
        // Never enlarges: with the view at 1000x800 and a 600x200 sticker, min(1, 500/600,
        // 400/200) gives about 0.833. setScale then replaces any earlier placement.
        val scale = minOf(1f, width / 2f / sticker.width, height / 2f / sticker.height)
        sticker.matrix.setScale(scale, scale)
        if (position and CENTER != 0) {
            // Continuing the example, the scaled box is 500x166.7, so it moves by (250, 316.7).
            // Without CENTER it stays at the top-left.
            sticker.matrix.postTranslate((width - sticker.width * scale) / 2, (height - sticker.height * scale) / 2)
        }
        stickers.add(sticker)
        currentSticker = sticker
        onStickerOperationListener?.onStickerAdded(sticker)
        invalidate()
    }

    fun remove(sticker: Sticker) {
        if (stickers.remove(sticker)) {
            if (currentSticker === sticker) currentSticker = null
            onStickerOperationListener?.onStickerDeleted(sticker)
            invalidate()
        }
    }

    fun createBitmap(): Bitmap {
        // Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        stickers.forEach { it.draw(canvas) }
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        stickers.forEach { it.draw(canvas) }
        // Joins corner i to corner i+1; modulo 8 closes the outline from bottom-left back to
        // top-left.
        currentSticker?.corners()?.let { c ->
            for (i in 0 until 4) canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], borderPaint)
            // Top-left is the delete handle and bottom-right the scale handle, matching the corner
            // indexes onTouchEvent tests.
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint)
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint)
        }
    }

    private fun onHandle(sticker: Sticker, corner: Int, x: Float, y: Float): Boolean {
        val c = sticker.corners()
        return hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= handleRadius * 1.5f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                val current = currentSticker
                mode = 0
                // The delete handle is checked first, so a tap there removes the selected sticker
                // even when another sticker lies under it.
                if (current != null && onHandle(current, 0, x, y)) {
                    remove(current)
                    return true
                }
                if (current != null && onHandle(current, 2, x, y)) {
                    mode = 2
                } else {
                    // lastOrNull picks the topmost sticker under the finger, and a touch on empty
                    // space clears the selection.
                    currentSticker = stickers.lastOrNull { it.contains(x, y) }
                    if (currentSticker != null) mode = 1
                }
                currentSticker?.let { onStickerOperationListener?.onStickerTouchedDown(it) }
                lastX = x
                lastY = y
                invalidate()
                // Returning false for an empty touch means the rest of that gesture is not
                // delivered to this view.
                return currentSticker != null
            }
            MotionEvent.ACTION_MOVE -> {
                val sticker = currentSticker ?: return false
                if (mode == 1) {
                    sticker.matrix.postTranslate(x - lastX, y - lastY)
                } else if (mode == 2) {
                    val centre = sticker.center()
                    val before = hypot(lastX - centre.x, lastY - centre.y)
                    val after = hypot(x - centre.x, y - centre.y)
                    // Scales by the change in distance from the centre: a finger moving from 100
                    // to 120 px away gives 1.2. A zero distance is skipped to avoid dividing by
                    // zero or setting a zero scale.
                    if (before > 0f && after > 0f) sticker.matrix.postScale(after / before, after / before, centre.x, centre.y)
                }
                moved = moved || x != lastX || y != lastY
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val sticker = currentSticker ?: return false
                val listener = onStickerOperationListener
                when {
                    // moved is checked first, so a press on the scale handle without movement
                    // still counts as a click.
                    !moved -> listener?.onStickerClicked(sticker)
                    mode == 1 -> listener?.onStickerDragFinished(sticker)
                    mode == 2 -> listener?.onStickerZoomFinished(sticker)
                }
                mode = 0
            }
        }
        return true
    }
}
