/*
 * A plain mutable record; id and time start at 0 and are set apart from the constructor.
 */
package mobile.scanner.pdf

/** A row of DBManager's PDF history (path and name) or image history (name). */
class PdfHistory(var path: String = "", var name: String = "") {
    var id = 0
    var time = 0L
}
