/*
 * Dialog dismiss listener whose onDismiss callback takes no action.
 */
package mobile.scanner.pdf.activity

import android.content.DialogInterface

class InformAboutAdDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
