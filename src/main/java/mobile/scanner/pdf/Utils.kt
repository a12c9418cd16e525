/*
 * Provides the static helpers for a document scanner: debug logging behind a switch, server URL
 * rewriting, Wi-Fi checks, file copy and move, size formatting, grid sizing, image shrinking and
 * building a multi-page A4 PDF from image paths. Everything sits in the companion object, so
 * callers need no instance. The PDF path runs through generatePDFinHaru. For each image it calls
 * getMimeType to choose PNG or JPEG encoding and createScaledBitmap to fit oversized images.
 * Separately, resizeImage shrinks large files in place through the Compressor and moveFile.
 */
package mobile.scanner.pdf

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import id.zelory.compressor.Compressor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection
import java.text.DecimalFormat
import org.libharu.PdfDocument
import org.libharu.PdfPage

class Utils {

    companion object {
        const val TIME_FILE = "time.json"
        @JvmField
        var DOC_INDICATOR = ".files"
        @JvmField
        var PREFS_FILE_NAME = "expenses"
        @JvmField
        var ATTACHMENT_WIFI_ONLY = "wifi_attachments"
        @JvmField
        var PREFS_DROPBOX_REMINDER = "dropbox_reminder"
        @JvmField
        var PREFS_RATING_REMINDER = "rating_reminder"
        @JvmField
        var PREFS_PERMISSION_REMINDER = "permission_reminder"
        @JvmField
        var PREFS_INSTALL = "install_date"
        @JvmField
        var PREFS_FIRST_LAUNCH = "first_launch"
        @JvmField
        var ADMOB_INTER ="admob_inter"
        @JvmField
        var MAX_INTER_PREFS="max_inter_per_day"
        /**
         * Off by default, so log() drops all output until setLogEnabled(true) is called. clog()
         * ignores this flag.
         */
        private var LOG_ENABLED: Boolean = false

        fun isLogEnabled(): Boolean {
            return LOG_ENABLED
        }

        fun setLogEnabled(enabled: Boolean) {
            LOG_ENABLED = enabled
        }

        fun log(tag: String, msg: String) {
            if (isLogEnabled()) {
                Log.d(tag, msg)
            }
        }

        /**
         * Writes under the fixed tag "ip", the same tag clog uses.
         */
        fun log(msg: String) {
            log("ip", msg)
        }

        fun clog(msg: String) {
            Log.d("ip", msg)
        }

        /**
         * The app's server URLs go through here: with the system property
         * mobile.scanner.pdf.server set (e.g. http://127.0.0.1:8765), scheme://host[:port] of url is
         * swapped for it, keeping path and query; unset, url is returned unchanged.
         */
        @JvmStatic
        fun serverUrl(url: String): String {
            val server = System.getProperty("mobile.scanner.pdf.server")
            if (server.isNullOrEmpty()) return url
            val rest = url.substringAfter("://")
            val start = rest.indexOfFirst { it == '/' || it == '?' }
            // Trimming trailing slashes from the server keeps the join from producing a double
            // slash before the kept path.
            return server.trimEnd('/') + (if (start < 0) "" else rest.substring(start))
        }

        /**
         * Returns null when no network is active, so callers must handle null.
         */
        fun getNetworkInfo(context: Context): NetworkInfo? {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.getActiveNetworkInfo()
        }

        /**
         * True only when an active network exists, reports itself connected and is of Wi-Fi type.
         * No network or a mobile connection gives false.
         */
        fun isConnectedWifi(context: Context): Boolean {
            val info = getNetworkInfo(context)
            return info != null && info.isConnected() && info.getType() ==
                    ConnectivityManager.TYPE_WIFI
        }

        /**
         * Truncates dest and copies 512 bytes at a time until read reports end of stream. Both
         * streams are closed in finally, even when a read or write throws.
         */
        @Throws(IOException::class)
        fun copyFile(src: String, dest: String) {
            val dataIn = FileInputStream(src)
            val dataOut = FileOutputStream(dest, false)

            val buffer = ByteArray(512)
            var len: Int

            try {
                len = dataIn.read(buffer, 0, 512)
                while (len > 0) {
                    dataOut.write(buffer, 0, len)
                    len = dataIn.read(buffer, 0, 512)
                }
            } finally {
                dataIn.close()
                dataOut.close()
            }
        }

        /**
         * Picks the unit from the base-1024 logarithm truncated to an int, then divides by 1024 to
         * that power. For 1,500,000 the ratio is about 2.05, giving group 2 (MB), and 1,500,000 /
         * 1,048,576 ≈ 1.43 is formatted as "1.4 MB". Zero or negative sizes return "0" with no
         * unit.
         */
        fun getFileSize(size: Long): String {
            if (size <= 0)
                return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
        }

        /**
         * Stores the bitmap in the shared image collection via MediaStore under the title "Title"
         * and parses the returned content string into a Uri.
         */
        fun getUri(context: Context, inImage: Bitmap): Uri? {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null)
            return Uri.parse(path)
        }

