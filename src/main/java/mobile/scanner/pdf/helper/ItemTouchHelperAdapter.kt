/*
 * SimpleItemTouchHelperCallback calls onItemMove on each drag step; returning true accepts the
 * move.
 */
package mobile.scanner.pdf.helper

/** An adapter whose rows can be moved (and dismissed) by SimpleItemTouchHelperCallback. */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDismiss(position: Int)
}
