/*
 * Draws its Drawable through the sticker's matrix, filling the 0..width by 0..height box.
 */
package mobile.scanner.pdf.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** A sticker that draws a [Drawable] at its intrinsic size. */
class DrawableSticker(val drawable: Drawable) : Sticker() {
    override val width: Int get() = drawable.intrinsicWidth
    override val height: Int get() = drawable.intrinsicHeight

    override fun draw(canvas: Canvas) {
        // save and restore keep the concatenated matrix from affecting anything drawn later,
        // including the border StickerView.onDraw adds.
        canvas.save()
        canvas.concat(matrix)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }
}
