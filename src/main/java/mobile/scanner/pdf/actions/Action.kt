package mobile.scanner.pdf.actions

import android.graphics.Path
import java.io.IOException
import java.io.Serializable
import java.io.Writer

// An action that can be performed on a path or written out to a writer.
interface Action : Serializable {
    fun perform(path: Path)

    /**
     * The writer overload may throw IOException; the path overload declares none.
     */
    @Throws(IOException::class)
    fun perform(writer: Writer)
}
