/*
 * Each method wraps one framework call that needs a newer API level and holds no state. The
 * @RequiresApi marks mean callers must check Build.VERSION.SDK_INT before calling.
 */
package mobile.scanner.pdf

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.sync.SyncService

object ApiCompat {
    @RequiresApi(Build.VERSION_CODES.O)
    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getSystemService(activity: DocsActivity, serviceClass: Class<*>): Any? {
        return activity.getSystemService(serviceClass)
    }

    /**
     * flags takes the Service.STOP_FOREGROUND_* values.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun stopForeground(service: SyncService, flags: Int) {
        service.stopForeground(flags)
    }
}
