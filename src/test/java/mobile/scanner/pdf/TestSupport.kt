package mobile.scanner.pdf

import androidx.core.content.FileProvider
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** FileProvider keeps its roots in a static map, while each Robolectric test has new folders. */
fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Runs the main looper until [done], while worker threads go on; then lets it run [settleMs] more. */
fun waitForMainLooper(timeoutMs: Long, settleMs: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
    ShadowLooper.idleMainLooper(settleMs, TimeUnit.MILLISECONDS)
}
