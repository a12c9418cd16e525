/*
 * Robolectric tests that drive the quick PDF screen the way a user would: adding, reordering and
 * deleting pages, the per-page options, watermark, password and metadata settings, PDF generation,
 * and the PDF and image histories. Each test builds a QuickPdfActivity through startQuick or
 * quickWithPages, feeds it results from the scanner, gallery or sketch screens with receiveResult,
 * and polls with waitFor until the background work settles. The resulting file is opened with
 * PdfBox so its pages, drawn images, text, encryption and document information can be checked.
 * Static bitmaps on the activities and config flags are shared across tests, so reset and unpaid
 * restore them around every test.
 */
package mobile.scanner.pdf

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.cos.COSString
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import mobile.scanner.pdf.activity.AddSignatureActivity
import mobile.scanner.pdf.activity.DrawingActivity
import mobile.scanner.pdf.activity.FiltersActivity
import mobile.scanner.pdf.activity.ImagePaintActivity
import mobile.scanner.pdf.activity.MetadataActivity
import mobile.scanner.pdf.activity.PdfPasswordActivity
import mobile.scanner.pdf.activity.PrintScreenActivity
import mobile.scanner.pdf.activity.QuickPdfActivity
import mobile.scanner.pdf.activity.SubscriptionActivity
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.helper.SimpleItemTouchHelperCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Quick PDF (issue 9, Q1-Q6): pages, options, watermark, password and metadata, the PDF, the histories. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // The watermark and signature holders live on the activity classes, not on instances, so
        // they outlive each test and must be cleared before the next one starts.
        QuickPdfActivity.mWaterMarkedBitmap = null
        QuickPdfActivity.mSignatureBitmap.clear()
        PrintScreenActivity.mWaterMarkedBitmap = null
        context.config.enablePdfPassword = false
        // Native graphics mode is on, so the graphics stack is exercised once against the cache
        // folder before any bitmaps are made.
        warmUpNativeGraphics(context.cacheDir)
        clearFileProviderRoots()
        // Camera permission is granted up front so the camera menu item opens the scanner instead
        // of asking for permission.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun unpaid() {
        // Resets the subscription setting that the paid-feature tests write, and tears down Glide
        // so its loaders do not carry over into the next test.
        context.config.activeSubscription = ""
        Glide.tearDown()
    }

    /**
     * Writes a solid-colour JPEG of the given size at quality 90 and returns its absolute path;
     * parent folders are created first, since callers pass folders that may not exist yet.
     */
    private fun picture(file: File, w: Int = 100, h: Int = 150, color: Int = Color.BLUE): String {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    private fun waitFor(done: () -> Boolean) = waitForMainLooper(30000, 600, done)

    /**
     * setup() runs the activity through create, start and resume, but the page list's adapter is
     * attached only later, so rows are not touched until it appears.
     */
    private fun startQuick(): QuickPdfActivity {
        val a = Robolectric.buildActivity(QuickPdfActivity::class.java, Intent().putExtra("files", true)).setup().get()
        waitFor { a.mDocMakerView.recyclerView.adapter != null }
        return a
    }

    /** Quick PDF with [n] pages, added as the in-app scanner hands them back. */
    private fun quickWithPages(n: Int, w: Int = 100, h: Int = 150) = startQuick().also { scanInto(it, n, w, h) }

    /**
     * Each picture is 10 px wider than the last with a stronger red, so pages stay apart in the
     * PDF: with n = 3 and w = 100 the widths are 110, 120 and 130. The wait needs both the new
     * count and the hidden progress, because pages may be counted before the progress ends.
     */
    private fun scanInto(a: QuickPdfActivity, n: Int, w: Int = 100, h: Int = 150) {
        val before = a.mImagesForDoc.size
        shadowOf(a).clickMenuItem(R.id.menu_camera)
        val scan = shadowOf(a).nextStartedActivityForResult
        assertEquals(MainScanActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(a).clearNextStartedActivities() // the scanner's start is not left for a later wait to find
        val files = ArrayList((1..n).map { picture(File(context.cacheDir, "scan$it.jpg"), w + it * 10, h, Color.rgb(it * 40, 0, 0)) })
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("files", files))
        waitFor { a.mImagesForDoc.size == before + n && !a.isProgressVisible() }
    }

    /** Taps a control as a user would: it must be shown, with a size a finger can hit. */
    private fun tap(view: View) {
        // Fails when the view is hidden or has zero size, which performClick alone would not
        // catch.
        assertTrue("not shown", view.isShown && view.width > 0 && view.height > 0)
        view.performClick()
    }

    private fun tap(row: View, id: Int) = tap(row.findViewById<View>(id))

    /**
     * The most recently shown dialog, as an AlertDialog; pickItem, pressButton and message all act
     * on it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    private fun pickItem(index: Int) {
        dialog().listView.performItemClick(null, index, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * The looper is idled first so a dialog posted by the last click is shown before its button is
     * looked up, then again so the button's handler runs.
     */
    private fun pressButton(which: Int) {
        ShadowLooper.idleMainLooper()
        dialog().getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Makes the PDF from the document page and returns its file. */
    private fun generate(a: QuickPdfActivity): File {
        // The share_file control appears only on the result screen, so its presence marks a
        // finished PDF; mCreatedFile must be set by then.
        a.mBinding.generatePdfNew.performClick()
        waitFor { a.findViewById<View>(R.id.share_file) != null }
        return File(a.mCreatedFile!!)
    }

    /**
     * Pops the next started activity, so two calls in a row check two successive sends. It must be
     * a send of the given MIME type, and its stream Uri is returned.
     */
    private fun sentStream(a: Activity, type: String): Uri {
        val sent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(type, sent.type)
        return sent.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    /** Width of each image drawn on the page (the "cm" matrix of each drawImage). */
    private fun drawnWidths(page: PDPage): List<Float> {
        // Every cm operator takes six numbers, the first being the horizontal scale, which for an
        // unrotated image equals its drawn width; that operand sits six tokens before the
        // operator.
        val tokens = PDFStreamParser(page).apply { parse() }.tokens
        return tokens.indices.filter { (tokens[it] as? Operator)?.name == "cm" }.map { (tokens[it - 6] as COSNumber).floatValue() }
    }

    /** A copy of [list] that notes the thread of each insertion. */
    private fun <T> addsNoted(list: ArrayList<T>, threads: MutableSet<Thread>) = object : ArrayList<T>(list) {
        // Only the indexed add is overridden, so only insertions at an index are recorded;
        // ArrayList's plain add(element) does not pass through it.
        override fun add(index: Int, element: T) {
            threads.add(Thread.currentThread())
            super.add(index, element)
        }
    }

    /**
     * All string operands in the page's content stream, which is where page-number text shows up.
     */
    private fun texts(page: PDPage) = PDFStreamParser(page).apply { parse() }.tokens.filterIsInstance<COSString>().map { it.string }

    @Test
    fun q1_pagesAreAddedReorderedAndDeleted() {
        // the empty screen shows its add control: the gallery adds a page, then the scanner two
        val a = startQuick()
        tap(a.mDocMakerView.addSomthing)
        val gallery = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        val picked = picture(File(context.cacheDir, "picked.jpg"))
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(picked))))
        waitFor { a.mImagesForDoc.size == 1 && !a.isProgressVisible() }
        // the scanned pages join the page and history lists on the main thread, which the lists' adapters read
        val threads = HashSet<Thread>()
        // Both lists are swapped for recording copies before the scan. The assertion then also
        // fails when no indexed insertion happens at all, since the set would be empty.
        a.mImagesForDoc = addsNoted(a.mImagesForDoc, threads)
        a.mRecentFiles = addsNoted(a.mRecentFiles, threads)
        scanInto(a, 2)
        assertEquals(setOf(Thread.currentThread()), threads)
        val pages = ArrayList(a.mImagesForDoc)

        // sketch adds a page at the end
        shadowOf(a).clickMenuItem(R.id.menu_sketch)
        val sketch = shadowOf(a).nextStartedActivityForResult
        assertEquals(DrawingActivity::class.java.name, sketch.intent.component!!.className)
        // The sketch is written into the activity's image folder, and its path comes back in the
        // "added" extra.
        val drawn = picture(File(a.mImageFolder, "sketch.jpg"))
        shadowOf(a).receiveResult(sketch.intent, Activity.RESULT_OK, Intent().putExtra("added", drawn))
        waitFor { a.mImagesForDoc.size == 4 && !a.isProgressVisible() }
        assertEquals(drawn, a.mImagesForDoc[3])

        // up/down buttons
        val rv = a.mDocMakerView.recyclerView
        // Moving row 1 up swaps the first two pages; moving the same page down again puts it
        // third, which gives pages 1, 2, 0. Every reorder is saved asynchronously, hence the wait
        // until the stored list matches.
        tap(row(rv, 1), R.id.move_up)
        assertEquals(listOf(pages[1], pages[0], pages[2]), a.mImagesForDoc.take(3))
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }
        tap(row(rv, 1), R.id.move_down)
        assertEquals(listOf(pages[1], pages[2], pages[0]), a.mImagesForDoc.take(3))
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }
        // drag: the long press picks the row up, each step of the drag moves it
        val held = rv.getChildViewHolder(row(rv, 0))
        val next = rv.findViewHolderForAdapterPosition(1)!!
        held.itemView.findViewById<View>(R.id.image).performLongClick()
        // The long press shows a picked-up row by scaling it to 1.1.
        assertEquals(1.1f, held.itemView.scaleX)
        val drag = SimpleItemTouchHelperCallback(a.mAdapter)
        // onMove moves the held first page to position 1, then onItemMove(1, 2) moves it on to 2:
        // from pages 1, 2, 0 the order becomes 2, 0, 1. clearView ends the drag and triggers the
        // save.
        drag.onMove(rv, held, next)
        a.mAdapter.onItemMove(1, 2)
        drag.clearView(rv, held)
        assertEquals(listOf(pages[2], pages[0], pages[1]), a.mImagesForDoc.take(3))
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }

        // delete removes the page and its file (after the rows are renumbered)
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        // The clock was advanced just above so any delayed row update has run before the delete is
        // tapped.
        val gone = a.mImagesForDoc[0]
        tap(row(rv, 0), R.id.delete_button)
        waitFor { !a.isProgressVisible() }
        assertEquals(3, a.mImagesForDoc.size)
        assertFalse(File(gone).exists())
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }
    }

    @Test
    fun q2_pageOptions() {
        val a = quickWithPages(2)
        val rv = a.mDocMakerView.recyclerView
        val page = a.mImagesForDoc[0]
        // Options menu indices: 0 shares the image, 1 shares it as a one-page PDF, 2 to 4 open
        // these editing screens with the page path in "file", and 5 is the signature entry.
        val expected = listOf(ScanActivityName to 2, FiltersActivity::class.java.name to 3, ImagePaintActivity::class.java.name to 4)
        for ((screen, item) in expected) {
            tap(row(rv, 0), R.id.options_button)
            pickItem(item)
            val started = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(screen, started.component!!.className)
            assertEquals(page, started.getStringExtra("file"))
        }
        tap(row(rv, 0), R.id.options_button)
        pickItem(0)
        sentStream(a, "image/*")

        tap(row(rv, 1), R.id.options_button)
        pickItem(1)
        // The PDF is built in the background, so the test waits until something has been started
        // before reading it.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        PDDocument.load(context.contentResolver.openInputStream(sentStream(a, "application/pdf"))).use { assertEquals(1, it.numberOfPages) }

        // signature: added through AddSignatureActivity, then removed from the same option
        tap(row(rv, 1), R.id.options_button)
        pickItem(5)
        val sign = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddSignatureActivity::class.java.name, sign.intent.component!!.className)
        // The second of two pages is reported to the signature screen as "2/2".
        assertEquals("2/2", sign.intent.getStringExtra("number"))
        val sig = picture(File(context.getExternalFilesDir("signature"), "sig.png"))
        shadowOf(a).receiveResult(sign.intent, Activity.RESULT_OK, Intent().putExtra("sigpath", sig).putExtra("path", a.mImagesForDoc[1]))
        // A returned signature is recorded against the page path it was made for.
        assertEquals(sig, QuickPdfActivity.mSignatureBitmap[a.mImagesForDoc[1]])
        tap(row(rv, 1), R.id.options)
        // Once a page has a signature, the entry at index 5 turns into the remove action; picking
        // it empties the map and deletes the signature file.
        assertEquals(a.getString(R.string.remove_signature), dialog().listView.adapter.getItem(5).toString())
        pickItem(5)
        assertTrue(QuickPdfActivity.mSignatureBitmap.isEmpty())
        assertFalse(File(sig).exists())
    }

    @Test
    fun q3_watermarkGoesOnPreviewsAndIntoThePdf() {
        // The subscription is set before the screen is built, so the watermark dialog can be used.
        context.config.activeSubscription = SubscriptionActivity.SKU_PRO
        val a = quickWithPages(1)
        a.mBinding.antiCounterfeit.performClick()
        val d = dialog()
        d.findViewById<View>(R.id.on_button)!!.performClick()
        d.findViewById<EditText>(R.id.text)!!.setText("SECRET")
        d.findViewById<View>(R.id.large_text)!!.performClick()
        pressButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("SECRET", a.mWatermarkText)
        assertNotNull(QuickPdfActivity.mWaterMarkedBitmap)
        row(a.mDocMakerView.recyclerView, 0).let { // shown over the page
            val image = it.findViewById<View>(R.id.image)
            val mark = it.findViewById<View>(R.id.watermark_preview)
            // The preview overlays the page image: same parent, same top and same non-zero height.
            assertTrue(mark.isShown && mark.parent == image.parent && mark.top == image.top && mark.height == image.height && image.height > 0)
        }

        // centre mode is built off the main thread
        a.mBinding.antiCounterfeit.performClick()
        dialog().findViewById<View>(R.id.center)!!.performClick()
        // The bitmap is cleared first, so the wait below only ends once the centre-mode bitmap has
        // been built anew.
        QuickPdfActivity.mWaterMarkedBitmap = null
        pressButton(DialogInterface.BUTTON_POSITIVE)
        waitFor { QuickPdfActivity.mWaterMarkedBitmap != null }

        // Two images are drawn on the page: the page itself and the watermark over it.
        PDDocument.load(generate(a)).use { assertEquals(2, drawnWidths(it.getPage(0)).size) }
    }

    @Test
    fun q4_passwordAndMetadataGoIntoTheNextPdf() {
        val pw = Robolectric.buildActivity(PdfPasswordActivity::class.java).setup().get()
        pw.mBinding.enablePassword.isChecked = true
        pw.mBinding.password1.setText("abc")
        // The two entries differ by one letter, so the screen must stay open, show the mismatch
        // message and leave the password flag off.
        pw.mBinding.repeatPassword.setText("abd")
        pw.mBinding.doneButton.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(pw.isFinishing)
        assertEquals(pw.getString(R.string.password_mismatch), message())
        assertFalse(context.config.enablePdfPassword)
        // Spaces around the repeated entry are accepted, and the stored password is the trimmed
        // "abc".
        pw.mBinding.repeatPassword.setText(" abc ")
        pw.mBinding.doneButton.performClick()
        assertTrue(pw.isFinishing)
        assertEquals("abc", context.config.pdfPassword)

        // metadata needs the feature: without it the form is blocked
        val blocked = Robolectric.buildActivity(MetadataActivity::class.java).setup().get()
        // Without the subscription the click blocker covers the metadata form; with it the blocker
        // is gone.
        assertEquals(View.VISIBLE, blocked.mBinding.clickBlocker.visibility)
        context.config.activeSubscription = SubscriptionActivity.SKU_PRO
        val md = Robolectric.buildActivity(MetadataActivity::class.java).setup().get()
        assertEquals(View.GONE, md.mBinding.clickBlocker.visibility)
        md.mBinding.pdfTitle.setText("Tax 2026")
        md.mBinding.pdfAuthor.setText("Ann")
        md.mBinding.pdfSubject.setText("Receipts")
        md.mBinding.pdfKeywords.setText("tax")
        md.mBinding.doneButtonBg.performClick()
        assertTrue(md.isFinishing)

        val a = quickWithPages(2)
        val pdf = generate(a)
        // The AssertionError thrown inside the try is not caught, because only
        // InvalidPasswordException is, so opening without the password has to fail.
        try {
            PDDocument.load(pdf).close()
            throw AssertionError("opened without the password")
        } catch (expected: InvalidPasswordException) {
        }
        // Password and metadata were saved before this activity was built, and both end up in the
        // generated file.
        PDDocument.load(pdf, "abc").use {
            assertEquals(2, it.numberOfPages)
            assertEquals("Tax 2026", it.documentInformation.title)
            assertEquals("Ann", it.documentInformation.author)
            assertEquals("Receipts", it.documentInformation.subject)
            assertEquals("tax", it.documentInformation.keywords)
        }
    }

    @Test
    fun q5_pdfIsMadeAndShownSharedViewedSaved() {
        val a = quickWithPages(3)
        val pdf = generate(a)
        PDDocument.load(pdf).use { assertEquals(3, it.numberOfPages) }
        // Generating adds exactly one history row, matched by file name, and puts the file first
        // in the in-memory history.
        assertEquals(listOf(pdf.name), DBManager(context).loadPdfHistory().map { it.name })
        assertEquals(pdf.absolutePath, a.mPDFHistory[0].path)
        // Once the PDF is made, the page list is emptied, both in memory and in the database.
        waitFor { DBManager(context).loadDocImages().isEmpty() && a.mImagesForDoc.isEmpty() }

        a.findViewById<View>(R.id.share_file).performClick()
        assertEquals(pdf.length(), context.contentResolver.openInputStream(sentStream(a, "application/pdf"))!!.readBytes().size.toLong())
        a.findViewById<View>(R.id.view_file).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        a.findViewById<View>(R.id.save_to_device).performClick()
        val save = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.action)
        assertTrue(save.intent.getStringExtra(Intent.EXTRA_TITLE)!!.startsWith("Pdf_"))
        // The save target is created beforehand, and the copy is judged complete when its length
        // equals the PDF's.
        val target = File(context.cacheDir, "saved.pdf").apply { createNewFile() }
        shadowOf(a).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        waitFor { target.length() == pdf.length() }
    }

    @Test
    fun q5_unheldPaidFeaturesWarnFirstAndTheirPasswordIsLeftOut() {
        // The password is enabled without a subscription, so generating has to stop at a
        // restricted-feature warning.
        context.config.enablePdfPassword = true
        context.config.pdfPassword = "secret"
        val a = quickWithPages(1)
        a.mBinding.generatePdfNew.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(a.getString(R.string.feature_restricted), message())
        pressButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Declining the warning still produces the PDF, just without the paid password, so the
        // file is not encrypted.
        a.mBinding.generatePdfNew.performClick()
        pressButton(DialogInterface.BUTTON_NEGATIVE)
        waitFor { a.findViewById<View>(R.id.share_file) != null }
        PDDocument.load(File(a.mCreatedFile!!)).use { assertFalse(it.isEncrypted) }
    }

    @Test
    fun aFailedEncryptionEndsTheProgressWithNoPdf() {
        val a = quickWithPages(1)
        File(context.filesDir, "temp").writeText("x") // a file where the encrypted copy's folder goes: its write fails
        tap(row(a.mDocMakerView.recyclerView, 0), R.id.options_button)
        pickItem(1) // share the page as PDF
        waitFor { !a.isProgressVisible() }
        // Sharing the page as a PDF ends its progress without starting any send.
        assertNull(shadowOf(a).nextStartedActivity)
        a.mBinding.generatePdfNew.performClick()
        waitFor { !a.isProgressVisible() }
        // A full generate reports the problem in a toast and never reaches the result screen.
        assertEquals(a.getString(R.string.problem_pdf), ShadowToast.getTextOfLatestToast())
        assertNull(a.findViewById<View>(R.id.share_file))
    }

    @Test
    fun q6_pdfHistoryAndImageHistory() {
        val a = quickWithPages(1)
        val pdf = generate(a)
        // A second activity reads the saved history, which shows that the PDF row was stored
        // rather than only kept in memory.
        val b = startQuick()
        assertEquals(listOf(pdf.absolutePath), b.mPDFHistory.map { it.path })
        // Tab 2 holds the PDF history and tab 1 the image history.
        b.mBinding.tabs.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        val pdfRow = row(b.mHistoryView.historyList, 0)
        tap(pdfRow, R.id.share)
        waitFor { shadowOf(b).peekNextStartedActivity() != null }
        sentStream(b, "application/pdf")
        tap(pdfRow, R.id.open)
        waitFor { shadowOf(b).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(b).nextStartedActivity.action)
        tap(pdfRow, R.id.delete_button)
        // After the delete is confirmed, the row, its stored entry and the file are all gone, and
        // the empty-folder view is shown.
        pressButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(b.mPDFHistory.isEmpty() && DBManager(context).loadPdfHistory().isEmpty())
        assertFalse(pdf.exists())
        assertEquals(View.VISIBLE, b.mHistoryView.folderPdf.visibility)

        // the scanned page went to the image history: it can be added again, then deleted
        assertEquals(1, b.mRecentFiles.size)
        b.mBinding.tabs.getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        val imageRow = row(b.mImageHistoryView.historyList, 0)
        // Adding from the image history puts a separate copy on the page list: the kept history
        // file and the page file both exist under different paths.
        tap(imageRow, R.id.add_tolist)
        assertEquals(1, b.mImagesForDoc.size)
        val kept = File(b.mImageFolder, b.mRecentFiles[0].name)
        assertTrue(kept.exists() && File(b.mImagesForDoc[0]).exists() && kept.absolutePath != b.mImagesForDoc[0])
        // Deleting the history entry removes only the kept file, and the page copy stays.
        tap(imageRow, R.id.delete_button)
        pressButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(b.mRecentFiles.isEmpty() && DBManager(context).loadRecentFiles().isEmpty())
        assertFalse(kept.exists())
        assertTrue(File(b.mImagesForDoc[0]).exists())
    }

    @Test
    fun marginsAndPageNumbersFollowSettings() {
        // The second picture is 1020 by 1500, so page 2 draws a 1020-wide image, with margins and
        // page numbers at their default settings.
        val a = quickWithPages(2, 1000, 1500)
        val withBoth = PDDocument.load(generate(a)).use { Pair(drawnWidths(it.getPage(1))[0], texts(it.getPage(1))) }
        assertEquals(485f, withBoth.first, 1f)
        assertTrue(withBoth.second.contains("2 / 2"))

        // commit writes the settings at once, so the activity built next reads the new values.
        context.getSharedPreferences(Utils.PREFS_FILE_NAME, 0).edit().putBoolean("page_margin", false).putBoolean("page_numbers", false).commit()
        val b = quickWithPages(2, 1000, 1500)
        PDDocument.load(generate(b)).use {
            // With margins off, the expected width is 1020 scaled by 842/1500, about 572.6, and
            // page 2 holds no text.
            assertEquals(842f * 1020 / 1500, drawnWidths(it.getPage(1))[0], 2f)
            assertTrue(texts(it.getPage(1)).isEmpty())
        }
    }

    @Test
    fun pageOrderAfterAReorderIsKeptAndMadeIntoThePdf() {
        val a = quickWithPages(3)
        // Moving row 0 down turns widths 110, 120, 130 into 120, 110, 130. onItemMove(2, 1) then
        // brings the third page up, giving 120, 130, 110, which is the order the PDF pages must
        // follow.
        tap(row(a.mDocMakerView.recyclerView, 0), R.id.move_down)
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }
        a.mAdapter.onItemMove(2, 1)
        a.mDocMakerView.recyclerView.let { rv -> SimpleItemTouchHelperCallback(a.mAdapter).clearView(rv, rv.getChildViewHolder(row(rv, 1))) }
        waitFor { DBManager(context).loadDocImages() == a.mImagesForDoc }
        val order = ArrayList(a.mImagesForDoc)
        // A fresh activity loads the same order from storage.
        assertEquals(order, startQuick().mImagesForDoc)
        PDDocument.load(generate(a)).use { doc ->
            assertEquals(listOf(120f, 130f, 110f), (0 until 3).map { drawnWidths(doc.getPage(it))[0] })
        }
    }

    @Test
    fun passwordIsAppliedOnlyWithTheFeatureAndWhenEnabled() {
        // The password is set and the subscription held, but the password is used only once it is
        // also enabled.
        context.config.pdfPassword = "pw"
        context.config.activeSubscription = SubscriptionActivity.SKU_PRO
        PDDocument.load(generate(quickWithPages(1))).use { assertFalse(it.isEncrypted) }
        context.config.enablePdfPassword = true
        PDDocument.load(generate(quickWithPages(1)), "pw").use { assertTrue(it.isEncrypted) }
    }

    @Test
    fun filesNoHistoryRowReferencesArePruned() {
        val a = quickWithPages(1)
        val pdf = generate(a)
        // Stray files with no history row, next to a generated PDF, an image-history file and a
        // page registered through addImageItem. Starting the screen deletes only the strays.
        val strayPdf = File(context.getExternalFilesDir("files"), "stray.pdf").apply { writeText("x") }
        val strayImage = File(context.getExternalFilesDir("images"), "stray.jpg").apply { writeText("x") }
        val historyImage = File(context.getExternalFilesDir("images"), DBManager(context).loadRecentFiles()[0].name)
        val page = picture(File(context.getExternalFilesDir("images"), "page.jpg"))
        DBManager(context).addImageItem(0, page, false)
        startQuick()
        assertFalse(strayPdf.exists())
        assertFalse(strayImage.exists())
        assertTrue(pdf.exists() && historyImage.exists() && File(page).exists())
    }

    companion object {
        /**
         * The class name the first options entry is expected to start, used in q2_pageOptions.
         */
        val ScanActivityName: String = com.scanlibrary.ScanActivity::class.java.name
    }
}
