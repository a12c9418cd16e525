/*
 * Robolectric tests with native graphics that drive the image-editing screens through their views
 * and then check the pixels that were written. Helpers write solid-colour test images under the
 * app's external "docs" folder, send finger strokes as MotionEvent sequences and pick red in the
 * colour-picker dialog. Between steps they either idle the main looper or wait until a worker
 * result appears. Results are read back from the activity's result intent or by decoding the saved
 * file. Colour checks go through a tolerance because JPEG re-encoding shifts channel values.
 */
package mobile.scanner.pdf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import mobile.scanner.pdf.activity.AddSignatureActivity
import mobile.scanner.pdf.activity.CreateSignatureActivity
import mobile.scanner.pdf.activity.DrawingActivity
import mobile.scanner.pdf.activity.EmptyActivity
import mobile.scanner.pdf.activity.FiltersActivity
import mobile.scanner.pdf.activity.ImageAntiCounterfeitActivity
import mobile.scanner.pdf.activity.ImagePaintActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Image tools (issue 7): filters, paint, anti-counterfeit, signatures, sketch. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageToolsTest {
    /**
     * Application context shared by the helpers for resolving external and internal file
     * directories.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** A JPEG (or PNG) of one colour, [w] x [h], written at [file]. */
    private fun picture(file: File, w: Int, h: Int, color: Int, png: Boolean = false): String {
        // The parent directory may not exist yet in a fresh test environment; mkdirs creates it.
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        FileOutputStream(file).use {
            // Quality 100 keeps JPEG drift small, but pixels can still differ slightly, which is
            // why colours are compared through near.
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
        }
        return file.absolutePath
    }

    /**
     * A file in the app's external "docs" directory, where several screens are expected to write
     * their output.
     */
    private fun docs(name: String) = File(context.getExternalFilesDir("docs"), name)

    /** Runs the main looper (and its frames) until [done], while worker threads go on. */
    private fun waitFor(done: () -> Boolean) = waitForMainLooper(60000, 50, done)

    /** A finger stroke on [view] through the given points (view coordinates). */
    private fun stroke(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time t, and each event time is 20 ms after the one before, so
        // the view sees a single continuous gesture.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0))
        }
        // Lets handlers posted by the touch processing run before the caller checks state.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    /**
     * Eight points along the vertical middle, from 15% to 85% of the width in 10% steps (0.15 + 7
     * × 0.1 = 0.85), giving one horizontal stroke.
     */
    private fun across(view: View) = Array(8) { view.width * (0.15f + it * 0.1f) to view.height / 2f }

    /** Opens the colour picker with [button] and picks pure red in it (saturation and value at full). */
    private fun pickRed(button: View) {
        button.performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The picker dialog is the platform AlertDialog, unlike the androidx dialogs used in the
        // other tests.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val square = dialog.findViewById<View>(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
        // A tap at the top-right corner of the saturation/value square selects full saturation and
        // full value.
        stroke(square, square.width - 1f to 0f, square.width - 1f to 0f)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    private fun pixel(path: String, x: Int, y: Int) = BitmapFactory.decodeFile(path).getPixel(x, y)

    /**
     * Sums the absolute RGB differences and accepts totals below 45, so JPEG noise passes while
     * clearly different colours fail; alpha is ignored.
     */
    private fun near(expected: Int, actual: Int) = Math.abs(Color.red(expected) - Color.red(actual)) +
        Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 45

    /**
     * Opens the filter screen on a 60×40 blue-ish JPEG, applies the filter at list position 1,
     * confirms, and returns the finished activity with the source path.
     */
    private fun filtered(replace: Boolean): Pair<Activity, String> {
        val path = picture(docs("filter.jpg"), 60, 40, Color.rgb(60, 60, 200))
        val intent = Intent(context, FiltersActivity::class.java).putExtra("file", path).putExtra("replace", replace)
        val controller = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup()
        val activity = controller.get()
        // Thumbnails are built off the main thread; the list is complete when it holds one more
        // entry than the filter pack.
        waitFor { activity.thumbnailItemList.size == 1 + MyFilterPack.getFilterPack(context).size }
        val recycler = activity.mBinding.filterRecycler
        waitFor { recycler.findViewHolderForAdapterPosition(1) != null }
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.attachment_item).performClick()
        // The filtered output is produced asynchronously; done is only pressed once an altered
        // file exists.
        waitFor { !activity.mAlteredFiles.isNullOrEmpty() }
        activity.mBinding.doneButton.performClick()
        assertTrue(activity.isFinishing)
        // Drives the activity through the rest of its lifecycle so the next call can start a new
        // one cleanly.
        controller.pause().stop().destroy()
        return activity to path
    }

    @Test
    fun i1FiltersReplaceTheFileOrReturnACopy() {
        val (replaced, path) = filtered(true)
        assertEquals(Activity.RESULT_OK, shadowOf(replaced).resultCode)
        // With replace set, the source file itself no longer holds the original colour at its
        // centre.
        assertFalse(near(Color.rgb(60, 60, 200), pixel(path, 30, 20)))

        val (copied, original) = filtered(false)
        val copy = shadowOf(copied).resultIntent.getStringExtra("result")!!
        // Without replace, the result is a separate path, and the original keeps its colour while
        // the copy changes.
        assertNotEquals(original, copy)
        assertTrue(near(Color.rgb(60, 60, 200), pixel(original, 30, 20)))
        assertFalse(near(Color.rgb(60, 60, 200), pixel(copy, 30, 20)))
    }

    @Test
    fun filterThumbnailsGetSeparateBitmaps() {
        val shared = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        MyThumbnailsManager.clearThumbs()
        MyFilterPack.getFilterPack(context).forEach { f ->
            MyThumbnailsManager.addThumb(com.zomato.photofilters.utils.ThumbnailItem().apply { image = shared; filter = f })
        }
        val thumbs = MyThumbnailsManager.processThumbs(context)
        // Every thumbnail gets a distinct bitmap object, none of them the shared input, all at the
        // input's 8×6 size, and the input's pixels stay grey.
        assertEquals(thumbs.size, thumbs.map { System.identityHashCode(it.image) }.toSet().size)
        assertTrue(thumbs.none { it.image === shared })
        assertTrue(thumbs.all { it.image.width == 8 && it.image.height == 6 })
        assertEquals(Color.GRAY, shared.getPixel(4, 3))
        MyThumbnailsManager.clearThumbs()
    }

    @Test
    fun i2PaintWithAColourUndoAndSaveOverTheFile() {
        // A 960×720 black image, so its centre (480, 360) lies on the horizontal stroke and (480,
        // 20) near the top stays untouched.
        val path = picture(docs("paint.jpg"), 960, 720, Color.BLACK)
        val controller = Robolectric.buildActivity(ImagePaintActivity::class.java, Intent().putExtra("file", path)).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        pickRed(activity.mBinding.colorPicker)
        val finger = activity.mBinding.finger
        stroke(finger, *across(finger))
        stroke(finger, *across(finger))
        // Two identical strokes and one undo leave one red stroke, so the centre must still be
        // red.
        activity.mBinding.undo.performClick()
        // Reads the in-memory result through the view's drawable, which is expected to be a
        // BitmapDrawable.
        val painted = (finger.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertTrue(near(Color.RED, painted.getPixel(480, 360)))
        shadowOf(activity).clickMenuItem(R.id.menu_done)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Done writes the painted image over the source file.
        assertTrue(near(Color.RED, pixel(path, 480, 360)))
        assertTrue(near(Color.BLACK, pixel(path, 480, 20)))
    }

    /**
     * Opens the watermark screen on a 300×400 dark grey image, enters "SECRET" with large text,
     * tiled or centred, and waits for the output bitmap built off the main thread.
     */
    private fun watermarked(tile: Boolean): Pair<ImageAntiCounterfeitActivity, String> {
        val path = picture(docs("anti.jpg"), 300, 400, Color.rgb(40, 40, 40))
        val activity = Robolectric.buildActivity(ImageAntiCounterfeitActivity::class.java, Intent().putExtra("file", path)).setup().get()
        activity.mBinding.editContent.performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.text)!!.setText("SECRET")
        dialog.findViewById<View>(if (tile) R.id.tile else R.id.center)!!.performClick()
        dialog.findViewById<View>(R.id.large_text)!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.mOutputBitmap != null }
        return activity to path
    }

    /**
     * The background has red 40, so any pixel with red above 120 in the rectangle counts as
     * watermark.
     */
    private fun marked(bitmap: Bitmap, x0: Int, y0: Int, x1: Int, y1: Int): Boolean {
        for (x in x0 until x1) for (y in y0 until y1) if (Color.red(bitmap.getPixel(x, y)) > 120) return true
        return false
    }

    @Test
    fun i3WatermarkSaveOverOrAsCopyAndShare() {
        val (activity, path) = watermarked(true)
        // Grants the watermark feature so saving goes ahead instead of opening the upgrade dialog
        // tested below.
        activity.mFeaturesList = arrayListOf(BaseActivity.FEATURE_ANTI_COUNTERFEIT)
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertNotNull(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
        // The save dialog's second item (index 1) saves a copy: the result keeps the source path,
        // reports no overwrite, puts the marked copy in "docs" and leaves the source unmarked.
        activity.mBinding.doneButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val result = shadowOf(activity).resultIntent
        val copy = result.getStringExtra("newfile")!!
        assertEquals(path, result.getStringExtra("file"))
        assertFalse(result.getBooleanExtra("overwrite", true))
        assertEquals(context.getExternalFilesDir("docs"), File(copy).parentFile)
        assertTrue(marked(BitmapFactory.decodeFile(copy), 0, 0, 300, 400))
        assertFalse(marked(BitmapFactory.decodeFile(path), 0, 0, 300, 400))

        val (again, path2) = watermarked(false)
        again.mFeaturesList = arrayListOf(BaseActivity.FEATURE_ANTI_COUNTERFEIT)
        // The first item (index 0) overwrites: the new file is the source path and it now carries
        // the mark.
        again.mBinding.doneButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(path2, shadowOf(again).resultIntent.getStringExtra("newfile"))
        assertTrue(marked(BitmapFactory.decodeFile(path2), 0, 0, 300, 400))
    }

    @Test
    fun sharingBeforeAWatermarkAsksForOne() {
        val path = picture(docs("anti.jpg"), 300, 400, Color.rgb(40, 40, 40))
        val activity = Robolectric.buildActivity(ImageAntiCounterfeitActivity::class.java, Intent().putExtra("file", path)).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // No share intent is started; a dialog asks for a watermark instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!
        assertEquals(activity.getString(R.string.create_watermark_msg), message.text.toString())
    }

    @Test
    fun tiledWatermarkCoversThePageCentredOneOnlyTheMiddle() {
        val tiled = watermarked(true).first.mOutputBitmap!!
        // A tiled mark reaches both the top-left and the bottom-right corner regions.
        assertTrue(marked(tiled, 0, 0, 100, 130) && marked(tiled, 200, 270, 300, 400))
        val centred = watermarked(false).first.mOutputBitmap!!
        assertTrue(marked(centred, 100, 130, 200, 270))
        // A centred mark covers the middle band but not the 60×60 corners.
        assertFalse(marked(centred, 0, 0, 60, 60) || marked(centred, 240, 340, 300, 400))
    }

    @Test
    fun savingAWatermarkWithoutTheFeatureOpensTheUpgradeDialog() {
        val (activity, path) = watermarked(true)
        activity.mFeaturesList = arrayListOf()
        activity.mBinding.doneButton.performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // single() demands that exactly one dialog fragment is present, and it must be showing
        // while the screen stays open and the file stays unmarked.
        val upgrade = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertTrue(upgrade.dialog!!.isShowing)
        assertFalse(activity.isFinishing)
        assertFalse(marked(BitmapFactory.decodeFile(path), 0, 0, 300, 400))
    }

    @Test
    fun i4PlaceASavedSignatureAndSaveIt() {
        val sigDir = context.getExternalFilesDir("signature")!!
        // Clears saved signatures so the holder shows only the one written next.
        sigDir.listFiles()?.forEach { it.delete() }
        // A 60×30 blue PNG; PNG keeps the exact colour, so later checks compare for equality.
        picture(File(sigDir, "sig_1.png"), 60, 30, Color.BLUE, png = true)
        val page = picture(docs("page.jpg"), 200, 280, Color.WHITE)
        val intent = Intent().putExtra("path", page).putExtra("number", "1/1")
        val controller = Robolectric.buildActivity(AddSignatureActivity::class.java, intent).setup()
        val activity = controller.get()
        // The screen is paused and resumed before the signature holder is checked.
        controller.pause().resume()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(1, activity.mBinding.signatureHolder.childCount)
        val signature = activity.mBinding.signatureHolder.getChildAt(0)
        signature.performClick()
        // Two clicks place two copies of the signature, both starting at the centre of the sticker
        // view.
        signature.performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val sticker = activity.mBinding.stickerView
        val cx = sticker.width / 2f
        val cy = sticker.height / 2f
        stroke(sticker, cx - 30 to cy - 15, cx - 30 to cy - 15) // delete handle of the second copy
        // Drags the remaining copy by (+40, +20), centring it at (cx+40, cy+20).
        stroke(sticker, cx to cy, cx + 20 to cy + 10, cx + 40 to cy + 20, cx + 40 to cy + 20) // move
        // The corner sits at half-size (30, 15) from the new centre; dragging it to (45, 22.5)
        // from the centre is 1.5×, so the sticker spans cx-5..cx+85 and cy-2.5..cy+42.5.
        stroke(sticker, cx + 70 to cy + 35, cx + 85 to cy + 42.5f, cx + 85 to cy + 42.5f) // scale 1.5x by its corner
        activity.mBinding.doneButton.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(page, result.getStringExtra("path"))
        val saved = BitmapFactory.decodeFile(result.getStringExtra("sigpath"))
        // The saved image has the sticker view's size, transparent outside the sticker.
        assertEquals(sticker.width, saved.width)
        // (cx+80, cy+40) is only inside the sticker after scaling, and (cx-20, cy-10) lay inside
        // the original centred copies but is now empty.
        assertEquals(Color.BLUE, saved.getPixel(cx.toInt() + 80, cy.toInt() + 40))
        assertEquals(0, Color.alpha(saved.getPixel(cx.toInt() - 20, cy.toInt() - 10)))
        assertEquals(0, Color.alpha(saved.getPixel(1, 1)))
    }

    @Test
    fun i5CreateSignatureDrawColourClearSave() {
        val sigDir = context.getExternalFilesDir("signature")!!
        // Emptying the folder lets single() below find the newly saved file.
        sigDir.listFiles()?.forEach { it.delete() }
        val activity = Robolectric.buildActivity(CreateSignatureActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val pad = activity.mBinding.signaturePad
        stroke(pad, *across(pad))
        // Clearing the pad after the first stroke means only the red stroke drawn afterwards is
        // saved.
        activity.mBinding.removeContent.performClick()
        assertTrue(pad.isEmpty)
        pickRed(activity.mBinding.colorPicker)
        stroke(pad, *across(pad))
        activity.mBinding.doneButton.performClick()
        assertTrue(activity.isFinishing)
        val saved = sigDir.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("sig_\\d+\\.png")))
        val bitmap = BitmapFactory.decodeFile(saved.absolutePath)
        // Some pixel on the middle row must be red and mostly opaque, proving the chosen colour
        // reached the PNG.
        assertTrue((0 until bitmap.width).any { near(Color.RED, bitmap.getPixel(it, bitmap.height / 2)) && Color.alpha(bitmap.getPixel(it, bitmap.height / 2)) > 200 })
    }

    @Test
    fun i6EmptyActivityMakesTheSignatureBitmap() {
        val activity = Robolectric.buildActivity(EmptyActivity::class.java, Intent(context, EmptyActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val pad = activity.mBinding.signaturePad
        stroke(pad, *across(pad))
        activity.mBinding.doneButton.performClick()
        assertFalse(pad.isEmpty)
        assertNotNull(pad.getTransparentSignatureBitmap(true))
    }

    /**
     * Draws a stroke, undoes and redoes it while checking that the undo and redo buttons show and
     * hide, saves, and returns the path reported under "added".
     */
    private fun sketch(intent: Intent): String {
        val activity = Robolectric.buildActivity(DrawingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val b = activity.mBinding
        // Nothing has been drawn yet, so undo is hidden.
        assertEquals(View.GONE, b.undo.visibility)
        stroke(b.myCanvas, *across(b.myCanvas))
        b.undo.performClick()
        assertEquals(View.VISIBLE, b.redo.visibility)
        b.redo.performClick()
        // Redo hides once nothing remains to redo.
        assertEquals(View.GONE, b.redo.visibility)
        b.save.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra("added")!!
    }

    @Test
    fun i7SketchForTheLibraryThePageViewerAndQuickPdf() {
        // With an item id, the sketch is a new file in "docs" with a white background and the
        // stroke across its middle.
        val forDoc = sketch(Intent().putExtra("itemid", "doc1"))
        assertEquals(context.getExternalFilesDir("docs"), File(forDoc).parentFile)
        val bitmap = BitmapFactory.decodeFile(forDoc)
        assertTrue(near(Color.WHITE, bitmap.getPixel(2, 2)))
        assertFalse(near(Color.WHITE, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)))

        val page = picture(docs("sketch_page.jpg"), 120, 90, Color.YELLOW)
        // With a path, the stroke is drawn over that page in place, keeping its 120 px width and
        // leaving the yellow above the stroke.
        assertEquals(page, sketch(Intent().putExtra("path", page)))
        assertEquals(120, BitmapFactory.decodeFile(page).width)
        assertFalse(near(Color.YELLOW, pixel(page, 60, 45)))
        assertTrue(near(Color.YELLOW, pixel(page, 60, 5)))

        val folder = File(context.filesDir, "quickpdf").apply { mkdirs() }
        // With a folder, the sketch is saved inside that folder.
        assertEquals(folder, File(sketch(Intent().putExtra("docfolder", folder.absolutePath))).parentFile)
    }
}
