/*
 * Drives SyncService end to end against ReplacementServer, which setUp starts fresh and signs in
 * to and tearDown stops. sync() runs one service start on the test thread and returns the status
 * it broadcasts. swapDevice() trades the install's database files and page folder with those
 * parked in deviceB, so one app plays two devices in turn. Each test seeds records through
 * NewDBManager and closes it before the next sync or swap. It then checks the local library, the
 * pages and the names listed online.
 */
package mobile.scanner.pdf

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.WorkManager
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.activity.DropboxBackupActivity
import mobile.scanner.pdf.model.DocItem
import mobile.scanner.pdf.server.DropboxRoutes
import mobile.scanner.pdf.server.ReplacementServer
import mobile.scanner.pdf.sync.DropboxSignIn
import mobile.scanner.pdf.sync.SyncService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

/**
 * Dropbox backup and sync against the replacement Dropbox server. Two app installs ("devices") are
 * two sets of the library database and page folder, swapped in and out of the one app.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE)
    private val docs get() = app.getExternalFilesDir("docs")!!.apply { mkdirs() }
    /**
     * Names in the server's folder, sorted so assertions don't depend on listing order; !! fails
     * the test if the folder can't be listed.
     */
    private val online get() = DropboxRoutes.folder.list()!!.sorted()
    private lateinit var deviceB: File

    @Before
    fun setUp() {
        // The property is cleared in tearDown, so this test's server address does not reach a
        // later test in the same JVM.
        System.setProperty("mobile.scanner.pdf.server", ReplacementServer.start(0))
        // Runs each AsyncTask's background work at once on the thread that executes it, so work
        // started by the code under test completes inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // A token issued by the replacement server, committed synchronously;
        // unknownTokenFailsTheSync overwrites it with one the server never issued.
        prefs.edit().putString("ACCESS_TOKEN", DropboxSignIn.signIn()).commit()
        deviceB = File(app.cacheDir, "deviceB").apply { mkdirs() }
    }

    @After
    fun tearDown() {
        ReplacementServer.stop()
        System.clearProperty("mobile.scanner.pdf.server")
    }

    /** Runs SyncService as its start intent does and returns the "dropbox" status of sync_finished (1 done). */
    private fun sync(): Int {
        // Stays 0 when no sync_finished broadcast arrives, which tells it apart from 1 (done) and
        // -1 (failed, as the failure tests expect).
        var status = 0
        // A new receiver on every call, each writing only the status local to its own call.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { status = i.getIntExtra("dropbox", 0) }
        }, android.content.IntentFilter(SyncService.SYNC_FINISHED))
        // Creates the service and delivers one start with flags 0 and start id 1, as the system
        // would for this intent.
        Robolectric.buildService(SyncService::class.java, Intent(app, SyncService::class.java)).create().startCommand(0, 1)
        // LocalBroadcastManager delivers through the main looper, so it must be idled before
        // status is read.
        shadowOf(Looper.getMainLooper()).idle()
        return status
    }

    /** Swaps the current install's database and pages with the other device's. */
    private fun swapDevice() {
        val dbDir = app.getDatabasePath(NewDBManager.DATABASE_NAME).parentFile!!
        val tmp = File(app.cacheDir, "swap").apply { deleteRecursively(); mkdirs() }
        dbDir.listFiles { f -> f.name.startsWith("folders") }!!.forEach { it.renameTo(File(tmp, it.name)) }
        File(tmp, "docs").also { docs.renameTo(it) }
        // Restores the parked device: its docs entry becomes the pages folder and every other file
        // goes back to the database folder; on the first swap deviceB is empty, so the install is
        // left blank like a fresh device.
        deviceB.listFiles()!!.forEach { f -> f.renameTo(if (f.name == "docs") docs else File(dbDir, f.name)) }
        // The argument is evaluated first, emptying deviceB, and only then is tmp renamed to it,
        // so deviceB now holds the device just swapped out.
        tmp.renameTo(deviceB.also { it.deleteRecursively() })
    }

    private fun page(name: String) = File(docs, name).apply { writeText("page $name") }

    /**
     * A document record (itemType 2, where folders use 1); files lists page names each ended by
     * "|", as in "a.jpg|b.jpg|".
     */
    private fun doc(id: String, name: String, files: String, modified: Long, parent: String? = "") = DocItem().apply {
        mId = id; this.name = name; mFiles = files; mLastModified = modified; mParentId = parent; itemType = 2
    }

    @Test
    fun changesOnOneDeviceReachTheOther() {
        val db = NewDBManager(app)
        db.addFolder(DocItem().apply { mId = "f1"; name = "Work"; mLastModified = 100; itemType = 1 })
        db.addDocument(doc("d1", "Receipt", "p1.jpg|", 100, "f1"))
        page("p1.jpg")
        db.close()
        assertEquals(1, sync())
        assertEquals(listOf("folders", "p1.jpg", "time.json"), online)

        swapDevice()
        assertEquals(1, sync())
        NewDBManager(app).apply {
            assertEquals(listOf("Work"), loadFolders().map { it.name })
            assertEquals(listOf("Receipt"), loadDocuments().map { it.name })
            close()
        }
        assertEquals("page p1.jpg", File(docs, "p1.jpg").readText())
        // The default true makes this pass only when the flag was stored as false.
        assertFalse(prefs.getBoolean("db_sync_failed", true))
    }

    @Test
    fun newerRecordWinsOnBothSides() {
        NewDBManager(app).apply { addDocument(doc("d1", "Old", "", 100)); close() }
        sync()
        swapDevice()
        sync()
        NewDBManager(app).apply { updateDocument(doc("d1", "Newer on B", "", System.currentTimeMillis())); close() }
        sync()
        swapDevice()
        // A edits after B in test order but with stamp 200, older than B's current time; after A
        // syncs, A's own edit loses to B's record.
        NewDBManager(app).apply { updateDocument(doc("d1", "Older on A", "", 200)); close() }
        sync()
        NewDBManager(app).apply { assertEquals(listOf("Newer on B"), loadDocuments().map { it.name }); close() }
    }

    @Test
    fun deletionMarkerRemovesTheRecordOnTheOtherSide() {
        NewDBManager(app).apply {
            addFolder(DocItem().apply { mId = "f1"; name = "Old folder"; mLastModified = 100; itemType = 1 })
            addDocument(doc("d1", "Gone", "", 100)); close()
        }
        sync()
        swapDevice()
        sync()
        // Deleted on B once both sides hold them; after B and then A sync, A must have dropped
        // both.
        NewDBManager(app).apply { deleteDocument("d1"); deleteFolder("f1"); close() }
        sync()
        swapDevice()
        sync()
        NewDBManager(app).apply {
            assertTrue(loadDocuments().isEmpty())
            assertTrue(loadFolders().isEmpty())
            close()
        }
    }

    @Test
    fun unreferencedPageFilesAreRemovedLocallyAndOnline() {
        NewDBManager(app).apply { addDocument(doc("d1", "Doc", "a.jpg|b.jpg|", 100)); close() }
        page("a.jpg"); page("b.jpg"); page("stray.jpg")
        sync()
        // Only pages some document references go online, and the unreferenced one is deleted on
        // the device.
        assertEquals(listOf("a.jpg", "b.jpg", "folders", "time.json"), online)
        assertFalse(File(docs, "stray.jpg").exists())

        // Dropping b.jpg from the page list with a newer stamp removes that page both online and
        // on the device at the next sync.
        NewDBManager(app).apply { updateDocument(doc("d1", "Doc", "a.jpg|", System.currentTimeMillis())); close() }
        sync()
        assertEquals(listOf("a.jpg", "folders", "time.json"), online)
        assertFalse(File(docs, "b.jpg").exists())
    }

    @Test
    fun unknownTokenFailsTheSync() {
        prefs.edit().putString("ACCESS_TOKEN", "not-issued").commit()
        assertEquals(-1, sync())
        assertTrue(prefs.getBoolean("db_sync_failed", false))
    }

    @Test
    fun transientListingErrorFailsTheSyncAndKeepsTheOnlineCopy() {
        NewDBManager(app).apply { addDocument(doc("d1", "On A", "", 100)); close() }
        sync()
        val backup = File(DropboxRoutes.folder, "folders").readBytes()
        swapDevice()
        NewDBManager(app).apply { addDocument(doc("d2", "On B", "", 100)); close() }
        DropboxRoutes.failNextList = true
        assertEquals(-1, sync())
        // The failed listing left the online database byte for byte as A uploaded it, so nothing
        // of B's went up.
        assertTrue(backup.contentEquals(File(DropboxRoutes.folder, "folders").readBytes()))
    }

    @Test
    fun backupScreenLinksBacksUpDeletesAndUnlinks() {
        prefs.edit().clear().commit()
        val screen = Robolectric.buildActivity(DropboxBackupActivity::class.java).setup()
        val activity = screen.get()
        val b = activity.mBinding
        assertFalse(b.backup.isEnabled)

        b.authorize.performClick()
        // Sign-in finishes off the main thread, so this polls until the button becomes the unlink
        // action.
        waitFor { b.authorize.text.toString() == activity.getString(R.string.unlink_dropbox) }
        assertEquals("Sam Scanner\nsam.scanner@example.com", b.username.text.toString())
        // The stored token must be one the server issued.
        assertTrue(DropboxRoutes.TOKENS.contains(prefs.getString("ACCESS_TOKEN", "")))

        b.wifiSyncAttachments.performClick()
        assertTrue(prefs.getBoolean(Utils.ATTACHMENT_WIFI_ONLY, false))

        b.backup.performClick()
        val service = shadowOf(activity).nextStartedService
        assertEquals(SyncService::class.java.name, service.component!!.className)
        File(DropboxRoutes.folder, "folders").writeText("backup")

        b.deleteOnline.performClick()
        waitFor { online.isEmpty() }

        b.authorize.performClick()
        assertEquals("", prefs.getString("ACCESS_TOKEN", ""))
        assertEquals(activity.getString(R.string.not_logged_in), b.username.text.toString())
        screen.pause().stop().destroy()
    }

    @Test
    fun syncNowFromTheLibraryRunsTheWorkerAndReloads() {
        NewDBManager(app).apply { addDocument(doc("d1", "From B", "", 100)); close() }
        sync()
        swapDevice()
        // initialize throws when WorkManager is already set up in the process; runCatching absorbs
        // that.
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
        val network = app.getSystemService(ConnectivityManager::class.java) // a validated connection for the worker's constraint
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val screen = Robolectric.buildActivity(DocsActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.mBinding.itemsRecycler
        assertEquals(0, list.adapter!!.itemCount)
        shadowOf(activity).clickMenuItem(R.id.menu_sync_now)
        // The worker syncs A's document down and the list reloads to one row.
        waitFor { list.adapter!!.itemCount == 1 }
        assertFalse(activity.isProgressVisible())
        screen.pause().stop().destroy()
    }

    /**
     * Polls done up to 200 times, idling the main looper first and sleeping 25 ms between tries,
     * so it gives up after roughly five seconds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
