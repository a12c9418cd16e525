/*
 * Holds one quiz question with its category and language ids, optional image, five option texts,
 * answer, type, note and level; every field defaults to zero or empty.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep

@Keep
class QuizQuestion {
    var id:Int = 0
    var category: Int = 0
    var language_id: Int = 0
    var subcategory: Int = 0
    var image: String = ""
    var optiona: String = ""
    var optionb:String = ""
    var optionc:String = ""
    var optiond:String = ""
    var optione:String = ""
    var question:String = ""
    var answer:String = ""
    var question_type:Int = 0
    var note:String = ""
    var level:Int = 0
}
