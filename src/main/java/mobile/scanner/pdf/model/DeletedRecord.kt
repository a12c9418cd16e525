/*
 * Marks a record as deleted, holding its id, deletion time and type.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep

@Keep
class DeletedRecord {
    @JvmField
    var mDeleted:Long = 0
    @JvmField
    var mRecordId = ""
    @JvmField
    var mType = 2
}
