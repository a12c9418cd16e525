/*
 * Resize callback that passes a non-null output file and its request code to DocsActivity for
 * cropping; a null output is ignored, and srcFile is not read.
 */
package mobile.scanner.pdf.activity

import java.io.File

import mobile.scanner.pdf.BaseActivity

class FileReaderResizeListener(private val activity: DocsActivity) : BaseActivity.ResizeListener {
    override fun onResizeComplete(requestCode: Int, srcFile: File?, outputFile: File?) {
        if (outputFile != null) {
            activity.sendImageToCrop(requestCode, outputFile)
        }
    }

}
