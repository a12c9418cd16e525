/*
 * Sets a view's height once so that it reaches from its on-screen top to the bottom of the
 * display. On the first global layout it reads both values, posts the resize and unregisters
 * itself.
 */
package mobile.scanner.pdf

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewTreeObserver

class FixHeightGlobalLayoutListener constructor(val activity: Activity, val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val display = activity.windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        val height = point.y

        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)

        // Stretch the view from its top edge down to the bottom of the screen
        view.post {
            val layoutParams = view.layoutParams
            // For example, a display height of 1920 and a view top of 300 give a height of 1620.
            layoutParams.height = height - location[1]
            view.layoutParams = layoutParams
            view.requestLayout()
        }
        // Runs before the posted resize, so the layout pass that requestLayout triggers doesn't
        // call this listener again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
