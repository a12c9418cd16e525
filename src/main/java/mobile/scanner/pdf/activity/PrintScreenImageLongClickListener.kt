package mobile.scanner.pdf.activity

import android.view.View

/**
 * A long press on an item starts a drag for that holder through the adapter's listener. Returning
 * true consumes the event.
 */
class PrintScreenImageLongClickListener(
    private val adapter: PrintScreenActivity.ImageAdapter,
    private val holder: PrintScreenActivity.ImageHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.mDragStartListener.onStartDrag(holder)
        return true
    }
}
