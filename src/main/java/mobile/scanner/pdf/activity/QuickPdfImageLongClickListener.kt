package mobile.scanner.pdf.activity

import android.view.View

/**
 * A long press on an item starts a drag for that holder through the adapter's listener. Returning
 * true consumes the event.
 */
class QuickPdfImageLongClickListener(
    private val adapter: QuickPdfActivity.ImageAdapter,
    private val holder: QuickPdfActivity.ImageHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.mDragStartListener.onStartDrag(holder)
        return true
    }
}
