/*
 * Keeps the screen in step with the stored link: showAccount reads the token and enables backup,
 * restore and delete only while a token is present. Linking and deleting run on a worker thread
 * through inBackground, which reports with a toast. Backup and restore start SyncService, whose
 * finished broadcast refreshes the screen. Linking, unlinking and deleting set RESULT_OK so the
 * caller can refresh.
 */
package mobile.scanner.pdf.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.http.OkHttp3Requestor
import com.dropbox.core.v2.DbxClientV2

import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityDropboxbackupBinding
import mobile.scanner.pdf.sync.DropboxSignIn
import mobile.scanner.pdf.sync.DropboxSyncTask
import mobile.scanner.pdf.sync.SyncService

/**
 * Dropbox backup settings: link (token, account name and e-mail in prefs), unlink, Wi-Fi only, backup and
 * restore (both run the two-way sync in SyncService) and deletion of the online backup.
 */
class DropboxBackupActivity : AppCompatActivity() {
    lateinit var mBinding: ActivityDropboxbackupBinding
    lateinit var mSP: SharedPreferences
    /**
     * Receives SyncService's SYNC_FINISHED local broadcast. An extra dropbox equal to 1 means
     * success; any other value, including a missing extra, shows the download problem message.
     */
    private val mSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showAccount()
            toast(if (intent.getIntExtra("dropbox", 0) == 1) R.string.backup_done else R.string.problem_download)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDropboxbackupBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mSP = getSharedPreferences(Utils.PREFS_FILE_NAME, MODE_PRIVATE)
        mBinding.wifiSyncAttachments.isChecked = mSP.getBoolean(Utils.ATTACHMENT_WIFI_ONLY, false)
        mBinding.wifiSyncAttachments.setOnCheckedChangeListener { _, checked ->
            mSP.edit().putBoolean(Utils.ATTACHMENT_WIFI_ONLY, checked).apply()
        }
        mBinding.authorize.setOnClickListener { if (token().isEmpty()) link() else unlink() }
        mBinding.backup.setOnClickListener { sync() }
        mBinding.restore.setOnClickListener { sync() }
        mBinding.deleteOnline.setOnClickListener { deleteOnline() }
        // The receiver stays registered for the whole life of the screen and is removed in
        // onDestroy, so a sync that ends while the screen is stopped still updates it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, IntentFilter(SyncService.SYNC_FINISHED))
        showAccount()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * An empty string means not linked; a missing key and a null value both read as empty.
     */
    fun token(): String = mSP.getString("ACCESS_TOKEN", "") ?: ""

    /**
     * Builds a new client on each call, sending requests through DropboxSyncTask's OkHttp client.
     */
    fun client(token: String) = DbxClientV2(DbxRequestConfig.newBuilder("examples-v2-demo")
            .withHttpRequestor(OkHttp3Requestor(DropboxSyncTask.httpClient())).build(), token)

    fun showAccount() {
        val linked = token().isNotEmpty()
        mBinding.authorize.setText(if (linked) R.string.unlink_dropbox else R.string.link_dropbox)
        mBinding.username.text = if (linked) mSP.getString("USER_NAME", "") + "\n" + mSP.getString("USER_EMAIL", "")
        else getString(R.string.not_logged_in)
        mBinding.backup.isEnabled = linked
        mBinding.restore.isEnabled = linked
        mBinding.deleteOnline.isEnabled = linked
    }

    /**
     * Runs on a worker thread: it signs in, fetches the account name and e-mail, then stores all
     * three. commit writes them before the UI thread's showAccount reads them.
     */
    fun link() = inBackground(R.string.dropbox_linked) {
        val token = DropboxSignIn.signIn()
        val account = client(token).users().currentAccount
        mSP.edit().putString("ACCESS_TOKEN", token).putString("USER_NAME", account.name.displayName)
                .putString("USER_EMAIL", account.email).commit()
    }

    /**
     * Clears only the local prefs; nothing is removed online.
     */
    fun unlink() {
        mSP.edit().remove("ACCESS_TOKEN").remove("USER_NAME").remove("USER_EMAIL").commit()
        setResult(Activity.RESULT_OK)
        showAccount()
    }

    fun sync() {
        // The account label shows the wait message until the SYNC_FINISHED broadcast calls
        // showAccount again.
        mBinding.username.setText(R.string.please_wait)
        startService(Intent(this, SyncService::class.java))
    }

    /**
     * Deletes each entry listed at the root path, one request per entry.
     */
    fun deleteOnline() = inBackground(R.string.backup_deleted) {
        val files = client(token()).files()
        for (entry in files.listFolder("").entries) {
            files.delete(entry.pathLower)
        }
    }

    /**
     * Any exception from work is logged and swaps the toast for the generic error. Either way, the
     * UI thread then sets RESULT_OK and refreshes the account.
     */
    private fun inBackground(done: Int, work: () -> Unit) {
        Thread {
            val message = try {
                work()
                done
            } catch (e: Exception) {
                Utils.log("Dropbox : " + e)
                R.string.unknown_error_occurred
            }
            runOnUiThread {
                setResult(Activity.RESULT_OK)
                showAccount()
                toast(message)
            }
        }.start()
    }

    private fun toast(message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
