/*
 * Describes a document by id, name, modification time, parent and backing files.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep
import java.io.File

@Keep
class Document {
    var mId = ""
    var mName = ""
    var mModified = 0L
    var mFiles: ArrayList<File> = arrayListOf()
    var mParent = ""
}
