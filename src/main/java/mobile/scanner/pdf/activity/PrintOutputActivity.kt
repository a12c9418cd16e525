/*
 * Offers actions on a finished PDF whose path arrives in the "path" extra: share it, view it, or
 * save a copy. Saving opens the system create-document screen. The chosen Uri comes back in
 * onActivityResult and is handed to Exporter, an AsyncTask that runs writePdfToFile off the main
 * thread behind a progress dialog and then reports success or failure.
 */
package mobile.scanner.pdf.activity

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import com.safedk.android.utils.Logger
import java.io.File
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityPdfResultBinding

class PrintOutputActivity : BaseActivity() {
	lateinit var mBinding: ActivityPdfResultBinding
	/**
	 * Path of the PDF, read by each button and by Exporter.
	 */
	var mFile = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mBinding = ActivityPdfResultBinding.inflate(layoutInflater)
		setContentView(mBinding.root)
		init()
	}
	
	fun init() {
		setSupportActionBar(mBinding.toolbarResult)
		// The "path" extra is required; without it the !! throws and the screen fails to open.
		mFile = intent?.getStringExtra("path")!!
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		mBinding.shareFile.setOnClickListener { shareFile(mFile, "application/pdf") }
		mBinding.viewFile.setOnClickListener { viewFile(mFile) }
		mBinding.saveToDevice.setOnClickListener { createFilePicker() }
	}
	
	/**
	 * Suggests the file's own name as the title, and returns false when no app handles the
	 * request.
	 */
	private fun createFilePicker(): Boolean {
		val file = File(mFile)
		return try {
			val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
			intent.addCategory(Intent.CATEGORY_OPENABLE)
			intent.type = "application/pdf"
			intent.putExtra(Intent.EXTRA_TITLE, file.name)
			safedkStartActivityForResult(this, intent, ACTIVITY_CREATE_DOCUMENT)
			true
		} catch (e: ActivityNotFoundException) {
			false
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == ACTIVITY_CREATE_DOCUMENT && resultCode == RESULT_OK) {
			// A cancelled result, or one without a Uri, starts no export.
			if (data != null && data.data != null) {
				val exporter = Exporter()
				exporter.docUri = data.data!!
				exporter.execute()
			}
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	companion object {
		// Starts the activity through the SafeDK call logger
		@JvmStatic
		fun safedkStartActivityForResult(activity: PrintOutputActivity, intent: Intent?, requestCode: Int) {
			Logger.d("SafeDK-Special|SafeDK: Call> Lmobile/scanner/pdf/activity/PrintOutputActivity;->startActivityForResult(Landroid/content/Intent;I)V")
			if (intent == null) {
				return
			}
			activity.startActivityForResult(intent, requestCode)
		}
	}

	inner class Exporter : AsyncTask<Void, Void, Boolean>() {
		lateinit var mProgressDialog: ProgressDialog
		lateinit var docUri: Uri

		override fun onPreExecute() {
			mProgressDialog = ProgressDialog(this@PrintOutputActivity)
			mProgressDialog.setMessage(getString(R.string.saving_pdf))
			mProgressDialog.show()
			super.onPreExecute()
		}

		override fun doInBackground(vararg params: Void?): Boolean {
			// Runs off the main thread; its Boolean is the result handed to onPostExecute.
			return writePdfToFile(mFile, docUri)
		}

		override fun onPostExecute(result: Boolean?) {
			mProgressDialog.dismiss()
			// A null or false result counts as a failure.
			if (result == true) {
				var message = getString(R.string.pdf_save_done)
				// When an interstitial is loaded, the success message mentions the ad and the
				// dialog gets a listener that shows it.
				if (isInterstitialLoaded()) {
					message = message + "\n\n" + getString(R.string.full_screen_ad_nessage)
					showError(message, { _: DialogInterface?, _: Int -> mIPApplication.showInterstitialBase(this@PrintOutputActivity) })
				} else {
					showError(getString(R.string.pdf_save_done), null)
				}
			} else {
				showError(getString(R.string.problem_pdf), null)
			}
			super.onPostExecute(result)
		}
	}
}
