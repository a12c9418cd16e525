/*
 * Dialog click listener whose onClick takes no action for any button.
 */
package mobile.scanner.pdf.activity

import android.content.DialogInterface

class RemindBackupClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}
