/*
 * Keeps finger strokes in view coordinates, each as a path with its own paint. Every onDraw
 * repaints the background colour, the fitted picture and all strokes. Undo moves the last stroke
 * to undone and redo moves it back, and a new stroke empties undone. getBitmap exports either the
 * view as drawn or, over a picture, the strokes mapped into the picture's pixels.
 */
package mobile.scanner.pdf.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import mobile.scanner.pdf.interfaces.CanvasListener

/**
 * The sketch surface of DrawingActivity: finger strokes in the brush colour and size over a
 * background colour, or over a picture fitted to the view. The eraser paints in the background
 * colour. Undo and redo step through the strokes and report through [mListener] whether there
 * is something to undo or redo.
 */
class MyCanvas(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Stroke(val path: Path, val paint: Paint)

    var mListener: CanvasListener? = null
    var brushColor = Color.BLACK
    var brushSize = 40f
    var isEraserOn = false
    var canvasBackgroundColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    private var backgroundBitmap: Bitmap? = null
    private val strokes = ArrayList<Stroke>()
    private val undone = ArrayList<Stroke>()

    /** Draws [bitmap] under the strokes, scaled to fit the view and centred. */
    fun setBackgroundBitmap(bitmap: Bitmap?) {
        backgroundBitmap = bitmap
        invalidate()
    }

    fun undo() {
        if (strokes.isEmpty()) return
        undone.add(strokes.removeAt(strokes.size - 1))
        changed()
    }

    fun redo() {
        if (undone.isEmpty()) return
        strokes.add(undone.removeAt(undone.size - 1))
        changed()
    }

    private fun changed() {
        // Runs after each change, so the listener's undo and redo controls follow the two lists.
        mListener?.toggleUndoVisibility(strokes.isNotEmpty())
        mListener?.toggleRedoVisibility(undone.isNotEmpty())
        invalidate()
    }

    /** Where the background picture sits in the view. */
    private fun pictureRect(bitmap: Bitmap): RectF {
        // The smaller ratio makes the whole picture fit: a 500×500 picture in a 1000×2000 view
        // gets scale 2 and the rect (0, 500, 1000, 1500).
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        return RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }

    private fun drawAll(canvas: Canvas) {
        // The colour goes first so that the picture's transparent parts show it, and the strokes
        // go last so they lie on top.
        canvas.drawColor(canvasBackgroundColor)
        backgroundBitmap?.let { canvas.drawBitmap(it, null, pictureRect(it), null) }
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawAll(canvas)
    }

    /**
     * The drawing as a bitmap: the view's size, or, over a background picture, the picture's own
     * size with the strokes mapped onto it.
     */
    fun getBitmap(): Bitmap {
        val picture = backgroundBitmap
        if (picture == null) {
            val full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawAll(Canvas(full))
            return full
        }
        val out = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(canvasBackgroundColor)
        canvas.drawBitmap(picture, 0f, 0f, null)
        val r = pictureRect(picture)
        // scale undoes the fit, and the canvas then maps a view point p to (p − rect corner) ×
        // scale. With the rect above, a stroke at view (500, 1000) lands at (250, 250), the
        // picture's centre. Stroke widths scale too, and parts outside the rect are cut off.
        val scale = picture.width / r.width()
        canvas.scale(scale, scale)
        canvas.translate(-r.left, -r.top)
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
        return out
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Colour and size are fixed when the stroke starts, so an eraser stroke keeps
                    // the background colour of that moment.
                    color = if (isEraserOn) canvasBackgroundColor else brushColor
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    strokeWidth = brushSize
                }
                strokes.add(Stroke(Path().apply { moveTo(event.x, event.y); lineTo(event.x, event.y) }, paint))
                undone.clear()
                changed()
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Strokes grow in place with no snapshot, so undo removes a whole stroke.
                strokes.lastOrNull()?.path?.lineTo(event.x, event.y)
                invalidate()
            }
        }
        return true
    }
}
