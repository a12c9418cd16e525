/*
 * Implements a dialog button listener whose onClick does nothing, whatever dialog or button index
 * it receives.
 */
package mobile.scanner.pdf

import android.content.DialogInterface

class QuizPromoOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
