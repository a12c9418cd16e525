/*
 * Drives the QR scanner and its result screen under Robolectric, using a synthetic camera frame. A
 * frame is encoded with zxing and pushed through the shadow camera's preview callback. The scanner
 * is then expected to beep and start the result screen for a result, with the decoded text and
 * format. The result screen's copy, share, open and Up actions are checked on that same intent,
 * and its Up result is fed back so the scanner finishes with the text. A second test tells a URL
 * from plain text by type label, open button visibility and icon pixel.
 */
package mobile.scanner.pdf

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.view.View
import com.budiyev.android.codescanner.CodeScanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import mobile.scanner.pdf.activity.QrScanResultActivity
import mobile.scanner.pdf.activity.QrScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** QR scanner (issue 11): scan a code from the camera (T3), the result screen for a URL and for text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The camera's preview frame (NV21) of a QR code of [text], made with zxing. */
    private fun qrFrame(text: String, size: Int): ByteArray {
        // The matrix is size x size, and m[x, y] is true for a dark module.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // The NV21 layout is a full-size luma plane followed by interleaved chroma at quarter
        // resolution, so size*size*3/2 bytes in all; for size 300 that is 90000 + 45000 = 135000.
        // The chroma is filled with 128, which is neutral, so only the luma carries the code.
        val frame = ByteArray(size * size * 3 / 2) { 128.toByte() }
        // Only the luma plane is written, row by row at y*size+x: dark modules become 0 and light
        // ones 255, which is -1 as a signed byte.
        for (y in 0 until size) for (x in 0 until size) frame[y * size + x] = if (m[x, y]) 0 else 255.toByte()
        return frame
    }

    /**
     * Returns a decoded drawable's top-left pixel, used as a fingerprint to compare against the
     * bitmap of the icon on screen.
     */
    private fun pixel(res: Int) = BitmapFactory.decodeResource(app.resources, res).getPixel(0, 0)

    /**
     * Opens the result screen with the same "result" and "format" extras that the scanner's intent
     * is asserted to carry in the first test.
     */
    private fun result(text: String) = Robolectric.buildActivity(QrScanResultActivity::class.java,
        Intent(app, QrScanResultActivity::class.java).putExtra("result", text).putExtra("format", "QR_CODE")).setup().get()

    // T3
    @Test
    fun scannedCodeBeepsOpensTheResultAndItsActionsUseTheText() {
        // Without media info for a data source the shadow player cannot prepare; every source gets
        // a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(300, 0) }
        // The permission is granted before setup, because the scanner opens the camera while it is
        // being set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(QrScannerActivity::class.java).setup().get()
        val camera = CodeScanner::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(scanner.mCodeScanner) as Camera
        // The preview size must match the 300 x 300 frame handed over below.
        camera.parameters = camera.parameters.apply { setPreviewSize(300, 300) }
        val text = "https://example.org/menu?table=7"
        shadowOf(camera).invokePreviewCallback(qrFrame(text, 300))

        // Taking the recorded start consumes it, so a second call would return the next one.
        val open = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(QrScannerActivity.ACTIVITY_SCAN_RESULT, open.requestCode)
        assertEquals(text, open.intent.getStringExtra("result"))
        assertEquals("QR_CODE", open.intent.getStringExtra("format"))
        // The beep player is a private field; isPlaying being true shows the sound started on the
        // decode.
        val beep = QrScannerActivity::class.java.getDeclaredField("mSoundPlayer")
            .apply { isAccessible = true }.get(scanner) as android.media.MediaPlayer
        assertTrue(beep.isPlaying)

        // The result screen is built from the very intent the scanner sent, so the extras make a
        // full round trip.
        val controller = Robolectric.buildActivity(QrScanResultActivity::class.java, open.intent).setup()
        val r = controller.get()
        r.mBinding.copyClipboard.performClick()
        assertEquals(text, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        r.mBinding.shareLayout.performClick()
        // Share goes through a chooser, so the ACTION_SEND intent is the one wrapped under
        // EXTRA_INTENT.
        val share = shadowOf(r).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))
        r.mBinding.openLayout.performClick()
        // Open is started directly, with ACTION_VIEW and the text as its data.
        val view = shadowOf(r).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(text, view.dataString)

        // Up hands the text back; the scanner passes it on to its caller and closes
        shadowOf(r).clickMenuItem(android.R.id.home)
        assertEquals(Activity.RESULT_OK, shadowOf(r).resultCode)
        // Replays the result screen's reply into the scanner under the original request code taken
        // from open.intent.
        shadowOf(scanner).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(r).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(text, shadowOf(scanner).resultIntent.getStringExtra("result"))
        assertTrue(scanner.isFinishing)
    }

    // a URL shows the link type and can be opened; plain text shows the text type and no open
    @Test
    fun resultScreenTellsAUrlFromPlainText() {
        // A host and path with no scheme must still be typed as a URL and offer open.
        val url = result("www.example.com/page").mBinding
        assertEquals(app.getString(R.string.result_type_url), url.resultTypeText.text.toString())
        assertEquals(View.VISIBLE, url.openLayout.visibility)
        assertEquals(pixel(R.drawable.ic_result_url), (url.resultTypeIcon.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        val text = result("Meet at gate 4 at noon").mBinding
        assertEquals(app.getString(R.string.result_type_text), text.resultTypeText.text.toString())
        // Plain text hides the open action altogether.
        assertEquals(View.GONE, text.openLayout.visibility)
        assertEquals(pixel(R.drawable.ic_result_text), (text.resultTypeIcon.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        assertEquals("Meet at gate 4 at noon", text.resultTxt.text.toString())
    }
}
