/*
 * A mutable record with public Java fields and defaults: empty strings, zero type and time, null
 * parent and files, and an empty locked list per instance.
 */
package mobile.scanner.pdf.model

/** A library entry: a folder (1), a document (2) or a page (3); DocFilesActivity uses 0 dir, 1 file. */
class DocItem {
    @JvmField var mId: String = ""
    @JvmField var name: String = ""
    @JvmField var path: String = ""
    @JvmField var itemType: Int = 0
    @JvmField var mParentId: String? = null
    @JvmField var mFiles: String? = null
    @JvmField var mLastModified: Long = 0
    @JvmField var mLockedItems: ArrayList<DocItem> = ArrayList()
}
