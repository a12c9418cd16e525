/*
 * Connects a DocsActivity's action bar to a DrawerLayout, with R.string.open and R.string.close as
 * the open and close accessibility descriptions; both drawer callbacks only delegate to the
 * superclass.
 */
package mobile.scanner.pdf.activity

import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import mobile.scanner.pdf.R

class DocsActivityDrawerToggle(activity: DocsActivity, layout: DrawerLayout) : ActionBarDrawerToggle(

    activity, layout,
    R.string.open,
    R.string.close
) {

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
    }
}
