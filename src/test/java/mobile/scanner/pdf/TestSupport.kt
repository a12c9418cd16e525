/*
 * Helpers for Robolectric tests of real app code: they reset FileProvider's cached roots for each
 * test's new folders, pump the main looper while worker threads finish, load native bitmap code on
 * the test thread, and lay a RecyclerView out to reach its rows.
 */
package mobile.scanner.pdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.View.MeasureSpec
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** FileProvider keeps its roots in a static map, while each Robolectric test has new folders. */
fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Runs the main looper until [done], while worker threads go on; then lets it run [settleMs] more. */
fun waitForMainLooper(timeoutMs: Long, settleMs: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Checked before every round, so a done that never turns true fails after timeoutMs.
        assertTrue("timed out", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
    ShadowLooper.idleMainLooper(settleMs, TimeUnit.MILLISECONDS)
}

/** Native graphics look their JNI classes up once, on first use; that must be the test thread, not a worker. */
fun warmUpNativeGraphics(dir: File) {
    val warm = File(dir, "warm.jpg")
    // Four bytes hold the single ARGB_8888 pixel, the least copyPixelsToBuffer accepts.
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4)) }
        .compress(Bitmap.CompressFormat.JPEG, 90, FileOutputStream(warm))
    BitmapFactory.decodeFile(warm.absolutePath)
}

/** Row [position] of [rv], laid out 480 pixels wide with room for every row. */
fun row(rv: RecyclerView, position: Int): View {
    // RecyclerView makes holders only for rows that fit, hence the 20000-pixel height; a row still
    // beyond it gives null and !! throws.
    rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
    rv.layout(0, 0, 480, 20000)
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}
