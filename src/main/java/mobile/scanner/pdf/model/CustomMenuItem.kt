/*
 * Holds one configurable menu entry: its texts, icon address, link target, optional warning dialog
 * texts, analytics event name, whether it shows in the action menu or side menu, and its sort
 * order. The companion's getMenuItem builds an entry from a JSON object.
 */
package mobile.scanner.pdf.model

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class CustomMenuItem {
    var mId = 0
    var mTitle = ""
    var mSubTitle = ""
    var mIconUrl = ""
    var mDestination = ""
    var mWarning = ""
    var mWarningTitle = "Note"
    var mWarningAccept = "Ok"
    var mAnalyticsEvent = ""
    var mActionMenu = false
    var mSideMenu = false
    var mOrder = 0

    companion object {
        /**
         * Each field is set only when its key is present, so missing keys keep the defaults above;
         * for example, with no warning_title the title stays Note. A value that cannot be read as
         * the needed type makes the getter throw JSONException.
         */
        fun getMenuItem(json: JSONObject):CustomMenuItem {
            val item = CustomMenuItem()
            // The id is the millisecond clock cut down to Int, so it can be negative, and entries
            // parsed in the same millisecond share an id.
            item.mId = System.currentTimeMillis().toInt()
            if (json.has("title")) item.mTitle = json.getString("title")
            if (json.has("subtitle")) item.mSubTitle = json.getString("subtitle")
            if (json.has("icon")) item.mIconUrl = json.getString("icon")
            if (json.has("link")) item.mDestination = json.getString("link")
            if (json.has("actionmenu")) item.mActionMenu = json.getBoolean("actionmenu")
            if (json.has("sidemenu")) item.mSideMenu = json.getBoolean("sidemenu")
            if (json.has("warning")) item.mWarning = json.getString("warning")
            if (json.has("warning_title")) item.mWarningTitle = json.getString("warning_title")
            if (json.has("warning_accept")) item.mWarningAccept = json.getString("warning_accept")
            if (json.has("order")) item.mOrder = json.getInt("order")
            if (json.has("event")) item.mAnalyticsEvent = json.getString("event")
            return item
        }
    }
}
