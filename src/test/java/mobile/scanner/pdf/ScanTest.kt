/*
 * Tests the document-scan flow under Robolectric: the crop screen, the camera, the two page-review
 * screens and help. The picture helper draws a light quadrilateral at known fractional corners on
 * a dark ground and saves it as a JPEG, so found corners, crop sizes and colours can be checked by
 * sampling pixels. Background work is awaited either by polling the main looper or by queuing a
 * latch behind AsyncTask's serial executor. Screens are chained by reading the next started intent
 * from the shadow and replaying replies with receiveResult. Each test starts with
 * clearFileProviderRoots.
 */
package mobile.scanner.pdf

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import com.scanlibrary.HelpActivity
import com.scanlibrary.NewScanActivity
import com.scanlibrary.ScanActivity
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mobile.scanner.pdf.activity.ImageAntiCounterfeitActivity
import mobile.scanner.pdf.activity.PostScanPagerActivity
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.view.PolygonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Scan (issue 8): crop (C1), the camera (C2), page review (C3, C4), help (C5). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun clearRoots() = clearFileProviderRoots()

    /** The page's corners as fractions of the picture: top-left, top-right, bottom-left, bottom-right. */
    private val corners = listOf(0.15f to 0.10f, 0.85f to 0.15f, 0.10f to 0.90f, 0.90f to 0.85f)

    /** A JPEG, w x h, of a light quadrilateral page (colour [page]) on a dark ground, at filesDir/scans/[name]. */
    private fun picture(name: String, w: Int = 800, h: Int = 1200, page: Int = Color.rgb(240, 240, 230)): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(40, 40, 40))
        val path = Path()
        // Visits the corners in the order 0, 1, 3, 2 (top-left, top-right, bottom-right,
        // bottom-left), so the path goes round the outline instead of crossing itself. For 800 x
        // 1200 the top-left corner lands at (0.15*800, 0.10*1200) = (120, 120).
        listOf(0, 1, 3, 2).map { corners[it] }.forEachIndexed { i, (x, y) -> if (i == 0) path.moveTo(x * w, y * h) else path.lineTo(x * w, y * h) }
        path.close()
        canvas.drawPath(path, Paint().apply { color = page })
        val file = File(app.filesDir, "scans/$name")
        file.parentFile!!.mkdirs()
        // Quality 95 is lossy, which is why the colour checks below use thresholds rather than
        // exact values.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    /** Null while the file is being written. */
    private fun size(path: String) = BitmapFactory.decodeFile(path)?.let { it.width to it.height }

    private fun waitFor(done: () -> Boolean) = waitForMainLooper(30000, 50, done)

    private fun crop(intent: Intent): ScanActivity {
        val activity = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        // The polygon becomes visible only after the corners have been detected.
        waitFor { activity.findViewById<View>(R.id.polygonView).visibility == View.VISIBLE }
        return activity
    }

    private fun cropIntent(file: String) = Intent(app, ScanActivity::class.java).putExtra("file", file)

    /**
     * Expects a BitmapDrawable in the view and throws a ClassCastException otherwise.
     */
    private fun shown(activity: Activity, id: Int) = (activity.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    private fun scan(activity: ScanActivity): Bitmap {
        activity.findViewById<View>(R.id.scanButton).performClick()
        // Child 1 of the flipper is the result page that holds the cropped image.
        waitFor { activity.findViewById<ViewFlipper>(R.id.flipper).displayedChild == 1 }
        return shown(activity, R.id.scannedImage)
    }

    private fun drag(view: View, from: PointF, to: PointF) {
        val t = SystemClock.uptimeMillis()
        // Down, move and up, 20 ms apart with meta state 0, in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to.x, to.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to.x, to.y, 0))
    }

    private fun Bitmap.center() = getPixel(width / 2, height / 2)

    /** Runs [action], waits for AsyncTask's serial executor to finish what it started, and shows the result. */
    private fun effect(activity: Activity, action: () -> Unit): Bitmap {
        action()
        // Idling first lets the click handler run and submit its background task.
        ShadowLooper.idleMainLooper()
        val done = CountDownLatch(1)
        // The serial executor runs tasks in order, so this latch counts down only after every task
        // queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        assertTrue(done.await(30, TimeUnit.SECONDS))
        // The second idle delivers the finished task's main-thread result to the screen.
        ShadowLooper.idleMainLooper()
        return shown(activity, R.id.scannedImage)
    }

    private fun dragTopLeftOut(polygon: PolygonView) {
        // The polygon's points sit inside the view offset by the scanPadding dimension. Pressing
        // at point plus pad hits the handle, and dropping at (pad, pad) puts the corner on the
        // picture's (0, 0), which the next assertion checks.
        val pad = app.resources.getDimension(R.dimen.scanPadding)
        val corner = polygon.getPoints()[0]!!
        drag(polygon, PointF(corner.x + pad, corner.y + pad), PointF(pad, pad))
    }

    /**
     * A pixel counts as grey when its red, green and blue channels are equal.
     */
    private fun isGrey(p: Int) = Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p)

    // C1
    @Test
    fun cropFindsTheCornersTakesADraggedCornerAppliesEffectsRotatesAndOverwritesTheFile() {
        val file = picture("page.jpg")
        val activity = crop(cropIntent(file))
        val polygon = activity.findViewById<PolygonView>(R.id.polygonView)
        // The picture is shown scaled down, so the expected corners are the source fractions times
        // 800 or 1200 times this scale.
        val scale = shown(activity, R.id.sourceImageView).width / 800f
        val found = polygon.getPoints()
        corners.forEachIndexed { k, (x, y) ->
            assertEquals(x * 800 * scale, found[k]!!.x, 3f)
            assertEquals(y * 1200 * scale, found[k]!!.y, 3f)
        }
        // The top-left corner dragged onto the picture's own corner takes in some dark ground.
        dragTopLeftOut(polygon)
        assertEquals(PointF(0f, 0f), polygon.getPoints()[0])
        val cropped = scan(activity)
        // The dragged corner takes in dark ground at the top-left, while the centre stays on the
        // light page.
        assertTrue(Color.red(cropped.getPixel(2, 2)) < 100)
        assertTrue(Color.red(cropped.center()) > 200)
        // The crop's size is kept to check the rotations that follow.
        val (cw, ch) = cropped.width to cropped.height

        // Effects and rotations run one after another on AsyncTask's serial executor.
        assertTrue(isGrey(effect(activity) { activity.findViewById<View>(R.id.grayMode).performClick() }.center()))
        // The page colour (240, 240, 230) is not grey, so magic colour must leave colour in the
        // image.
        assertFalse(isGrey(effect(activity) { activity.findViewById<View>(R.id.magicColor).performClick() }.center()))
        val bw = effect(activity) { activity.findViewById<View>(R.id.BWMode).performClick() }
        // Black and white turns the centre pure white, and row 2 holds only pure black or white.
        assertTrue(bw.center() == Color.WHITE && (0 until bw.width).all { bw.getPixel(it, 2) == Color.WHITE || bw.getPixel(it, 2) == Color.BLACK })
        // Each quarter turn swaps the sides. Starting from cw x ch, a right turn gives width ch, a
        // left turn gives cw, and a second left turn gives ch; the saved file is therefore ch x
        // cw.
        for ((item, width) in listOf(R.id.menu_rotate_right to ch, R.id.menu_rotate_left to cw, R.id.menu_rotate_left to ch)) {
            assertEquals(width, effect(activity) { shadowOf(activity).clickMenuItem(item) }.width)
        }

        activity.findViewById<View>(R.id.doneButton).performClick()
        waitFor { activity.isFinishing }
        // The closing screen still draws the page it shows.
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(file, shadowOf(activity).resultIntent.getStringExtra("file"))
        // Done sends back -1 here, where the intent carried no continue_scan.
        assertEquals(-1, shadowOf(activity).resultIntent.getIntExtra("continue_scan", 0))
        assertEquals(ch to cw, size(file))
        val saved = BitmapFactory.decodeFile(file).let { it.getPixel(it.width / 2, it.height / 2) }
        // The saved centre must be near white and neutral, with red and blue within 8 of each
        // other.
        assertTrue(Color.red(saved) > 240 && Math.abs(Color.red(saved) - Color.blue(saved)) < 8)
        // With no cleartemp extra the temp folder ends up empty; the next test passes false and
        // finds files left in it.
        assertFalse(File(app.filesDir, "temp").listFiles()!!.any())
    }

    // C1: the extra file (the unfiltered page) gets the same crop; Next returns the caller's continue_scan.
    @Test
    fun cropAppliesTheSameQuadToTheExtraFileAndNextReturnsContinueScan() {
        val file = picture("filtered.jpg")
        // A bluish page, so the extra file's own colours can be told apart after its crop.
        val extra = picture("original.jpg", page = Color.rgb(150, 190, 255))
        val activity = crop(cropIntent(file).putExtra("extrafile", extra).putExtra("cleartemp", false).putExtra("continue_scan", 6))
        scan(activity)
        // Back on the crop page the crop is dropped; the next one starts again from both sources.
        activity.onBackPressed()
        dragTopLeftOut(activity.findViewById(R.id.polygonView))
        val cropped = scan(activity)
        activity.findViewById<View>(R.id.nextScanButton).performClick()
        waitFor { activity.isFinishing }
        assertEquals(6, shadowOf(activity).resultIntent.getIntExtra("continue_scan", 0))
        // The extra file is cut to the same size as the crop that was shown.
        assertEquals(cropped.width to cropped.height, size(extra))
        val copy = BitmapFactory.decodeFile(extra)
        // Its centre keeps its own blue colour while its top-left pixel is dark ground, so the
        // same quad was applied to it.
        assertTrue(Color.blue(copy.center()) > Color.red(copy.center()) + 60 && Color.blue(copy.getPixel(2, 2)) < 100)
        assertTrue(File(app.filesDir, "temp").listFiles()!!.any())
    }

    // Scaling: corners found on the shown copy crop the full-size picture at full size.
    @Test
    fun cornersOnTheShownCopyAreScaledToTheFullSizePicture() {
        // At 1200 x 1800 the shown copy is narrower than 800, so the corners must be scaled back
        // up to the full size.
        val activity = crop(cropIntent(picture("big.jpg", 1200, 1800)))
        assertTrue(shown(activity, R.id.sourceImageView).width < 800)
        val cropped = scan(activity)
        // Longer horizontal side: (0.10, 0.90) to (0.90, 0.85); longer vertical one: (0.15, 0.10) to (0.10, 0.90).
        assertEquals(Math.hypot(0.8 * 1200, 0.05 * 1800), cropped.width.toDouble(), 20.0)
        assertEquals(Math.hypot(0.05 * 1200, 0.8 * 1800), cropped.height.toDouble(), 20.0)
    }

    // Corner ordering and shape validity
    @Test
    fun cornersAreKeyedByPositionAndOnlyAConvexUntwistedFrameIsValid() {
        val view = PolygonView(app, null)
        // The input is shuffled, and the result is still keyed 0 to 3 as top-left, top-right,
        // bottom-left, bottom-right.
        val ordered = view.getOrderedPoints(listOf(PointF(90f, 85f), PointF(15f, 10f), PointF(10f, 90f), PointF(85f, 15f)))
        assertEquals(listOf(PointF(15f, 10f), PointF(85f, 15f), PointF(10f, 90f), PointF(90f, 85f)), (0..3).map { ordered[it] })
        assertTrue(view.isValidShape(ordered))
        // Bottom corners swapped: the frame crosses itself.
        assertFalse(view.isValidShape(mapOf(0 to ordered[0]!!, 1 to ordered[1]!!, 2 to ordered[3]!!, 3 to ordered[2]!!)))
        // A corner pushed inside: not convex.
        assertFalse(view.isValidShape(ordered + (3 to PointF(30f, 30f))))
        // A frame with only three corners is invalid.
        assertFalse(view.isValidShape(ordered - 2))
        // Three corners on a line: no area there.
        assertFalse(view.isValidShape(mapOf(0 to PointF(0f, 0f), 1 to PointF(50f, 0f), 2 to PointF(0f, 50f), 3 to PointF(25f, 25f))))
    }

    private fun camera(intent: Intent = Intent(app, MainScanActivity::class.java)): MainScanActivity {
        // The permission is granted before setup, because the camera is opened while the screen is
        // being set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(MainScanActivity::class.java, intent).setup().get()
    }

    private fun shoot(activity: MainScanActivity) {
        activity.findViewById<View>(R.id.shutter).performClick()
        // Runs the picture callbacks posted by the shutter.
        ShadowLooper.idleMainLooper()
    }

    // C2
    @Test
    fun cameraTakesPagesAtTheChosenResolutionAndReturnsTheReviewedFiles() {
        val activity = camera()
        activity.findViewById<View>(R.id.toggle_camera).performClick()
        // The first toggle switches to camera 1; the second toggle switches back.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        activity.findViewById<View>(R.id.toggle_camera).performClick()
        activity.findViewById<View>(R.id.change_resolution).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.change_resolution_photo_holder)!!.performClick()
        val sizes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals("640 x 480 (0.3 MP)", sizes.adapter.getItem(1))
        sizes.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        shoot(activity)
        shoot(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.last_photo_video_preview).visibility)
        activity.findViewById<View>(R.id.doneButton).performClick()

        // Done hands every page taken to the review screen for a result.
        val review = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PostScanPagerActivity::class.java.name, review.intent.component!!.className)
        val files = review.intent.getStringArrayListExtra("files")!!
        assertEquals(2, files.size)
        // The stand-in's picture: a light page on a dark table.
        files.map { BitmapFactory.decodeFile(it) }.forEach { assertEquals(640 to 480, it.width to it.height); assertTrue(Color.red(it.center()) > 200 && Color.red(it.getPixel(5, 5)) < 80) }
        // Replaying a reviewed list finishes the camera and passes the same list up to its caller.
        shadowOf(activity).receiveResult(review.intent, Activity.RESULT_OK, Intent().putExtra("files", files))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(files, shadowOf(activity).resultIntent.getStringArrayListExtra("files"))
    }

    private fun review(vararg files: String) = Robolectric.buildActivity(PostScanPagerActivity::class.java,
        Intent(app, PostScanPagerActivity::class.java).putStringArrayListExtra("files", arrayListOf(*files))).setup().get()

    // C2 retake, and the retake result replacing the page
    @Test
    fun retakeTakesOnePictureThatReplacesTheCurrentPage() {
        val first = picture("a.jpg")
        val second = picture("b.jpg")
        val pager = review(first, second)
        pager.mBinding.itemsPager.setCurrentItem(1, false)
        // Retake works on the page currently shown, here the second one.
        pager.mBinding.retake.performClick()
        val retake = shadowOf(pager).nextStartedActivityForResult
        assertEquals(MainScanActivity::class.java.name, retake.intent.component!!.className)
        assertEquals(pager.ACTIVITY_RETAKE, retake.requestCode)

        val camera = camera(retake.intent)
        shoot(camera)
        // In retake mode the camera finishes after a single shot and returns its picture under
        // "path".
        assertTrue(camera.isFinishing)
        val path = shadowOf(camera).resultIntent.getStringExtra("path")!!
        assertTrue(File(path).exists())
        shadowOf(pager).receiveResult(retake.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The new picture replaces the current page in both lists, and the replaced file is
        // deleted.
        assertEquals(listOf(first, path), pager.mAlteredFiles)
        assertEquals(listOf(first, path), pager.mFiles)
        assertFalse(File(second).exists())
    }

    // C3
    @Test
    fun reviewRotatesFiltersCropsWatermarksSharesDeletesAndReturnsThePages() {
        val first = picture("r1.jpg", 400, 600)
        val second = picture("r2.jpg", 400, 600)
        val pager = review(first, second)
        assertEquals("1/2", pager.supportActionBar!!.subtitle)
        shadowOf(pager).clickMenuItem(R.id.menu_rotate_right)
        // Rotation rewrites the page's file in place, so the test waits for 600 x 400 and for the
        // rotation flag to clear.
        waitFor { size(first) == 600 to 400 && !pager.mRotationInProgress }

        pager.mBinding.filters.performClick()
        waitFor { pager.mBinding.filterRecycler.visibility == View.VISIBLE && pager.mBinding.filterRecycler.childCount > 1 }
        pager.mBinding.filterRecycler.getChildAt(1).findViewById<View>(R.id.attachment_item).performClick()
        // The filter writes a new file for the page; the test waits until the path changes and the
        // file has content.
        waitFor { pager.mAlteredFiles[0] != first && File(pager.mAlteredFiles[0]).length() > 0 }
        val filtered = pager.mAlteredFiles[0]

        pager.mBinding.crop.performClick()
        val crop = shadowOf(pager).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, crop.intent.component!!.className)
        // Crop gets the filtered file to edit and the original as "extrafile", and cleartemp is
        // false, so the first test's shared-quad path applies.
        assertEquals(filtered, crop.intent.getStringExtra("file"))
        assertEquals(first, crop.intent.getStringExtra("extrafile"))
        assertFalse(crop.intent.getBooleanExtra("cleartemp", true))

        shadowOf(pager).clickMenuItem(R.id.menu_anti_counterfeit)
        val anti = shadowOf(pager).nextStartedActivityForResult
        assertEquals(ImageAntiCounterfeitActivity::class.java.name, anti.intent.component!!.className)
        // Anti-counterfeit is given the page's original file, not the filtered one.
        assertEquals(first, anti.intent.getStringExtra("file"))
        val copy = picture("copy.jpg", 400, 600)
        // With overwrite false, the returned copy is inserted after its page and the pager moves
        // to it.
        shadowOf(pager).receiveResult(anti.intent, Activity.RESULT_OK,
            Intent().putExtra("file", first).putExtra("newfile", copy).putExtra("overwrite", false))
        assertEquals(listOf(filtered, copy, second), pager.mAlteredFiles)
        assertEquals(1, pager.mBinding.itemsPager.currentItem)
        assertEquals("2/3", pager.supportActionBar!!.subtitle)

        shadowOf(pager).clickMenuItem(R.id.menu_share)
        val share = shadowOf(pager).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // Share sends all three pages in one ACTION_SEND_MULTIPLE through a chooser.
        assertEquals(3, share.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)

        shadowOf(pager).clickMenuItem(R.id.menu_delete)
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(File(copy).exists())

        pager.mBinding.doneButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pager).resultCode)
        // Done returns the pages that remain, in order.
        assertEquals(listOf(filtered, second), shadowOf(pager).resultIntent.getStringArrayListExtra("files"))
    }

    // C4
    @Test
    fun newScanActivityReviewsThePagesItIsGiven() {
        val page = picture("n1.jpg", 400, 600)
        val activity = Robolectric.buildActivity(NewScanActivity::class.java,
            Intent(app, NewScanActivity::class.java).putStringArrayListExtra("files", arrayListOf(page))).setup().get()
        assertEquals("1/1", activity.supportActionBar!!.subtitle)
        shadowOf(activity).clickMenuItem(R.id.menu_rotate_left)
        waitFor { size(page) == 600 to 400 && !activity.mRotationInProgress }
        // An anti-counterfeit copy joins both page lists after its page.
        shadowOf(activity).clickMenuItem(R.id.menu_anti_counterfeit)
        val copy = picture("n2.jpg", 400, 600)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("file", page).putExtra("newfile", copy).putExtra("overwrite", false))
        assertEquals("2/2", activity.supportActionBar!!.subtitle)
        activity.mBinding.doneButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(page, copy), shadowOf(activity).resultIntent.getStringArrayListExtra("files"))
        // Started without a "files" extra, the screen finishes straight away.
        assertTrue(Robolectric.buildActivity(NewScanActivity::class.java).setup().get().isFinishing)
    }

    // C5
    @Test
    fun helpShowsHowToScanAndUpCloses() {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.help_title), activity.supportActionBar!!.title)
        val steps = activity.findViewById<android.view.ViewGroup>(R.id.help_steps)
        assertEquals(6, steps.childCount)
        // Step 4 is at child index 3.
        assertEquals(app.getString(R.string.help_step_4), (steps.getChildAt(3) as TextView).text.toString())
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
