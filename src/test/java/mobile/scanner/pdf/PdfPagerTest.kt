package mobile.scanner.pdf

import android.app.Activity
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.activity.DrawingActivity
import mobile.scanner.pdf.activity.FilePagerActivity
import mobile.scanner.pdf.activity.FiltersActivity
import mobile.scanner.pdf.activity.ImageAntiCounterfeitActivity
import mobile.scanner.pdf.activity.ImagePaintActivity
import mobile.scanner.pdf.activity.MetadataActivity
import mobile.scanner.pdf.activity.PdfPasswordActivity
import mobile.scanner.pdf.activity.PrintOutputActivity
import mobile.scanner.pdf.activity.PrintScreenActivity
import mobile.scanner.pdf.model.DocItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The page viewer (issue 9, P1-P5) and document to PDF (Q8). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfPagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun resetFileProvider() {
        warmUpNativeGraphics(context.cacheDir)
        clearFileProviderRoots()
    }

    @After
    fun stopGlide() = Glide.tearDown()

    /** Pages 1..n of a document "d1", [w] = 100 + 10 * page. */
    private fun document(n: Int): List<String> {
        val pages = (1..n).map { i ->
            val file = File(context.getExternalFilesDir("docs"), "p$i.jpg")
            val bitmap = Bitmap.createBitmap(100 + i * 10, 150, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(0, i * 50, 0))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        }
        NewDBManager(context).addDocument(DocItem().apply { mId = "d1"; name = "Receipts"; mFiles = pages.joinToString("") { File(it).name + "|" } })
        return pages
    }

    private fun pager(pages: List<String>, start: Int): ActivityController<FilePagerActivity> {
        val intent = Intent().putStringArrayListExtra("files", ArrayList(pages)).putExtra("start", pages[start])
            .putExtra("title", "Receipts").putExtra("id", "d1").putExtra("type", 3)
        return Robolectric.buildActivity(FilePagerActivity::class.java, intent).setup()
    }

    private fun waitFor(done: () -> Boolean) = waitForMainLooper(30000, 100, done)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun started(a: Activity) = shadowOf(a).nextStartedActivityForResult.intent

    private fun widths(pdf: PDDocument) = (0 until pdf.numberOfPages).map { i ->
        val tokens = PDFStreamParser(pdf.getPage(i)).apply { parse() }.tokens
        (tokens[tokens.indexOfFirst { (it as? Operator)?.name == "cm" } - 6] as COSNumber).floatValue()
    }

    private fun sentPdf(a: Activity): PDDocument {
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val sent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("application/pdf", sent.type)
        return PDDocument.load(context.contentResolver.openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM)!!))
    }

    @Test
    fun p1_swipeSubtitleAndFullScreen() {
        val a = pager(document(3), 1).get()
        assertEquals("Receipts", a.supportActionBar!!.title)
        assertEquals("2/3", a.supportActionBar!!.subtitle)
        a.mBinding.itemsPager.setCurrentItem(2, false)
        assertEquals("3/3", a.supportActionBar!!.subtitle)
        a.mBinding.fullScreen.performClick()
        assertEquals(View.GONE, a.mBinding.buttons.visibility)
        assertFalse(a.supportActionBar!!.isShowing)
        a.onBackPressed()
        assertEquals(View.VISIBLE, a.mBinding.buttons.visibility)
        assertTrue(a.supportActionBar!!.isShowing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun p2_editsOfThePageUpdateTheDocument() {
        val pages = document(3)
        // opened from the document's screen, which gets the viewer's result back
        val doc = Robolectric.buildActivity(DocsActivity::class.java, Intent().putExtra("type", 2).putExtra("id", "d1")).setup()
        val list = doc.get().mBinding.itemsRecycler
        waitFor { list.adapter?.itemCount == 3 }
        row(list, 1).findViewById<View>(R.id.attachment_item).performClick()
        val open = shadowOf(doc.get()).nextStartedActivityForResult
        val a = Robolectric.buildActivity(FilePagerActivity::class.java, open.intent).setup().get()
        a.mBinding.rotateRight.performClick()
        waitFor { BitmapFactory.decodeFile(pages[1])?.width == 150 }

        a.mBinding.freeCrop.performClick()
        val crop = shadowOf(a).nextStartedActivityForResult
        assertEquals(com.scanlibrary.ScanActivity::class.java.name, crop.intent.component!!.className)
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        a.mBinding.paint.performClick()
        assertEquals(ImagePaintActivity::class.java.name, started(a).component!!.className)
        shadowOf(a).clickMenuItem(R.id.menu_filters)
        assertTrue(started(a).run { component!!.className == FiltersActivity::class.java.name && getBooleanExtra("replace", false) })
        shadowOf(a).clickMenuItem(R.id.menu_edit_canvas)
        assertEquals(pages[1], started(a).apply { assertEquals(DrawingActivity::class.java.name, component!!.className) }.getStringExtra("path"))

        // anti-counterfeit as a copy: the new page goes after its source, in the document too
        shadowOf(a).clickMenuItem(R.id.menu_anti_counterfeit)
        val stamp = shadowOf(a).nextStartedActivityForResult
        assertEquals(ImageAntiCounterfeitActivity::class.java.name, stamp.intent.component!!.className)
        val copy = File(File(pages[1]).parent, "p2_copy.jpg").apply { writeBytes(File(pages[1]).readBytes()) }.absolutePath
        shadowOf(a).receiveResult(stamp.intent, Activity.RESULT_OK,
            Intent().putExtra("overwrite", false).putExtra("file", pages[1]).putExtra("newfile", copy))
        assertEquals(listOf(pages[0], pages[1], copy, pages[2]), a.mFiles)
        assertEquals(2, a.mBinding.itemsPager.currentItem)
        assertEquals("p1.jpg|p2.jpg|p2_copy.jpg|p3.jpg|", NewDBManager(context).loadDocuments()[0].mFiles)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("added", false))
        // a later delete in the same visit keeps the copy
        a.mBinding.itemsPager.setCurrentItem(3, false)
        a.deleteCurrentFile()
        assertEquals("p1.jpg|p2.jpg|p2_copy.jpg|", NewDBManager(context).loadDocuments()[0].mFiles)
        val deleted = shadowOf(a).resultIntent
        assertTrue(deleted.getBooleanExtra("added", false))
        // and so does a later in-place edit
        a.mBinding.itemsPager.setCurrentItem(1, false)
        a.mBinding.paint.performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Robolectric's setResult(int) keeps the last Intent where Android clears it: the edit must set its own
        assertNotSame(deleted, shadowOf(a).resultIntent)
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        shadowOf(doc.get()).receiveResult(open.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        ShadowLooper.idleMainLooper()
        assertEquals("p1.jpg|p2.jpg|p2_copy.jpg|", NewDBManager(context).loadDocuments()[0].mFiles)
        assertEquals(3, list.adapter!!.itemCount)
        doc.pause().stop().destroy()
    }

    @Test
    fun p3_deleteLeavesADeletionMarker() {
        val pages = document(2)
        val a = pager(pages, 0).get()
        shadowOf(a).clickMenuItem(R.id.menu_delete)
        ShadowLooper.idleMainLooper()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(File(pages[0]).exists())
        assertEquals(listOf(pages[1]), a.mFiles)
        assertEquals("1/1", a.supportActionBar!!.subtitle)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(NewDBManager(context).loadDeletedFiles().any { it.mRecordId == pages[0] && it.mType == 3 })
        a.deleteCurrentFile()
        assertTrue(a.isFinishing)
    }

    @Test
    fun p4_shareAsImageOrOnePagePdf() {
        val pages = document(2)
        val controller = pager(pages, 1)
        val a = controller.get()
        shadowOf(a).clickMenuItem(R.id.menu_share)
        ShadowLooper.idleMainLooper()
        dialog().listView.performItemClick(null, 0, 0)
        val image = shadowOf(a).nextStartedActivity
        assertEquals("image/*", image.type)
        shadowOf(a).clickMenuItem(R.id.menu_share)
        ShadowLooper.idleMainLooper()
        dialog().listView.performItemClick(null, 1, 0)
        sentPdf(a).use { assertEquals(listOf(120f), widths(it)) }
        val temp = File(a.mCreatedFile)
        assertTrue(temp.exists())
        controller.pause().stop().destroy()
        assertFalse(temp.exists())
    }

    @Test
    fun p5_saveToTheGallery() {
        val pages = document(1)
        val a = pager(pages, 0).get()
        shadowOf(a).clickMenuItem(R.id.menu_gallery_save)
        // no descriptor is left open on the gallery copy
        assertFalse(File("/proc/self/fd").listFiles()!!.any { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrDefault("").contains("/Pictures/") })
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        context.contentResolver.query(collection, null, null, null, null)!!.use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("p1.jpg", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)))
            assertEquals("Pictures/PDF Scanner/", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)))
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.IS_PENDING)))
            val saved = ContentUris.withAppendedId(collection, c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
            assertTrue(File(pages[0]).readBytes().contentEquals(context.contentResolver.openInputStream(saved)!!.readBytes()))
        }
    }

    @Test
    fun q8_documentToPdfWithItsOptionsAndResultScreen() {
        val pages = document(3)
        val intent = Intent().putExtra("files", ArrayList(pages)).putExtra("title", "Receipts" as CharSequence).putExtra("id", "d1")
        val a = Robolectric.buildActivity(PrintScreenActivity::class.java, intent).setup().get()
        assertEquals("Receipts", a.supportActionBar!!.title)
        val rv = a.mPagesView.recyclerView
        val first = row(rv, 0)
        first.findViewById<View>(R.id.move_down).performClick()
        assertEquals(listOf(pages[1], pages[0], pages[2]), a.mFiles)
        first.findViewById<View>(R.id.delete_button).performClick()
        assertEquals(listOf(pages[1], pages[2]), a.mFiles)
        assertTrue(File(pages[0]).exists())

        a.mBinding.pdfPassword.performClick()
        assertEquals(PdfPasswordActivity::class.java.name, started(a).component!!.className)
        a.mBinding.metadata.performClick()
        assertEquals(MetadataActivity::class.java.name, started(a).component!!.className)
        a.mBinding.pdfSettings.performClick()
        assertEquals(SettingsActivity::class.java.name, started(a).component!!.className)
        shadowOf(a).clearNextStartedActivities()

        a.mBinding.generatePdf.performClick()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val output = shadowOf(a).nextStartedActivity
        assertEquals(PrintOutputActivity::class.java.name, output.component!!.className)
        val pdf = File(output.getStringExtra("path")!!)
        PDDocument.load(pdf).use { assertEquals(listOf(120f, 130f), widths(it)) }

        val result = Robolectric.buildActivity(PrintOutputActivity::class.java, output).setup().get()
        result.mBinding.shareFile.performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(result).nextStartedActivity.action)
        result.mBinding.viewFile.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(result).nextStartedActivity.action)
        result.mBinding.saveToDevice.performClick()
        val save = shadowOf(result).nextStartedActivityForResult
        assertEquals(pdf.name, save.intent.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(context.cacheDir, "out.pdf").apply { createNewFile() }
        shadowOf(result).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        waitFor { target.length() == pdf.length() }
    }
}
