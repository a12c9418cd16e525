package mobile.scanner.pdf

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.sync.SyncService

object SplashScreenExternalSyntheticApiModelOutline0 {
    @RequiresApi(Build.VERSION_CODES.O)
    fun m(s: String, sequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(s, sequence, i)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun m(activity: DocsActivity, c: Class<*>): Any? {
        return activity.getSystemService(c)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun m(service: SyncService, i: Int) {
        service.stopForeground(i)
    }
}