        @Throws(IOException::class)
        fun getBitmap(context: Context, uri: Uri): Bitmap {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri)
        }

        /**
         * Truncates screen width divided by minWidth, with a floor of one column. For example,
         * 1080 px with minWidth 400 gives 2.7, so 2 columns. A screen narrower than minWidth still
         * gets one column.
         */
        fun calculateColumnCount(context: Context, minWidth: Int): Int {
            val displayMetrics = context.getResources().getDisplayMetrics()
            var columnCount = (displayMetrics.widthPixels.toFloat() / minWidth).toInt()
            if (columnCount == 0) columnCount = 1
            return columnCount
        }

        /**
         * Repeats calculateColumnCount's arithmetic, then returns the width each column receives.
         */
        fun calculateItemsWidth(context: Context, minWidth: Int): Float {
            val displayMetrics = context.getResources().getDisplayMetrics()
            var columnCount = (displayMetrics.widthPixels.toFloat() / minWidth).toInt()
            if (columnCount == 0) columnCount = 1
            log("no. " + columnCount + " minwidth : " + minWidth + " dpw")
            // The float division shares the leftover width out among the columns. For example,
            // 1000 px with minWidth 300 gives 3 columns of 333.33.
            return displayMetrics.widthPixels.toFloat() / columnCount
        }

        /**
         * Scales by densityDpi over 160, the baseline density at which one dp is one pixel. At 480
         * dpi, 10 dp becomes 30 px.
         */
        fun convertDpToPixel(dp: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            return dp * (metrics.densityDpi / 160f)
        }

        /**
         * Rewrites srcFile only when it exists and is larger than 1,500,000 bytes. In that case
         * the Compressor writes a JPEG capped at 3000 px per side to a new file, and moveFile puts
         * it over srcFile. The same File object is returned in every case. A failure while
         * compressing is caught and logged.
         */
        fun resizeImage(context: Context, srcFile: File): File {
            if (srcFile.exists()) {
                val src_size = srcFile.length()
                log(srcFile.absolutePath + " file size " + srcFile.length())
                if (src_size > 1500000) {
                    var bmpFactoryOptions = BitmapFactory.Options()
                    // This bounds-only decode fills outWidth and outHeight for the log without
                    // allocating pixels.
                    bmpFactoryOptions.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(srcFile.absolutePath, bmpFactoryOptions)
                    log(
                        "Initial size : Height : " + bmpFactoryOptions.outHeight + " Width: " + bmpFactoryOptions.outWidth +
                                " Size : " + getFileSize(srcFile.length())
                    )
                    val compressor = Compressor(context)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setMaxHeight(3000)
                        .setMaxWidth(3000)
                    try {
                        val resizedFile = compressor.compressToFile(srcFile)
                        bmpFactoryOptions = BitmapFactory.Options()
                        bmpFactoryOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(resizedFile.absolutePath, bmpFactoryOptions)

                        log(
                            "AfterResize size : Height : " + bmpFactoryOptions.outHeight + " Width: " + bmpFactoryOptions.outWidth +
                                    " Size : " + getFileSize(resizedFile.length())
                        )
                        log(srcFile.getName() + " compressed size " + resizedFile.length())

                        // The compressed file takes the original's path, so callers holding
                        // srcFile now see the smaller image.
                        moveFile(resizedFile, srcFile)
                    } catch (e: Exception) {
                        log(srcFile.getName() + " error compressing file : " + e.message)
                        e.printStackTrace()
                    }
                } else {
                    log("not compressing the file")
                }
            }
            return srcFile
        }

        /**
         * Does nothing when src is missing. Otherwise it creates newPath's missing parent folders
         * and tries a plain rename. Any exception in that step is swallowed and counts as a failed
         * rename.
         */
        fun moveFile(src: File, newPath: File) {
            if (src.exists()) {
                var rename = false
                try {
                    var parent = newPath.getParentFile()
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs()
                    }
                    rename = src.renameTo(newPath)
                } catch (e: Exception) {
                }
                if (rename) {
                    log("Rename Success " + rename)
                } else {
                    // rename failed: fall back to copy and delete. The copy is made beside the
                    // destination first, so a failed copy leaves the destination as it was; the
                    // source is removed only after the copy finishes.
                    val tmp = File(newPath.absolutePath + ".tmp")
                    // An IOException from this copy propagates out of moveFile before src is
                    // deleted.
                    Utils.copyFile(src.absolutePath, tmp.absolutePath)
                    if (newPath.exists()) {
                        newPath.delete()
                    }
                    tmp.renameTo(newPath)
                    src.delete()
                }
            }
        }

        /**
         * Adds one A4 portrait page per path, in list order, then saves to file_<millis>.pdf under
         * the app's external "files" folder and returns that path. An empty list returns an empty
         * string and writes nothing. When createPdf returns null, the path is still returned but
         * no file is saved. The page_margin and page_numbers preferences both default to true.
         */
        fun generatePDFinHaru(context: Context, mSP: SharedPreferences, filesToConvert: ArrayList<String>): String {
            log("generating pdf...")
            var pdfFile = ""


            if(filesToConvert.size > 0) {

                pdfFile = context.getExternalFilesDir("files")?.absolutePath + "/file_" + System.currentTimeMillis() + ".pdf"
                val margin = if (mSP.getBoolean("page_margin", true)) 110 else 0
                val pageNumber = mSP.getBoolean("page_numbers", true)
                val pdf = PdfDocument.createPdf()

                if (pdf != null) {

                    pdf.setCompressionMode(15)

                    for (i in 0 until filesToConvert.size) {


                        val page = pdf.addPage()
                        page.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT)

                        //page no.
                        if (pageNumber) {
                            page.setFontSize(15f)
                            page.beginText()
                            // The label reads "page / total", e.g. "3 / 5". It is right-aligned by
                            // hand: the text width plus 10 is taken off the page width to find its
                            // left edge. It sits in a band near the bottom because PDF y grows
                            // upward.
                            val text = (i + 1).toString() + " / " + filesToConvert.size
                            val textW = page.getTextWidth(text)
                            page.textRect(
                                page.getWidth() - textW - 10, 30f, page.getWidth(), 20f,
                                text, PdfPage.TextAlign.LEFT
                            )
                            page.endText()
                        }

                        val file = filesToConvert[i]
                        val bounds = BitmapFactory.Options()
                        bounds.inJustDecodeBounds = true
                        // This bounds-only decode reads the image size for comparison with the
                        // page area before any pixels are loaded.
                        BitmapFactory.decodeFile(file, bounds)


                        //get the mime type of the file
                        val type = getMimeType(file)
                        //fall back to jpeg
                        var mime = type?.lowercase()
                        // getMimeType returns "" for unknown extensions, so such files are encoded
                        // as JPEG. Lowercasing makes the png check below case-insensitive.
                        if (TextUtils.isEmpty(mime)) {
                            mime = "jpeg"
                        }

                        var bitmap: Bitmap? = null

                        // The margin is subtracted once from each dimension, so it covers both
                        // sides together. On a 595x842 A4 page with the margin on, the area is
                        // 485x731.
                        val reqWidth = (page.getWidth() - margin).toInt()
                        val reqHeight = (page.getHeight() - margin).toInt()

                        var imageWidth = 0
                        var imageHeight = 0
                        // Images already inside the area are drawn at their own pixel size. An
                        // unreadable file reports -1 for both sizes, takes this branch and decodes
                        // to null. That page is left blank apart from its number.
                        if (bounds.outWidth <= reqWidth && bounds.outHeight <= reqHeight) {
                            //prevent resizing if bitmap is already within the bounds
                            log("Bitmap within size for PDF.")
                            bitmap = BitmapFactory.decodeFile(file)


                            imageWidth = bounds.outWidth
                            imageHeight = bounds.outHeight
                        } else {
                            log("Bitmap too big for PDF. Needs to be reiszed")
                            // Oversized images are fitted twice. The first call fixes the on-page
                            // size: a 3000x4000 photo in 485x731 becomes 485x646. The second
                            // decodes for 970x1462, giving 970x1293 pixels, which are drawn into
                            // the 485x646 box at higher density.
                            bitmap = createScaledBitmap(file, reqWidth, reqHeight)


                            if (bitmap != null) {
                                imageWidth = bitmap.getWidth()
                                imageHeight = bitmap.getHeight()
                                bitmap.recycle()

                                // decode at double resolution, drawn at the size measured above
                                bitmap = createScaledBitmap(file, reqWidth * 2, reqHeight * 2)
                            }
                        }

                        if (bitmap != null) {


                            // Bitmap.createScaledBitmap returns its input when the size is
                            // unchanged, and createScaledBitmap then recycles that input. A bitmap
                            // arriving here recycled is therefore decoded again at full size from
                            // the file.
                            if (bitmap.isRecycled) {
                                bitmap = BitmapFactory.decodeFile(file)
                            }

                            val stream = ByteArrayOutputStream()
                            Utils.log("mime : " + mime)


                            if (mime != null) {
                                // PNG sources are re-encoded as PNG and all others as quality-100
                                // JPEG, matching the draw call that reads those bytes.
                                if (mime.contains("png") && bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                    val byteArray = stream.toByteArray()
                                    // The image is centered by placing its lower-left corner at
                                    // half the free space on each axis. A 485x646 image on a
                                    // 595x842 page starts near (55, 98).
                                    page.drawPngImage(
                                        byteArray,
                                        (page.getWidth() - imageWidth) / 2f,
                                        (page.getHeight() - imageHeight) / 2f,
                                        imageWidth.toFloat(),
                                        imageHeight.toFloat()
                                    )
                                } else if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                    val byteArray = stream.toByteArray()
                                    page.drawJpegImage(
                                        byteArray,
                                        (page.getWidth() - imageWidth) / 2f,
                                        (page.getHeight() - imageHeight) / 2f,
                                        imageWidth.toFloat(),
                                        imageHeight.toFloat()
                                    )
                                }
                            }

                        } else {
                            log("Bitmap is null")
                        }
                    }


                    // Saving happens only after every page has been added.
                    pdf.saveToFile(pdfFile)
                    pdf.close()
                    log("pdf file -> " + pdfFile)
                }
            }
            return pdfFile
        }


        /**
         * Fits an image file inside dstWidth x dstHeight while keeping its aspect ratio. A
         * bounds-only pass reads the source size, a second pass decodes with subsampling, and a
         * matrix gives the fit scale. The result can be smaller than the box on one axis. It
         * returns null when an IOException occurs, such as for a missing file.
         */
        fun createScaledBitmap(pathOfInputImage: String, dstWidth: Int, dstHeight: Int): Bitmap? {
            try {
                Log.d("ImageEdit", " path: " + pathOfInputImage + "w: " + dstWidth + " h: " + dstHeight)
                var `in`: InputStream = FileInputStream(pathOfInputImage)
                var options: BitmapFactory.Options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(`in`, null, options)
                `in`.close()
                val srcWidth = options.outWidth
                val srcHeight = options.outHeight
                `in` = FileInputStream(pathOfInputImage)
                options = BitmapFactory.Options()
                // Takes the source-to-target ratio on the tighter axis, using integer division.
                // BitmapFactory rounds this down to a power of two, and 1 or less means no
                // subsampling. For 3000x4000 into 485x731 this gives max(6, 5) = 6, which is
                // applied as 4 and yields 750x1000.
                options.inSampleSize = Math.max(srcWidth / dstWidth, srcHeight / dstHeight)
                val unscaledBitmap: Bitmap = BitmapFactory.decodeStream(`in`, null, options)!!
                `in`.close()
                val matrix = Matrix()
                matrix.postRotate(0f)
                // CENTER applies one scale to both axes, the smaller ratio, so values[0] and
                // values[4] are equal. Only the scale is used, not the offset. For 750x1000 into
                // 485x731 this is min(0.647, 0.731), giving 485x646.
                matrix.setRectToRect(
                    RectF(0f, 0f, unscaledBitmap.getWidth().toFloat(), unscaledBitmap.getHeight().toFloat()),
                    RectF(0f, 0f, dstWidth.toFloat(), dstHeight.toFloat()), Matrix.ScaleToFit.CENTER
                )
                val values = FloatArray(9)
                matrix.getValues(values)
                val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(
                    unscaledBitmap, (unscaledBitmap.getWidth() * values[0]).toInt(),
                    (unscaledBitmap.getHeight() * values[4]).toInt(), true
                )
                // If the size was unchanged, scaledBitmap is this same object, so this recycle
                // also affects the returned bitmap.
                if (!unscaledBitmap.isRecycled) {
                    unscaledBitmap.recycle()
                }
                return scaledBitmap
            } catch (e: IOException) {
                return null
            }

        }

        /**
         * Looks up the type by the file name's extension through the JDK file name map, not by
         * content. Only if that throws does it try Android's MimeTypeMap. It returns "" rather
         * than null for an empty path or an unknown type.
         */
        private fun getMimeType(path: String): String? {
            val res = try {
                if (TextUtils.isEmpty(path)) "" else URLConnection.getFileNameMap().getContentTypeFor(path)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    // With no dot in the path, lastIndexOf gives -1 and the whole path is used as
                    // the extension.
                    val tmp = path.substring(path.lastIndexOf('.') + 1, path.length)
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmp)
                } catch (e2: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            return if (TextUtils.isEmpty(res)) "" else res
        }
    }
}
