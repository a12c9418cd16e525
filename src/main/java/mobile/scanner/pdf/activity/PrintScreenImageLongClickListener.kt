package mobile.scanner.pdf.activity

import android.view.View
import kotlin.jvm.internal.Ref

class PrintScreenImageLongClickListener(
    private val adapter: PrintScreenActivity.ImageAdapter,
    private val holder: Ref.ObjectRef<PrintScreenActivity.ImageHolder>
) : View.OnLongClickListener {
    /**
     * Starts dragging the pressed row. Returning true consumes the press, so no click follows.
     */
    override fun onLongClick(v: View?): Boolean {
        adapter.mDragStartListener?.onStartDrag(holder.element)
        return true
    }
}
