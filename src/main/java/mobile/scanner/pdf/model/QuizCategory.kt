/*
 * Holds one quiz subcategory's ids, name, image, status, display order and level count; maxlevel
 * defaults to 1.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep

@Keep
class QuizCategory {
    var id:Int = 0
    var maincat_id: Int = 0
    var language_id:Int = 0
    var subcategory_name: String = ""
    var image: String = ""
    var status: Int = 0
    var row_order:Int = 0
    var maxlevel: Int = 1
    var no_of: Int = 0
}
