/*
 * Dialog click handler for a custom menu item. It logs the item's analytics event through
 * DocsActivity when one is set, then opens the item's destination whichever button was pressed.
 */
package mobile.scanner.pdf.activity

import android.content.DialogInterface
import android.text.TextUtils

import mobile.scanner.pdf.model.CustomMenuItem

class CustomMenuClickListener(
    private val menuItem: CustomMenuItem,
    private val activity: DocsActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (!TextUtils.isEmpty(menuItem.mAnalyticsEvent)) {
            activity.logEvent(menuItem.mAnalyticsEvent)
        }
        activity.openUrl(menuItem.mDestination)
    }
}
