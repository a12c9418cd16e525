/*
 * Robolectric tests that run the two SQLite managers against the test application context.
 * NewDBManager holds folders, documents and per-record deletion markers. DBManager holds PDF and
 * image history and the ordered page list of the current document. Each test builds its own
 * manager, writes through the add, delete, sync or update calls and reads back through the load
 * calls. The assertions fix name ordering, primary-key refusal, how markers are created and kept,
 * and how page positions shift on insert.
 */
package mobile.scanner.pdf

import mobile.scanner.pdf.model.DocItem
import mobile.scanner.pdf.model.Document
import mobile.scanner.pdf.model.Folder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The library database (NewDBManager) and the history database (DBManager). */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a document row with a fixed modification time of 10. The parent may be null or empty,
     * and the files string holds names each followed by "|".
     */
    private fun doc(id: String, name: String, parent: String?, files: String) = DocItem().apply {
        mId = id; this.name = name; mParentId = parent; mFiles = files; mLastModified = 10
    }

    @Test
    fun foldersAndDocumentsAreStoredSortedAndMoved() {
        val db = NewDBManager(context)
        db.addFolder(DocItem().apply { mId = "f1"; name = "Work"; mLastModified = 5 })
        db.addDocument(doc("d2", "b doc", "", "2.jpg|"))
        db.addDocument(doc("d1", "a doc", "", "1.jpg|"))

        assertEquals(listOf("Work"), db.loadFolders().map { it.name })
        val docs = db.loadDocuments()
        // d2 was inserted before d1, yet the load returns "a doc" first, so documents come back
        // ordered by name rather than by insertion.
        assertEquals(listOf("a doc", "b doc"), docs.map { it.name })
        // Every loaded document reports item type 2, the same value its deletion marker carries
        // later.
        assertEquals(listOf(2, 2), docs.map { it.itemType })
        assertEquals("1.jpg|", docs[0].mFiles)

        // updateParent returns the number of rows changed, so moving a missing id returns 0 rather
        // than failing.
        assertEquals(1, db.updateParent("d1", "f1"))
        assertEquals("f1", db.getParentId("d1"))
        assertTrue(db.containsDocs("f1"))
        assertEquals(0, db.updateParent("missing", "f1"))
    }

    @Test
    fun namesAreCheckedExactly() {
        val db = NewDBManager(context)
        db.addFolder(DocItem().apply { mId = "f1"; name = "Work" })
        db.addDocument(doc("d1", "Scan 1", null, ""))
        assertTrue(db.isFolderPresent("Work"))
        // The name lookup is case-sensitive: "work" does not match the stored "Work".
        assertFalse(db.isFolderPresent("work"))
        assertTrue(db.isDocPresent("Scan 1"))
        assertEquals(arrayListOf("Scan 1"), db.getDocNames())
        // a second folder with the same id is refused by the primary key
        assertEquals(-1L, db.addFolder(DocItem().apply { mId = "f1"; name = "Other" }))
    }

    @Test
    fun deletingKeepsOneMarkerPerItem() {
        val db = NewDBManager(context)
        db.addFolder(DocItem().apply { mId = "f1"; name = "Work" })
        db.addDocument(doc("d1", "Scan", "f1", "1.jpg|"))
        db.deleteDocument("d1")
        db.deleteFolder("f1")
        // d1 already has a marker from deleteDocument, so adding another one with time 1 must not
        // replace it; the check at the end confirms the earlier, larger time survives.
        db.addDeleted("d1", 2, 1L)

        assertTrue(db.loadDocuments().isEmpty())
        assertTrue(db.loadFolders().isEmpty())
        val markers = db.loadDeletedDocs().associateBy { it.mRecordId }
        // Deleting a folder also leaves a marker, typed 1, so both deletions appear once each.
        assertEquals(setOf("d1", "f1"), markers.keys)
        assertEquals(2, markers["d1"]!!.mType)
        assertEquals(1, markers["f1"]!!.mType)
        assertTrue("the first marker's time stays", markers["d1"]!!.mDeleted > 1L)
    }

    @Test
    fun syncUpsertsAndMarksDeletions() {
        val db = NewDBManager(context)
        // A marker is recorded even though d1 was never stored.
        db.deleteDocument("d1")
        // a record that comes back from the other side is inserted and loses its marker
        db.syncDocs(arrayListOf(doc("d1", "Back", null, "a.jpg|")), arrayListOf())
        assertEquals(listOf("Back"), db.loadDocuments().map { it.name })
        assertTrue(db.loadDeletedDocs().isEmpty())
        // an update of a known record keeps its id and takes the new fields
        db.syncDocs(arrayListOf(doc("d1", "Renamed", null, "b.jpg|")), arrayListOf())
        assertEquals("b.jpg|", db.loadDocuments().single().mFiles)

        // The second list holds records removed elsewhere: they are dropped from the table and
        // each gets a type-2 marker.
        db.syncDocs(arrayListOf(), db.loadDocuments())
        assertTrue(db.loadDocuments().isEmpty())
        assertEquals(2, db.loadDeletedDocs().single().mType)
    }

    @Test
    fun listRefreshReplacesRowsAndKeepsDeletionMarkers() {
        val db = NewDBManager(context)
        db.addFolder(DocItem().apply { mId = "f1"; name = "Old"; mLastModified = 5 })
        db.addFolder(DocItem().apply { mId = "f2"; name = "Stale"; mLastModified = 5 })
        db.addDocument(doc("d1", "Old doc", "f1", "1.jpg|"))
        db.deleteDocument("d9")

        // f2 is absent from the new list and disappears from the result, so updateFolders replaces
        // the table rather than merging into it.
        db.updateFolders(arrayListOf(Folder().apply { mId = "f1"; mName = "Renamed"; mModified = 9 }))
        db.updateDocuments(arrayListOf(Document().apply {
            mId = "d1"; mName = "New doc"; mParent = "f1"; mFiles = arrayListOf(File("/x/1.jpg"), File("/x/2.jpg"))
        }))
        assertEquals(listOf("Renamed"), db.loadFolders().map { it.name })
        // Files are stored by name only, joined with "|" and ended with one: /x/1.jpg and /x/2.jpg
        // become "1.jpg|2.jpg|".
        assertEquals(listOf("New doc" to "1.jpg|2.jpg|"), db.loadDocuments().map { it.name to it.mFiles })
        // The list refresh leaves existing deletion markers untouched.
        assertEquals(listOf("d9"), db.loadDeletedDocs().map { it.mRecordId })
    }

    @Test
    fun historyRowsComeNewestFirstAndDeleteByName() {
        val db = DBManager(context)
        db.addPdfHistory(PdfHistory("/x/a.pdf", "a.pdf"))
        // The short pause gives the two rows different timestamps, so the newest-first order is
        // deterministic.
        Thread.sleep(2)
        db.addPdfHistory(PdfHistory("/x/b.pdf", "b.pdf"))
        assertEquals(listOf("b.pdf", "a.pdf"), db.loadPdfHistory().map { it.name })
        assertEquals("/x/b.pdf", db.loadPdfHistory()[0].path)
        assertEquals(2, db.getPdfCount())
        // Deletion matches on the name alone; the empty path still removes a.pdf.
        db.deletePdfHistory(PdfHistory("", "a.pdf"))
        assertEquals(listOf("b.pdf"), db.loadPdfHistory().map { it.name })

        db.addImageHistory(PdfHistory(name = "p.jpg"))
        assertEquals(listOf("p.jpg"), db.loadRecentFiles().map { it.name })
        db.deleteImageHistory(PdfHistory(name = "p.jpg"))
        assertTrue(db.loadRecentFiles().isEmpty())
    }

    @Test
    fun currentDocumentPagesKeepTheirOrder() {
        val db = DBManager(context)
        db.updateDocImages(arrayListOf("a", "b"))
        // With "first" at 0, the pages shift to first, a, b; the ImageItem overload then puts
        // "newest" at 0 in the same way.
        db.addImageItem(0, "first", true)
        db.addImageItem(ImageItem(0, "newest"))
        assertEquals(listOf("newest", "first", "a", "b"), db.loadDocImages())
        // inserts in the middle move only the pages at or after their position
        db.addImageItem(1, "x", true)
        db.addImageItem(ImageItem(1, "y"))
        db.addImageItem(1, "z", true)
        // Trace: newest, first, a, b; x at 1 gives newest, x, first, a, b; y at 1 pushes x back; z
        // at 1 pushes y back. Only the pages from position 1 onward move.
        assertEquals(listOf("newest", "z", "y", "x", "first", "a", "b"), db.loadDocImages())
        db.clearDocItems()
        assertTrue(db.loadDocImages().isEmpty())
    }
}
