/*
 * SimpleItemTouchHelperCallback reaches these through a safe cast, so rows without this interface
 * are skipped.
 */
package mobile.scanner.pdf.helper

/** A row told when a drag picks it up and when it is dropped. */
interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
