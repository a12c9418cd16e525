/*
 * Callbacks that tell a host to show or hide undo and redo controls.
 */
package mobile.scanner.pdf.interfaces

interface CanvasListener {
    fun toggleUndoVisibility(visible: Boolean)
    fun toggleRedoVisibility(visible: Boolean)
}
