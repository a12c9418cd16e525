/*
 * Needed because SimpleItemTouchHelperCallback turns off long-press drag, so drags start only on
 * request.
 */
package mobile.scanner.pdf.helper

import androidx.recyclerview.widget.RecyclerView

/** Told by a row (long press) that the user wants to drag it. */
interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
