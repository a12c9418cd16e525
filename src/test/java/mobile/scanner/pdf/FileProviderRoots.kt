package mobile.scanner.pdf

import androidx.core.content.FileProvider

/** FileProvider keeps its roots in a static map, while each Robolectric test has new folders. */
fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
