/*
 * Describes a folder by its id, name and last-modified time.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep

@Keep
class Folder {
    var mId = ""
    var mName = ""
    var mModified = 0L
}
