/*
 * A base activity for subclasses to extend: it works out the account tier from the active
 * subscription and turns it into a feature list that hasFeature, the banner code and the PDF
 * builders all read. Banners start as an in-house placeholder inside the ad holder, and an AdMob
 * or AppLovin view replaces it once loaded, chosen from click times and daily counts kept in
 * shared preferences. Progress and error dialogs are DialogFragments gated by mPaused: an error
 * raised while paused is dropped, while a progress dialog is parked in mPendingProgress and shown
 * again by onResume. Picked or captured images are copied into app storage, fitted onto A4 pages
 * and drawn with libharu, with optional signature, page-number and watermark layers, and
 * encryptDocument can later rewrite the PDF with PDFBox to add a password and metadata. A
 * background task fetches remote title data and stores promotion and redirect settings that the
 * promo dialogs read back.
 */
package mobile.scanner.pdf

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.SpriteFactory
import com.github.ybq.android.spinkit.Style
import com.github.ybq.android.spinkit.sprite.Sprite
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import mobile.scanner.pdf.activity.QuizCategoryActivity
import mobile.scanner.pdf.activity.SubscriptionActivity
import mobile.scanner.pdf.extensions.config

import org.json.JSONObject
import org.libharu.PdfDocument
import org.libharu.PdfPage

/**
 * Open so screens can subclass it; onCreate must run before any method that reads mSP,
 * mIPApplication or analytics, because those are lateinit.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Request codes passed to startActivityForResult; onActivityResult here reacts only to
     * ACTIVITY_UPGRADE, and other codes go on to subclasses or the superclass.
     */
    val ACTIVITY_PICK_IMAGE = 1
    val ACTIVITY_CAMERA_CLICK = 2
    val ACTIVITY_SCAN_CLICK = 3
    val ACTIVITY_CREATE_DOCUMENT = 4
    val ACTIVITY_SCAN_CROP = 5
    val ACTIVITY_SCAN_GALLERY_PICK = 6
    val ACTIVITY_SECOND_CROP = 7
    val ACTIVITY_FILE_SHARE = 8
    val ACTIVITY_EDIT_ADVANCED = 9
    val ACTIVITY_ADD_TEXT = 10
    val ACTIVITY_DS_EDITOR = 11
    val ACTIVITY_PAINT = 12
    val ACTIVITY_VIEW_FOLDER = 14
    val ACTIVITY_VIEW_DOCUMENT = 15
    val ACTIVITY_VIEW_FILES = 16
    val ACTIVITY_PDF_GEN = 17
    val ACTIVITY_DROPBOX_BACKUP = 18
    val ACTIVITY_CANVAS = 19
    val ACTIVITY_ANTI_COUNTERFEIT_IMAGE = 20
    val ACTIVITY_ADD_SIGNATURE = 21
    val ACTIVITY_ADD_METADATA = 22
    val ACTIVITY_PDF_PASSWORD = 23
    val ACTIVITY_PDF_SETTINGS = 24
    val ACTIVITY_CREATE_SIGNATURE = 25
    val ACTIVITY_PIN_SETUP = 26
    val ACTIVITY_ACCOUNT_PICK = 27
    val ACTIVITY_QR_SCANNER = 28
    val ACTIVITY_SCAN_RESULT = 29
    val ACTIVITY_UPGRADE = 30
    val ACTIVITY_UNIT_CONVERTER = 31
    val ACTIVITY_POSTSCAN_PAGER = 32
    val ACTIVITY_RETAKE = 33
    val ACTIVITY_SCAN_SELF = 34
    val ACTIVITY_FILTERS = 35
    val ACTIVITY_QUIZ_CATEGORY = 37

    /**
     * Feature set for the pro subscriptions: all eleven feature ids in the companion object, so
     * every hasFeature check passes.
     */
    private val FEATURES_PRO = arrayListOf(
        FEATURE_NO_BANNER,
        FEATURE_NO_INTERSTITIAL,
        FEATURE_ANTI_COUNTERFEIT,
        FEATURE_PDF_SIGNATURE,
        FEATURE_QR_CODE,
        FEATURE_UNIT_CONVERTER,
        FEATURE_PDF_METADATA,
        FEATURE_PASSWORD_PDF,
        FEATURE_APPLOCK_PIN,
        FEATURE_PDF_NO_PROMO,
        FEATURE_TURN_OFF_CROSSPROMO
    )

    /**
     * Student feature set: the pro set minus FEATURE_NO_BANNER, so setAdHolder still loads banners
     * for this tier.
     */
    private val FEATURES_STUDENT = arrayListOf(
        FEATURE_NO_INTERSTITIAL,
        FEATURE_ANTI_COUNTERFEIT,
        FEATURE_PDF_SIGNATURE,
        FEATURE_QR_CODE,
        FEATURE_UNIT_CONVERTER,
        FEATURE_PDF_METADATA,
        FEATURE_PASSWORD_PDF,
        FEATURE_APPLOCK_PIN,
        FEATURE_PDF_NO_PROMO,
        FEATURE_TURN_OFF_CROSSPROMO
    )

    /**
     * Seven tool features granted inside the rewarded-video window; banners, interstitials, the
     * PDF promo and cross-promotion stay on for this tier.
     */
    private val FEATURES_REWARDED = arrayListOf(
        FEATURE_ANTI_COUNTERFEIT,
        FEATURE_PDF_SIGNATURE,
        FEATURE_QR_CODE,
        FEATURE_UNIT_CONVERTER,
        FEATURE_PDF_METADATA,
        FEATURE_PASSWORD_PDF,
        FEATURE_APPLOCK_PIN
    )


    /**
     * Request codes for ActivityCompat.requestPermissions, handed back in the permission result
     * callback so a caller can tell which request was answered.
     */
    val PERMISSION_CAM_SCAN = 101
    val PERMISSION_ACCOUNT_PICK = 27
    val PERMISSION_CAM = 102
    val PERMISSION_WRITE_EXTERNAL = 103
    val PERMISSION_READ_GALLERY = 104

    /**
     * Declaration order matters: enablePDFFeatures compares against BASIC by ordinal, so any tier
     * listed after BASIC unlocks the PDF features.
     */
    enum class AccountType {
        BASIC,
        VIDEO,
        STUDENT,
        PRO
    }

    /**
     * Private preferences file holding ad counters, click times, remote promo data and fetch
     * timestamps; it is set in onCreate, after checkAccountType has already run.
     */
    lateinit var mSP: SharedPreferences
    lateinit var mAdHolder: ViewGroup
    lateinit var mInHouseAd: View
    /**
     * Set by onConfigurationChanged so that the banner reloaded for the new orientation doesn't
     * count as a fresh AdMob impression; onAdLoaded clears it.
     */
    var mConfigChange: Boolean = false
    /**
     * True from onPause until onResume and after onDestroy; showError skips its dialog and
     * showProgress defers its dialog while it is set.
     */
    var mPaused: Boolean = false
    var mAdMobInterstitialLoaded: Boolean = false
    var mMoPubInterstitialLoaded: Boolean = false
    /**
     * Fallback banner height in pixels, used until loadAdSize replaces it with the adaptive AdMob
     * height for the current width.
     */
    var mBannerHeightInPixels = 162
    /**
     * Absolute path of the last camera target file, written by createImageFile so the result
     * handler can find the photo after the camera returns.
     */
    var mClickedFile = ""
    var mAttachedFile = ""
    var mAdShown: Boolean = false
    var mMopubAdType: Int = 0
    lateinit var mIPApplication: IPApplication
    /**
     * The progress dialog currently shown or waiting to be shown; its dismiss and cancel listeners
     * set this back to null.
     */
    var mCustomProgress: CustomProgress? = null
    /**
     * Style, message and cancelable flag of a progress dialog that must reappear on the next
     * onResume.
     */
    var mPendingProgress: PendingProgress? = null
    /**
     * Message view of the current progress dialog, captured in CustomProgress.onCreateDialog so
     * updateProgressText can change the text while the dialog is up.
     */
    var mCustomProgressText: TextView? = null
    private lateinit var analytics: FirebaseAnalytics
    var mMaxAdView: MaxAdView? = null
    /**
     * Feature ids for the current account, replaced as a whole by checkAccountType; empty for
     * BASIC.
     */
    var mFeaturesList: ArrayList<Int> = arrayListOf()
    /**
     * Works out the account tier before setting mIPApplication, mSP and analytics, so the tier and
     * feature list are ready as soon as a subclass's onCreate continues.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAccountType()
        mIPApplication = application as IPApplication
        mSP = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        analytics = Firebase.analytics
    }

    /**
     * A plain list lookup; the answer reflects the last checkAccountType call, made in onCreate
     * and again after returning from the subscription screen.
     */
    fun hasFeature(featureId: Int): Boolean {
        return mFeaturesList.contains(featureId)
    }

    /**
     * Stops AppLovin refresh and pauses AdMob, and turns a visible progress dialog into a
     * PendingProgress so it can be rebuilt after the pause.
     */
    override fun onPause() {
        mMaxAdView?.stopAutoRefresh()
        mPaused = true
        try {
            if (mCustomProgress != null) {
                // Only a dialog whose fragment is resumed is on screen; one created while the
                // activity was already paused has its pending copy recorded by showProgress
                // instead.
                if (mCustomProgress!!.isResumed) {
                    mPendingProgress = PendingProgress()
                    mPendingProgress!!.style = mCustomProgress!!.mStyle
                    mPendingProgress!!.message = mCustomProgress!!.mMessage
                    mPendingProgress!!.cancelable = mCustomProgress!!.mCancelable
                    Utils.log("Created a pending progress")
                } else
                    Utils.log("Not Created a pending progress")
            } else
                Utils.log("Not Created a pending progress")
            // Dismissing fires CustomProgress's dismiss listener, which sets mCustomProgress to
            // null; exceptions are swallowed so a dialog in a bad fragment state can't stop the
            // pause.
            mCustomProgress?.dismiss()
        } catch (e: Exception) {
        }
        // mAdmobAdView is lateinit and exists only once loadAdmob has run, so touching it without
        // this check would throw UninitializedPropertyAccessException.
        if (this::mAdmobAdView.isInitialized) {
            mAdmobAdView.pause()
        }
        super.onPause()
    }

    /**
     * Snapshot of a progress dialog's settings, replayed through showProgress on resume; its
     * defaults match showProgress's own defaults.
     */
    class PendingProgress(
        var style: Style? = Style.WANDERING_CUBES,
        var message: String? = "",
        var cancelable: Boolean? = true
    )

    /**
     * Resumes ad refresh, clears mPaused and then replays a deferred progress dialog; mPaused must
     * be false first or showProgress would defer it once more.
     */
    override fun onResume() {
        super.onResume()
        mMaxAdView?.startAutoRefresh()
        mPaused = false
        if (mPendingProgress != null) {
            Utils.log("Showing a pending progress bar")
            showProgress(
                mPendingProgress?.style,
                mPendingProgress?.message,
                mPendingProgress?.cancelable
            )
            // Cleared only after showProgress returns, since showProgress itself already set it to
            // null on the non-paused path; this leaves no pending entry behind.
            mPendingProgress = null
        }
        if (this::mAdmobAdView.isInitialized) {
            mAdmobAdView.resume()
        }
    }

    /**
     * Marks the activity as paused so no further dialogs are shown, drops any progress dialog and
     * releases both banner views.
     */
    override fun onDestroy() {
        mPaused = true
        dismissCustomProgress()
        if (this::mAdmobAdView.isInitialized)
            mAdmobAdView.destroy()
        mMaxAdView?.destroy()
        super.onDestroy()
    }

    /**
     * Recomputes the banner height for the new width and, if AdMob was in use, requests a new
     * banner sized for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Set before loadAdmob so the resulting onAdLoaded sees it and skips incrementAdmobCount.
        mConfigChange = true
        loadAdSize()
        if (this::mAdmobAdView.isInitialized) {
            loadAdmob()
        }
        super.onConfigurationChanged(newConfig)
    }

    fun initUnityAds() {
        Utils.log("Initializing Unity SDK")
        initUnityAdListener()
    }

    /**
     * Sends a Firebase Analytics event with an empty parameter bundle; it needs analytics, which
     * onCreate sets.
     */
    fun logEvent(event: String) {
        Utils.log("Log event : $event")
        analytics.logEvent(event, Bundle())
    }

    /**
     * Returns true when a permission request was launched, so the caller should wait for the
     * permission result; false means the camera permission is already granted.
     */
    fun requestCameraPermission(which: Int): Boolean {
        var requesting = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.CAMERA), which
            )
            requesting = true
        }
        return requesting
    }

    /**
     * Maps config.activeSubscription to a tier: any of the three pro SKUs gives PRO, the student
     * SKU gives STUDENT, otherwise a recent rewarded video gives VIDEO and everything else BASIC.
     */
    fun checkAccountType(): AccountType {
        if (TextUtils.equals(
                SubscriptionActivity.SKU_PRO,
                config.activeSubscription
            ) ||
            TextUtils.equals(
                SubscriptionActivity.SKU_PRO_ANNUALLY,
                config.activeSubscription
            ) ||
            TextUtils.equals(
                SubscriptionActivity.SKU_PRO_MONTHLY,
                config.activeSubscription
            )
        ) {
            // mAccountType lives in the companion object, so every BaseActivity instance sees the
            // tier set by the last call from any of them.
            mAccountType = AccountType.PRO
            // Points mFeaturesList at the shared list object rather than a copy; nothing here
            // changes these lists afterwards.
            mFeaturesList = FEATURES_PRO
        } else if (TextUtils.equals(
                SubscriptionActivity.SKU_STUDENT,
                config.activeSubscription
            )
        ) {
            mAccountType = AccountType.STUDENT
            mFeaturesList = FEATURES_STUDENT
        } else {
            // Applies only when no subscription matched, so a paying user is never downgraded to
            // the rewarded tier.
            if (isRewardedVideoEligible()) {
                mAccountType = AccountType.VIDEO
                mFeaturesList = FEATURES_REWARDED
            } else {
                mAccountType = AccountType.BASIC
                mFeaturesList = arrayListOf()
            }
        }
        return mAccountType
    }

    /**
     * Same contract as requestCameraPermission, for WRITE_EXTERNAL_STORAGE: true means a request
     * is now in flight.
     */
    fun requestWritePermission(which: Int): Boolean {
        var requesting = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), which
            )
            requesting = true
        }
        return requesting
    }

    /**
     * Same contract for READ_EXTERNAL_STORAGE; which is handed back as the request code in the
     * result.
     */
    fun requestReadPermission(which: Int): Boolean {
        var requesting = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), which
            )
            requesting = true
        }
        return requesting
    }

    /**
     * True while fewer than 48 hours (172,800,000 ms) have passed since config.rewardedWatch; a
     * video watched 30 hours ago still qualifies, one watched 50 hours ago does not.
     */
    fun isRewardedVideoEligible(): Boolean {
        return (System.currentTimeMillis() - config.rewardedWatch < 48 * 60 * 60 * 1000)
    }

    /**
     * Asks for any image type with multiple selection allowed, so the result may arrive as
     * ClipData rather than a single data Uri; getPickedImage reads both forms.
     */
    fun pickImage(requestCode: Int) {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(
            intent,
            requestCode
        )
        logEvent("SCAN_GALLERY")
    }

    /**
     * Copies each picked Uri into storageFolder and returns only the copies whose names end in
     * jpg, jpeg, png, bmp, heic or gif, compared ignoring case.
     */
    fun getPickedImage(data: Intent?, storageFolder: File): ArrayList<File> {
        val inputFiles = arrayListOf<File>()
        // Multi-selection arrives in clipData; it is checked first because a single pick usually
        // sets only data.
        if (data?.clipData != null) {
            val clip: ClipData = data.clipData!!
            val intValue = clip.itemCount
            for (i in 0 until intValue) {
                val uri = clip.getItemAt(i).uri
                val f = saveFileFromUri(uri, storageFolder)
                if (f != null) {
                    val fileName = f.name
                    if (!TextUtils.isEmpty(fileName)) {
                        // Each accepted copy is added and the loop moves on; falling through to
                        // the delete below means the name matched none of the six endings.
                        if (fileName.endsWith("jpg", true)) {
                            inputFiles.add(f)
                            continue
                        } else if (fileName.endsWith("jpeg", true)) {
                            inputFiles.add(f)
                            continue
                        } else if (fileName.endsWith("png", true)) {
                            inputFiles.add(f)
                            continue
                        } else if (fileName.endsWith("bmp", true)) {
                            inputFiles.add(f)
                            continue
                        } else if (fileName.endsWith("heic", true)) {
                            inputFiles.add(f)
                            continue
                        } else if (fileName.endsWith("gif", true)) {
                            inputFiles.add(f)
                            continue
                        }
                    }
                    // Rejected copies are removed from storage, and one error dialog is requested
                    // for each rejected item.
                    f.delete()
                    showError(getString(R.string.invalid_file), null)
                }
            }
        } else if (data?.data != null) {
            // Single-pick path: the same filter, written as empty branches for the accepted
            // endings so that only the final else deletes.
            val f = saveFileFromUri(data.data!!, storageFolder)
            if (f != null) {
                if (f.exists()) {
                    val fileName = f.name
                    if (!TextUtils.isEmpty(fileName)) {
                        // Branches with empty bodies accept the file; acceptance is decided later
                        // by whether the file still exists.
                        if (fileName.endsWith("jpg", true)) {
                        } else if (fileName.endsWith("jpeg", true)) {
                        } else if (fileName.endsWith("png", true)) {
                        } else if (fileName.endsWith("bmp", true)) {
                        } else if (fileName.endsWith("heic", true)) {
                        } else if (fileName.endsWith("gif", true)) {
                        } else {
                            f.delete()
                            showError(getString(R.string.invalid_file), null)
                        }
                    } else {
                        f.delete()
                        showError(getString(R.string.invalid_file), null)
                    }
                }
            }
            // A rejected file was deleted above and is not returned.
            if (f != null && f.exists()) {
                inputFiles.add(f)
            }
        }
        return inputFiles
    }


    /**
     * Copies the content behind uri into storageFolder under a random-prefixed name and returns
     * the new file, or null when the stream can't be opened.
     */
    fun saveFileFromUri(uri: Uri?, storageFolder: File): File? {
        var fName = ""
        var outFile: File? = null
        try {
            try {
                // Keeps only the last path segment of the display name so it can't point outside
                // storageFolder; any failure leaves fName empty.
                fName = File(queryName(this.contentResolver, uri)).name
            } catch (e: Exception) {
            }

            // queryName falls back to a random name ending in .jpeg, so a Uri without a display
            // name is saved as a random UUID, an underscore, then that random name.
            fName = if (TextUtils.isEmpty(fName))
                UUID.randomUUID().toString() + ".jpeg"
            else
                UUID.randomUUID().toString() + "_" + fName

            outFile = File(storageFolder, fName)

            // A collision gets a second UUID prepended with no separator; the new name is not
            // checked again.
            if (outFile.exists()) {
                outFile = File(storageFolder, UUID.randomUUID().toString() + fName)
            }

            // A null uri or a provider that can't open the stream throws here. Only
            // FileNotFoundException is turned into a null result; other I/O errors, such as a
            // full disk, reach the caller.
            val inputStream = this.contentResolver.openInputStream(uri!!)!!

            val out = FileOutputStream(outFile)

            // Copies in 500-byte chunks; read returns -1 at end of stream, which ends the loop.
            val buf = ByteArray(500)

            try {
                var len: Int = inputStream.read(buf, 0, buf.size)

                while (len > 0) {
                    out.write(buf, 0, len)
                    len = inputStream.read(buf, 0, buf.size)
                }
            } finally {
                // Both streams are closed in finally so a failed write doesn't leave them open.
                out.close()
                inputStream.close()
            }

            Utils.log(
                "save fileName success : ${outFile.absolutePath} fileName size : ${outFile.length() / 1000} Kb"
            )

        } catch (e: FileNotFoundException) {
            // The partly written file, if any, stays on disk; only the returned reference becomes
            // null.
            Utils.log("save file problem : " + e.message)
            e.printStackTrace()
            outFile = null
        }

        return outFile
    }

    /**
     * Builds a camera capture intent that writes into a new temp file in storageDir, shared
     * through the FileProvider whose authority is the package name.
     */
    fun getTakePictureIntent(storageDir: File): Intent {
        Utils.log("getTakePictureIntent")
        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImageFile(storageDir)
            Utils.log("path : " + photoFile!!.absolutePath)
        } catch (ex: IOException) {
            Utils.log("exception : " + ex.message)
        }
        // When the file can't be created, the intent goes out without EXTRA_OUTPUT and
        // mClickedFile keeps its previous value.
        if (photoFile != null) {
            val photoURI: Uri = FileProvider.getUriForFile(
                this,
                packageName,
                photoFile
            )
            takePictureIntent!!.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
        return takePictureIntent!!
    }

    /**
     * Returns the provider's DISPLAY_NAME for uri, or a random UUID plus ".jpeg" when the cursor
     * is null, empty, lacks that column or throws.
     */
    fun queryName(resolver: ContentResolver, uri: Uri?): String {
        var name = ""
        try {
            val returnCursor: Cursor = resolver.query(uri!!, null, null, null, null)!!
            // Requires at least one column and one row before reading; moveToFirst places the
            // cursor on the single expected row.
            if (returnCursor.columnCount > 0 && returnCursor.count > 0) {
                val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex != -1) {
                    if (returnCursor.moveToFirst()) {
                        name = returnCursor.getString(nameIndex)
                    }
                }
            }
            returnCursor.close()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Guarantees a non-empty result, which saveFileFromUri relies on for its file name.
        if (TextUtils.isEmpty(name))
            name = UUID.randomUUID().toString() + ".jpeg"
        return name
    }

    /**
     * Creates an empty file named IMG_, a local-time timestamp and an underscore, then random
     * characters from File.createTempFile and ".jpg".
     */
    @Throws(IOException::class)
    private fun createImageFile(storageDir: File): File {
        Utils.log("createImageFile")
        // Create an image file
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val image: File =
            File.createTempFile(imageFileName, ".jpg", storageDir)
        // Recorded before returning so the camera result can be matched to this file even if the
        // intent is rebuilt.
        mClickedFile = image.absolutePath
        Utils.log("clicked file $mClickedFile")
        return image
    }

    /**
     * Does nothing for accounts with FEATURE_NO_BANNER; otherwise sizes the holder, puts the
     * in-house banner in it and then requests a network banner.
     */
    fun setAdHolder(adHolder: ViewGroup) {
        if (!mFeaturesList.contains(FEATURE_NO_BANNER)) {
            mAdHolder = adHolder
            if (mAdHolder != null) {
                loadAdSize()
                loadInHouseAd()
                loadAd()
            } else {
                Utils.log("Adholder is null. No banner request")
            }
        }
    }


    /**
     * Gives both the in-house banner and the holder the height in mBannerHeightInPixels so the
     * layout doesn't jump when a network banner replaces the placeholder.
     */
    open fun setInhouseBannerHeight() {
        var height = mBannerHeightInPixels
        if (this::mInHouseAd.isInitialized) {
            val layoutParams = mInHouseAd.layoutParams
            if (layoutParams != null) {
                layoutParams.height = height
                mInHouseAd.layoutParams = layoutParams
            }
        }
        if (this::mAdHolder.isInitialized) {
            val layoutParams = mAdHolder.layoutParams
            if (layoutParams != null) {
                layoutParams.height = height
                mAdHolder.layoutParams = layoutParams
            }
            Utils.log("setting ad holder height : " + layoutParams?.height)
        }
    }

    /**
     * Clears whatever banner the holder shows; it does nothing if setAdHolder never stored a
     * holder.
     */
    fun removeAds() {
        if (this::mAdHolder.isInitialized) {
            mAdHolder.removeAllViews()
        }
    }

    internal fun loadAdmobInterstitialBase() {

    }

    /**
     * Chooses the banner network: a banner click within the last five minutes always leads to
     * AppLovin, and otherwise the choice depends on today's AdMob count from getAdmobShowCount.
     */
    internal fun loadAd() {

        // Stores the first-launch time once; later calls leave it unchanged.
        if (!mSP.contains("first_launch")) {
            mSP.edit().putLong("first_launch", System.currentTimeMillis()).commit()
        }

        val lastAdClick: Long = mSP.getLong("lastClick", 0)
        // lastClick is written by the AdMob click and open callbacks; a click 3 minutes ago is
        // within the 300,000 ms window and goes to AppLovin.
        if (System.currentTimeMillis() - lastAdClick > 5 * 60 * 1000
        ) {

            var adShownCount: Int = getAdmobShowCount()
            var safeRange = 0

            if (adShownCount < safeRange) {
                Utils.log("loading admob in safe count, today count : $adShownCount safe range : $safeRange")
                loadAdmob()
            } else {
                Utils.log("Admob limit reached : $adShownCount safe range : $safeRange")
                loadApplovinBanner()
            }

        } else {
            Utils.log("admob clicked recently")
            loadApplovinBanner()
        }

    }

    /**
     * Adds one to today's count for network and returns it; the first call on a new day stores the
     * day and restarts at 1. For network "x" the keys are "x_day" and "x_adcount".
     */
    fun incrementAdCount(network: String): Int {
        val savedDay = mSP.getInt("${network}_day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt(network + "_day", today).commit()
            mSP.edit().putInt(network + "_adcount", 1).commit()
            adCount = 1
        } else {
            adCount = mSP.getInt(network + "_adcount", 0) + 1
            mSP.edit().putInt(network + "_adcount", adCount).commit()
        }
        return adCount
    }

    /**
     * Read side of incrementAdCount: returns today's count for network and, on a new day, writes
     * the day and a zero count before returning 0.
     */
    fun getAdShowCount(network: String): Int {
        val savedDay = mSP.getInt("${network}_day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt(network + "_day", today).commit()
            mSP.edit().putInt(network + "_adcount", 0).commit()
            adCount = 0
        } else {
            adCount = mSP.getInt(network + "_adcount", 0)
        }
        return adCount
    }

    /**
     * Same daily counter as getAdShowCount but under the fixed keys "day" and "adcount", which
     * loadAd reads for AdMob.
     */
    fun getAdmobShowCount(): Int {
        val savedDay = mSP.getInt("day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt("day", today).commit()
            mSP.edit().putInt("adcount", 0).commit()
            adCount = 0
        } else {
            adCount = mSP.getInt("adcount", 0)
        }
        return adCount
    }

    /**
     * Increment side of the AdMob counter, called from onAdLoaded except when the load came from a
     * configuration change.
     */
    fun incrementAdmobCount(): Int {
        val savedDay = mSP.getInt("day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt("day", today).commit()
            mSP.edit().putInt("adcount", 1).commit()
            adCount = 1
        } else {
            adCount = mSP.getInt("adcount", 0) + 1
            mSP.edit().putInt("adcount", adCount).commit()
        }
        return adCount
    }

    /**
     * Daily counter under the keys "fb_day" and "fb_adcount", following the same reset rule as the
     * other counters.
     */
    fun getFBShowCount(): Int {
        val savedDay = mSP.getInt("fb_day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt("fb_day", today).commit()
            mSP.edit().putInt("fb_adcount", 0).commit()
            adCount = 0
        } else {
            adCount = mSP.getInt("fb_adcount", 0)
        }
        return adCount
    }

    /**
     * Increment side of the "fb_" counter; a new day restarts it at 1.
     */
    private fun incrementFBCount(): Int {
        val savedDay = mSP.getInt("fb_day", -1)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val adCount: Int
        if (today != savedDay) {
            mSP.edit().putInt("fb_day", today).commit()
            mSP.edit().putInt("fb_adcount", 1).commit()
            adCount = 1
        } else {
            adCount = mSP.getInt("fb_adcount", 0) + 1
            mSP.edit().putInt("fb_adcount", adCount).commit()
        }
        return adCount
    }

    /**
     * Created by loadAdmob; lifecycle methods check isInitialized before pausing, resuming or
     * destroying it.
     */
    lateinit var mAdmobAdView: AdView

    /**
     * Builds a new adaptive AdMob banner, stores its pixel height per orientation, resizes the
     * holder and starts loading; on success the view replaces the holder's contents.
     */
    internal fun loadAdmob() {

        Utils.log("loading admob")


        // A new view is made on every call, including after each configuration change, so the size
        // always matches the current width.
        mAdmobAdView = AdView(this)

        val adRequest = AdRequest.Builder().build()
        mAdmobAdView.adUnitId = Constants.ADMOB_BANNER_ID

        val adSize = getAdSize()
        mAdmobAdView.adSize = adSize

        // Heights are kept separately for portrait and landscape because the adaptive height
        // depends on the screen width.
        if (resources.configuration.orientation ==
            Configuration.ORIENTATION_PORTRAIT
        ) {
            mSP.edit().putInt("banner_height_portrait", adSize.getHeightInPixels(this)).commit()
        } else {
            mSP.edit().putInt("banner_height_landscape", adSize.getHeightInPixels(this)).commit()
        }

        Utils.log("admob banner height : " + adSize.getHeightInPixels(this))

        // Resizes the placeholder before the request so the holder already has the final height
        // while loading.
        setInhouseBannerHeight()

        mAdmobAdView.loadAd(adRequest)

        mAdmobAdView.adListener = object : AdListener() {

            override fun onAdLoaded() {

                Utils.log("Admob loaded...")

                // Clears the in-house placeholder or an earlier banner before adding the AdMob
                // view, so the holder shows a single ad.
                if (mAdHolder != null) {
                    mAdHolder.removeAllViews()
                    mAdHolder.setBackgroundColor(resources.getColor(R.color.admob_ad_bg))
                    mAdHolder.addView(mAdmobAdView)
                } else {
                    Utils.log("Ad holder is null...")
                }
                // A reload caused by rotation consumes the flag instead of counting as a new
                // impression.
                if (mConfigChange) {
                    mConfigChange = false
                } else {
                    incrementAdmobCount()
                }

                onBannerLoaded()

                super.onAdLoaded()
            }

            // Any AdMob load failure falls back to an AppLovin banner in the same holder.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Utils.log("Admob failed ${adError.message}")
                loadApplovinBanner()
            }

            // Click and open both refresh lastClick, which keeps loadAd away from AdMob for the
            // next five minutes.
            override fun onAdClicked() {
                Utils.log("Admob clicked")
                mSP.edit().putLong("lastClick", System.currentTimeMillis()).commit()
                super.onAdClicked()
            }

            override fun onAdOpened() {
                Utils.log("Admob opened")
                mSP.edit().putLong("lastClick", System.currentTimeMillis()).commit()
                super.onAdOpened()
            }
        }
    }

    /**
     * Shows the in-house placeholder right away; loadAd's network banner later replaces it through
     * removeAllViews.
     */
    fun loadInHouseAd() {
        setInhouseBannerHeight()
        mAdHolder.removeAllViews()
        mAdHolder.addView(getInHouseBanner())
    }

    /**
     * Empties the holder and notifies the listener only when a subclass has set mBannerListener;
     * otherwise the current contents stay.
     */
    fun onBannerFailed() {
        if (this::mBannerListener.isInitialized) {
            mAdHolder.removeAllViews()
            mBannerListener.onBannerFailed()
        }
    }

    /**
     * Callback a subclass sets in mBannerListener to react to banner success or failure.
     */
    interface BannerFailListener {
        fun onBannerFailed()
        fun onBannerLoaded()
    }

    lateinit var mBannerListener: BannerFailListener

    fun onBannerLoaded() {
        if (this::mBannerListener.isInitialized) {
            mBannerListener.onBannerLoaded()
        }
    }

    /**
     * Caches the adaptive banner height in pixels for setInhouseBannerHeight.
     */
    fun loadAdSize() {
        val adSize = getAdSize()
        if (adSize != null) {
            mBannerHeightInPixels = adSize.getHeightInPixels(this)
        }
    }

    /**
     * Computes the anchored adaptive banner size for the full screen width in dp in the current
     * orientation.
     */
    fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // dp width = pixel width divided by density; a 1080-pixel-wide screen at density 3.0 gives
        // 360 dp.
        val adWidth = (widthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Opens a fixed store listing from the in-house banner; without an app to handle the link the
     * exception is only printed.
     */
    private fun launchInHouseBannerApp() {
        val marketIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.gs.stickit")
        )
        try {
            startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }


    /**
     * Interstitial state is kept by the application object, so every activity sees the same loaded
     * flag.
     */
    fun isInterstitialLoaded(): Boolean {
        return mIPApplication.isInterstitialLoaded()
    }

    /**
     * Also delegated to the application, which owns the interstitial load.
     */
    fun isInterLoading(): Boolean {
        return mIPApplication.isInterLoading()
    }

    /**
     * Creates a new AppLovin banner and starts loading it; the holder receives it only from
     * onAdLoaded, so a failed load leaves the holder's contents as they were.
     */
    open fun loadApplovinBanner() {
        Utils.log("Requesting applovin banner...")

        mMaxAdView = MaxAdView(Constants.APPLOVIN_BANNER_ID, this)
        mMaxAdView!!.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Utils.log("Max ad onAdDisplayFailed")
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            // Makes the holder visible in case a subclass hid it, then swaps the banner in place
            // of the current contents.
            override fun onAdLoaded(ad: MaxAd) {
                Utils.log("Max ad loaded")
                mAdHolder.visibility = View.VISIBLE
                mAdHolder.removeAllViews()
                mAdHolder.addView(mMaxAdView)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Utils.log("Max ad failed ${error.mediatedNetworkErrorMessage} - ${error.message} - ${error.mediatedNetworkErrorCode}")
            }

        })

        // Stretch to the width of the screen for banners to be fully functional
        val heightPx = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).height)
        // Full width and the adaptive banner height converted from dp to pixels, matching the
        // extra parameter set below.
        mMaxAdView!!.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            heightPx
        )

        mMaxAdView!!.setExtraParameter("adaptive_banner", "true")

        mMaxAdView!!.setBackgroundColor(Color.DKGRAY)

        mMaxAdView!!.loadAd()
    }

    /**
     * Inflates a new placeholder banner on each call and keeps it in mInHouseAd so
     * setInhouseBannerHeight can resize it; a click logs an event and opens the store listing.
     */
    fun getInHouseBanner(): View {
        mInHouseAd = layoutInflater.inflate(R.layout.dummy_banner_ad, null)
        mInHouseAd.setOnClickListener { view ->
            logEvent("PROMO_BANNER_CLICK")
            launchInHouseBannerApp()
        }
        return mInHouseAd
    }

    /**
     * Pixels = dp times densityDpi over 160; 10 dp at 480 dpi gives 30 pixels, truncated toward
     * zero.
     */
    fun convertDpToPixel(dp: Float, context: Context): Int {
        return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    /**
     * Opens file in an external viewer through a FileProvider Uri with read permission granted;
     * the MIME type comes from the provider, and a missing viewer only shows a toast.
     */
    fun viewFile(file: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val fileToView = File(file)
        val uri: Uri = FileProvider.getUriForFile(
            this,
            packageName,
            fileToView
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, contentResolver.getType(uri))
        try {
            this.startActivityForResult(
                intent,
                ACTIVITY_VIEW_FILES
            )
            Utils.log("view fileName intent")
        } catch (infe: ActivityNotFoundException) {
            Toast.makeText(this, "PDF viewer app not found!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Copies the local file at fileName into the document at uri opened in write mode; it returns
     * true only after the whole copy and closing succeed.
     */
    fun writePdfToFile(fileName: String, uri: Uri?): Boolean {
        var success = false
        if (!TextUtils.isEmpty(fileName)) {
            val pdfFile = File(fileName)
            if (pdfFile.exists()) {
                try {
                    val pfd: ParcelFileDescriptor? =
                        this.contentResolver.openFileDescriptor(uri!!, "w")
                    // openFileDescriptor may return null, and that null fails here; the broad
                    // catch below turns it into a false result.
                    val out = FileOutputStream(pfd!!.fileDescriptor)
                    val inputStream = FileInputStream(pdfFile)

                    Utils.log("Writing to uri : $uri")

                    val buf = ByteArray(500)

                    try {
                        var len: Int = inputStream.read(buf, 0, buf.size)

                        while (len > 0) {
                            out.write(buf, 0, len)
                            len = inputStream.read(buf, 0, buf.size)
                        }
                    } finally {
                        out.close()
                        inputStream.close()
                        pfd.close()
                    }
                    // Reached only when no exception escaped the copy or the closes in finally.
                    success = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return success
    }

    /**
     * Sends file through ACTION_SEND with a FileProvider Uri and read permission; the receiving
     * app decides what to do with the stream.
     */
    fun shareFile(file: String, type: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = type
        val uri: Uri = FileProvider.getUriForFile(
            this,
            packageName,
            File(file)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            this.startActivityForResult(intent, ACTIVITY_FILE_SHARE)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "Could not launch email composer", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Upgrade prompt with no icon, whose positive button opens the subscription screen; like
     * showError it is skipped while paused.
     */
    open fun upgradeMessage(msg: String) {
        val dialog = ErrorDialog()
        dialog.mMessage = msg
        // -1 is the value ErrorDialog checks for to skip setIcon.
        dialog.mIcon = -1
        dialog.mTitle = getString(R.string.upgrade_required_title)
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = DialogInterface.OnClickListener { dialog, which -> launchUpgrade() }
        dialog.mPosText = getString(R.string.learn_more)
        dialog.mNegText = getString(R.string.cancel)
        dialog.mNegClickListener = null
        // Showing a fragment after the activity has saved its state throws, so the prompt is
        // dropped rather than shown late.
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }

    fun launchUpgrade() {
        startActivityForResult(
            Intent(
                this,
                SubscriptionActivity::class.java
            ), ACTIVITY_UPGRADE
        )
    }

    /**
     * Rechecks the tier after returning from the subscription screen so hasFeature reflects a
     * purchase straight away; other codes pass through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ACTIVITY_UPGRADE -> {
                checkAccountType()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resolves the string resource and shows a cancelable error dialog.
     */
    open fun showError(message: Int, clickListener: DialogInterface.OnClickListener? = null) {
        showError(getString(message), clickListener, true)
    }

    open fun showError(
        message: String?,
        clickListener: DialogInterface.OnClickListener? = null
    ) {
        showError(message, clickListener, true)
    }

    /**
     * Core single-button form: the positive button defaults to OK inside ErrorDialog, and
     * cancelable controls back-press and outside-touch dismissal.
     */
    open fun showError(
        message: String?,
        clickListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        val dialog = ErrorDialog()
        dialog.mMessage = message
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        dialog.mCancelable = cancelable
        // Errors raised while paused are dropped, not queued, unlike progress dialogs.
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }

    /**
     * Adds cancel and dismiss listeners, which ErrorDialog forwards before its own handling.
     */
    open fun showError(
        message: String?,
        clickListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?,
        dismissListener: DialogInterface.OnDismissListener?,
        cancelable: Boolean
    ) {
        val dialog = ErrorDialog()
        dialog.mCancelable = cancelable
        dialog.mOnCancelListener = cancelListener
        dialog.mOnDismissListener = dismissListener
        dialog.mMessage = message
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }


    /**
     * Lets the caller rename the positive button; title and negative button stay unset.
     */
    open fun showError(
        message: String?,
        pos: String?,
        clickListener: DialogInterface.OnClickListener?
    ) {
        val dialog = ErrorDialog()
        dialog.mMessage = message
        dialog.mPosText = pos
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }

    /**
     * Two-button form with a title; the negative button appears only when neg is non-empty.
     */
    open fun showError(
        title: String?,
        message: String?,
        pos: String?,
        clickListener: DialogInterface.OnClickListener?,
        neg: String?,
        negClickListener: DialogInterface.OnClickListener?
    ) {
        val dialog = ErrorDialog()
        dialog.mMessage = message
        dialog.mTitle = title
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        dialog.mPosText = pos
        dialog.mNegText = neg
        dialog.mNegClickListener = negClickListener
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }

    /**
     * Full form that also sets the icon; passing -1 shows no icon.
     */
    open fun showError(
        title: String?,
        message: String?,
        pos: String?,
        clickListener: DialogInterface.OnClickListener?,
        neg: String?,
        negClickListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        icon: Int
    ) {
        val dialog = ErrorDialog()
        dialog.mMessage = message
        dialog.mTitle = title
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        dialog.mPosText = pos
        dialog.mNegText = neg
        dialog.mNegClickListener = negClickListener
        dialog.mCancelable = cancelable
        dialog.mIcon = icon
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }


    /**
     * Two-button form with an explicit cancelable flag and the default alert icon.
     */
    open fun showError(
        title: String?,
        message: String?,
        pos: String?,
        clickListener: DialogInterface.OnClickListener?,
        neg: String?,
        negClickListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        val dialog = ErrorDialog()
        dialog.mMessage = message
        dialog.mTitle = title
        dialog.mActivity = WeakReference(this)
        dialog.mClickListener = clickListener
        dialog.mPosText = pos
        dialog.mNegText = neg
        dialog.mNegClickListener = negClickListener
        dialog.mCancelable = cancelable
        if (!mPaused)
            dialog.show(
                supportFragmentManager,
                ""
            )
    }


    /**
     * Error dialog configured through public fields before show; the fields aren't saved, so a
     * fragment recreated by the system comes back with them at their defaults.
     */
    class ErrorDialog : DialogFragment() {
        var mMessage: String? = null
        var mTitle: String? = null
        var mPosText: String? = null
        var mNegText: String? = null
        var mActivity: WeakReference<BaseActivity>? = null
        var mClickListener: DialogInterface.OnClickListener? = null
        var mNegClickListener: DialogInterface.OnClickListener? = null
        var mOnCancelListener: DialogInterface.OnCancelListener? = null
        var mOnDismissListener: DialogInterface.OnDismissListener? = null
        var mCancelable: Boolean = true
        /**
         * Default icon is the platform alert drawable; -1 means no icon.
         */
        var mIcon: Int = android.R.drawable.ic_dialog_alert
        /**
         * Builds the Material dialog only while the owning activity is still reachable; otherwise
         * it falls back to the base DialogFragment dialog.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (mActivity != null) {
                val activity: BaseActivity? = mActivity!!.get()
                if (activity != null) {
                    // An empty or null positive label becomes the platform OK string, so the
                    // dialog always has a button to close it.
                    if (TextUtils.isEmpty(mPosText)) {
                        mPosText = getString(android.R.string.ok)
                    }
                    val builder =
                        MaterialAlertDialogBuilder(activity)
                    builder.setMessage(mMessage)
                        .setPositiveButton(mPosText, mClickListener)
                        .setCancelable(mCancelable)
                    if (mIcon != -1) {
                        builder.setIcon(mIcon)
                    }
                    if (!TextUtils.isEmpty(mTitle)) {
                        builder.setTitle(mTitle)
                    }
                    if (!TextUtils.isEmpty(mNegText)) {
                        builder
                            .setNegativeButton(mNegText, mNegClickListener)
                    }
                    return builder.create()
                }
            }
            // Reached when mActivity was never set or its activity has been collected.
            return super.onCreateDialog(savedInstanceState)
        }

        /**
         * The caller's listener runs before the fragment's own dismissal handling.
         */
        override fun onDismiss(dialog: DialogInterface) {
            mOnDismissListener?.onDismiss(dialog)
            super.onDismiss(dialog)
        }

        override fun onCancel(dialog: DialogInterface) {
            mOnCancelListener?.onCancel(dialog)
            super.onCancel(dialog)
        }
    }

    /**
     * Progress dialog with a spinner and message; its listeners clear the activity's
     * mCustomProgress so isProgressVisible turns false once it closes.
     */
    class CustomProgress : DialogFragment() {
        var mStyle: Style? = null
        var mMessage: String? = "Loading..."
        var mActivity: WeakReference<BaseActivity>? = null
        var mOnCancelListener: DialogInterface.OnCancelListener? = null
        var mOnDismissListener: DialogInterface.OnDismissListener? = null
        var mCancelable: Boolean = true
        /**
         * Builds the view from the custom_progress layout, colours the spinner and hands the
         * message view back to the activity for later updates.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (mActivity != null) {
                val activity: BaseActivity? = mActivity!!.get()
                if (activity != null) {
                    val builder =
                        MaterialAlertDialogBuilder(activity)
                            .setCancelable(mCancelable)
                    val messageView: View =
                        activity.layoutInflater.inflate(R.layout.custom_progress, null)

                    // With no style a LeftWanderingCube sprite is used; otherwise SpinKit's
                    // factory builds the sprite for the style.
                    val drawable: Sprite = if (mStyle == null) {
                        LeftWanderingCube()
                    } else {
                        SpriteFactory.create(mStyle)!!
                    }

                    drawable.setColor(activity.resources.getColor(R.color.main_green))
                    val spinningCubes = messageView.findViewById<SpinKitView>(R.id.spin_kit)
                    spinningCubes.indeterminateDrawable = drawable

                    messageView.findViewById<TextView>(R.id.progressmessage)
                        .setText(mMessage)

                    // Lets updateProgressText change the message while the dialog is open, for
                    // example during page-by-page PDF building.
                    activity.mCustomProgressText = messageView.findViewById(R.id.progressmessage)

                    // Set here rather than by callers, so any earlier listener values are replaced
                    // once the dialog is built.
                    mOnDismissListener = DialogInterface.OnDismissListener {
                        activity.mCustomProgress = null
                    }
                    mOnCancelListener = DialogInterface.OnCancelListener {
                        activity.mCustomProgress = null
                    }
                    builder.setView(messageView)
                    // DialogFragment handles cancelation itself, so the fragment flag is set as
                    // well as the builder flag.
                    isCancelable = mCancelable
                    return builder.create()
                }
            }
            return super.onCreateDialog(savedInstanceState)
        }

        override fun setCancelable(cancelable: Boolean) {
            super.setCancelable(cancelable)
        }

        override fun onDismiss(dialog: DialogInterface) {
            mOnDismissListener?.onDismiss(dialog)
            super.onDismiss(dialog)
        }

        override fun onCancel(dialog: DialogInterface) {
            mOnCancelListener?.onCancel(dialog)
            super.onCancel(dialog)
        }
    }

    /**
     * Builds a PDF with no watermark and no signatures through the main generatePDFinHaru.
     */
    fun generatePDFinHaru(
        filesToConvert: ArrayList<String>,
        sp: SharedPreferences
    ): String {
        return generatePDFinHaru(
            filesToConvert,
            null,
            null,
            sp
        )
    }


    /**
     * True for VIDEO, STUDENT and PRO, since these come after BASIC in AccountType.
     */
    fun enablePDFFeatures(): Boolean {
        return mAccountType.compareTo(AccountType.BASIC) > 0
    }


    /**
     * Builds an A4 PDF with one page per image path and returns its path, or "" for an empty list;
     * images are decoded from file bounds and a promo page is added to multi-page output.
     */
    fun generatePDFinHaru2(
        filesToConvert: ArrayList<String>,
        waterMark: Bitmap?,
        signatures: HashMap<String, String>?,
        sp: SharedPreferences
    ): String {

        var pdfFile = ""
        var margin = 0
        var printPageNumbers = false

        Utils.log("generating pdf...")

        if (filesToConvert.size > 0) {

            if (waterMark != null) {
                logEvent("ANTI_COUNTER_PDF")
            }

            if (signatures != null && signatures.size > 0) {
                logEvent("SIGNATURE_PDF")
            }

            val pdfDir = getExternalFilesDir("files")

            // Named by the current time in milliseconds, so two calls in the same millisecond
            // would pick the same name.
            pdfFile = pdfDir?.absolutePath + "/file_" + System.currentTimeMillis() + ".pdf"

            // With margins on, 110 units are taken off each page dimension, giving the printable
            // box the images are fitted into.
            if (sp.getBoolean("page_margin", true)) {
                margin = 110
            }

            printPageNumbers = sp.getBoolean("page_numbers", true)

            val pdfDoc: PdfDocument? = PdfDocument.createPdf()
            if (pdfDoc != null) {
                pdfDoc.setCompressionMode(15)

                for (i in 0 until filesToConvert.size) {
                    val page: PdfPage = pdfDoc.addPage()
                    page.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT)
                    val path = filesToConvert[i]

                    val options = BitmapFactory.Options()
                    // First pass reads only the dimensions, so an oversized image is never fully
                    // decoded just to measure it.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, options)

                    // An unknown type defaults to "jpeg", so only paths whose type contains "png"
                    // are drawn as PNG.
                    val mime = getMimeType(path).lowercase(Locale.getDefault())
                        .ifEmpty { "jpeg" }

                    // With A4 at about 595 by 842 points and the 110 margin, the box is about 485
                    // by 732.
                    var decodeHeight = (page.height - margin).toInt()
                    var decodeWidth = (page.width - margin).toInt()

                    val bm: Bitmap?

                    if (options.outWidth <= decodeWidth && options.outHeight <= decodeHeight) {
                        // Small images are drawn at their own pixel size, one pixel per PDF unit,
                        // centred on the page.
                        Utils.log("Bitmap within size for PDF.")
                        decodeWidth = options.outWidth
                        decodeHeight = options.outHeight
                        bm = BitmapFactory.decodeFile(path)
                    } else {
                        Utils.log("Bitmap too big for PDF. Needs to be reiszed")
                        // The fit-to-box result is used only to learn the drawn size; that bitmap
                        // is recycled at once.
                        val scaledBitmap: Bitmap? = createScaledBitmap(path, decodeWidth, decodeHeight)

                        if (scaledBitmap != null) {
                            val width = scaledBitmap.width
                            val height = scaledBitmap.height

                            // Frees the measuring bitmap before the larger decode, so both are
                            // never held together.
                            scaledBitmap.recycle()

                            // Decode at double resolution, but draw at the fitted size
                            bm = createScaledBitmap(path, decodeWidth * 2, decodeHeight * 2)
                            // Draw size is the fitted size, while bm holds roughly twice the
                            // pixels, so the page gets more resolution than its drawn area.
                            decodeWidth = width
                            decodeHeight = height
                        } else {
                            bm = null
                        }
                    }

                    if (bm != null) {
                        // Recycled bitmaps can't be compressed, so the page falls back to a fresh
                        // full decode of the file.
                        val bitmap = if (bm.isRecycled) {
                            BitmapFactory.decodeFile(path)
                        } else {
                            bm
                        }
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        Utils.log("mime : $mime")
                        if (mime != null) {
                            // PNG keeps transparency and is lossless; other types are re-encoded
                            // as JPEG at quality 100.
                            if (mime.contains("png") && bitmap != null) {
                                bitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    byteArrayOutputStream
                                )
                                val output: ByteArray = byteArrayOutputStream.toByteArray()
                                // x and y are chosen to centre the image: a 400 by 300 image on a
                                // 595 by 842 page starts at about 97.5, 271.
                                page.drawPngImage(
                                    output,
                                    (page.width - decodeWidth) / 2f,
                                    (page.height - decodeHeight) / 2f,
                                    decodeWidth.toFloat(),
                                    decodeHeight.toFloat()
                                )
                            } else {
                                if (bitmap != null) {
                                    bitmap.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100,
                                        byteArrayOutputStream
                                    )
                                    val output: ByteArray = byteArrayOutputStream.toByteArray()
                                    page.drawJpegImage(
                                        output, (page.width - decodeWidth) / 2f,
                                        (page.height - decodeHeight) / 2f,
                                        decodeWidth.toFloat(),
                                        decodeHeight.toFloat()
                                    )
                                }

                            }

                        }

                    } else {
                        Utils.log("Bitmap is null")
                    }

                    // The signature overlay for this page is looked up by image path and stretched
                    // over the whole page, so it must be drawn at page proportions.
                    if (mFeaturesList.contains(FEATURE_PDF_SIGNATURE)) {
                        if (signatures != null) {
                            val signature = BitmapFactory.decodeFile(signatures[path])
                            if (signature != null) {
                                Utils.log("")
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                signature.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    byteArrayOutputStream
                                )
                                page.drawPngImage(
                                    byteArrayOutputStream.toByteArray(),
                                    0f,
                                    0f,
                                    page.width.toFloat(),
                                    page.height.toFloat()
                                )
                            }
                        }
                    }

                    // Text such as "3 / 10" is right-aligned by its measured width, 10 units from
                    // the right edge; PDF y counts up from the bottom, so the text sits near the
                    // page foot.
                    if (printPageNumbers) {
                        page.setFontSize(16f)
                        page.beginText()
                        val text = "" + (i + 1) + " / " + filesToConvert.size
                        val wd: Float = page.getTextWidth(text)
                        page.textRect(
                            page.width - wd - 10, 30f, page.width.toFloat(),
                            20f, text, PdfPage.TextAlign.LEFT
                        )

                        page.endText()
                    }

                    // The watermark is drawn last, over the image, signature and page number, and
                    // only for accounts with FEATURE_ANTI_COUNTERFEIT.
                    if (waterMark != null) {
                        if (mFeaturesList.contains(FEATURE_ANTI_COUNTERFEIT)) {
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            waterMark.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                byteArrayOutputStream
                            )
                            page.drawPngImage(
                                byteArrayOutputStream.toByteArray(),
                                0f,
                                0f,
                                page.width.toFloat(),
                                page.height.toFloat()
                            )
                            Utils.log("Drawing watermark...")
                        }
                    } else {
                        Utils.log("Watermark is null")
                    }

                }

                // The promo page is appended only when more than one image was converted and the
                // account lacks FEATURE_PDF_NO_PROMO.
                if (!mFeaturesList.contains(FEATURE_PDF_NO_PROMO)) {
                    if (filesToConvert.size > 1) {
                        val crossPromoPage: PdfPage = pdfDoc.addPage()
                        printPdfPromo(crossPromoPage)
                    }
                }

                // Writing happens only after all pages are built; closing releases libharu's
                // native document.
                pdfDoc.saveToFile(pdfFile)
                pdfDoc.close()
                Utils.log("pdf file -> $pdfFile")
            }
        }
        // For an empty list pdfFile is "", so this only logs a missing file.
        val file = File(pdfFile)
        val size = Utils.getFileSize(file.length())
        Utils.log("pdf file exists-> " + file.exists() + " Size : " + size)

        return pdfFile
    }


    /**
     * Returns a free path in folder named file_ plus the day, abbreviated month and two-digit
     * year, adding _1, _2 and so on until the name is unused.
     */
    fun getNameForFile(path: String?): String {

        var folder = path ?: getExternalFilesDir("files")?.absolutePath

        var c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        var dateFormat = SimpleDateFormat("ddMMMyy").format(c.time)

        var pdfFile = File("$folder/file_$dateFormat.pdf")


        var counter = 1

        // If the base name and _1 both exist, the loop stops at _2; the check and the later write
        // aren't atomic.
        while (pdfFile.exists()) {
            pdfFile = File("$folder/file_${dateFormat}_${counter}.pdf")
            counter++
        }

        return pdfFile.absolutePath

    }

    /**
     * Loads the image at full size through Glide, bypassing the memory cache, and falls back to a
     * direct decode if Glide throws; a missing file returns null.
     */
    fun loadBitmap(fileName: String): Bitmap? {

        val imgFile = File(fileName)

        System.gc()

        var bitmap: Bitmap? = null

        if (imgFile.exists()) {
            try {
                // submit().get() blocks until decoding finishes, so callers run this off the main
                // thread; the lastModified signature makes an edited file miss any older cached
                // copy.
                bitmap = Glide
                    .with(this)
                    .asBitmap()
                    .load(imgFile)
                    .signature(ObjectKey(imgFile.lastModified()))
                    .skipMemoryCache(true)
                    .submit().get()
            } catch (e: Exception) {
                // Any Glide failure, including interruption of the blocking get, moves to the
                // BitmapFactory path.
                bitmap = loadBitmapOldStyle(fileName)
            }
        }

        return bitmap
    }

    /**
     * Decodes the whole file and returns a copy turned by the EXIF orientation angle; null when
     * the file can't be decoded.
     */
    fun loadBitmapOldStyle(fileName: String): Bitmap? {
        var bitmap: Bitmap? = null
        val bmOptions = BitmapFactory.Options()
        bitmap = BitmapFactory.decodeFile(fileName, bmOptions)

        var scaledBitmap: Bitmap? = null

        if (bitmap != null) {
            val ei = ExifInterface(fileName)
            val orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            // Only the three pure rotations are mapped; other EXIF values, such as mirrored ones,
            // get an angle of 0.
            var rotationAngle = 0
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270

            val matrix = Matrix()
            matrix.postRotate(rotationAngle.toFloat())

            // Rotate the bitmap
            scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            // The decoded original is freed once the rotated copy exists.
            bitmap.recycle()
        }

        return scaledBitmap
    }

    /**
     * Main PDF builder: one A4 page per path, each image fitted to the printable box, resampled by
     * the image_quality preference and centred, with signature, page number, footer promo and
     * watermark layers; returns "" for an empty list.
     */
    fun generatePDFinHaru(
        filesToConvert: ArrayList<String>,
        waterMark: Bitmap?,
        signatures: HashMap<String, String>?,
        sp: SharedPreferences
    ): String {

        var pdfFile = ""
        var margin = 0
        var printPageNumbers = false

        Utils.log("generating pdf...")

        if (filesToConvert.size > 0) {

            if (waterMark != null) {
                logEvent("ANTI_COUNTER_PDF")
            }

            if (signatures != null && signatures.size > 0) {
                logEvent("SIGNATURE_PDF")
            }

            val pdfDir = getExternalFilesDir("files")

            // getNameForFile picks a date-based name that doesn't collide with existing files in
            // the folder.
            pdfFile = getNameForFile(pdfDir?.absolutePath)

            if (sp.getBoolean("page_margin", true)) {
                margin = 110
            }

            printPageNumbers = sp.getBoolean("page_numbers", true)

            // Controls how much pixel data goes into each page: "superior", "high", "medium" (the
            // default) or "low"; any other value keeps the full bitmap.
            val imgScaleType = sp.getString(
                "image_quality",
                "medium"
            )

            val pdfDoc: PdfDocument? = PdfDocument.createPdf()

            if (pdfDoc != null) {

                if (filesToConvert.size > 0) {
                    pdfDoc.setCompressionMode(15)

                    for (i in 0 until filesToConvert.size) {
                        // Progress text is formatted with the 1-based page number and the total,
                        // then posted to the UI thread by updateProgressText.
                        val text: String = resources.getString(R.string.preparing_pdf_progress)
                        val progressText = String.format(text, i + 1, filesToConvert.size)
                        updateProgressText(progressText)
                        Utils.log("Adding file $i of ${filesToConvert.size}")
                        val page: PdfPage = pdfDoc.addPage()
                        page.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT)
                        val path = filesToConvert[i]

                        // A path that fails to load still gets its page, which stays empty because
                        // every drawing step below needs bm.
                        var bm = loadBitmap(path)

                        if (bm != null) {

                            var decodeHeight = bm.height
                            var decodeWidth = bm.width

                            val mime =
                                getMimeType(path).lowercase(Locale.getDefault())
                                    .ifEmpty { "jpeg" }

                            // Printable box in PDF units; with margins on and A4 at about 595 by
                            // 842 it is 485 by 731.
                            val printWidth = (page.width - margin).toInt()
                            val printHeight = (page.height - margin).toInt()

                            Utils.log(
                                "Bitmap Height " + decodeHeight + " Bitmap Width " + decodeWidth
                            )

                            Utils.log("Print Height $printHeight Width $printWidth")

                            // Draw size keeping the aspect ratio: a 3000 by 4000 photo in a 485 by
                            // 731 box becomes 485 by about 646.
                            val scaledRect = getScaledRect(
                                decodeWidth.toFloat(),
                                decodeHeight.toFloat(),
                                printWidth.toFloat(),
                                printHeight.toFloat()
                            )
                            val scaledHeight = scaledRect.height().toInt()
                            val scaledWidth = scaledRect.width().toInt()

                            // Images already inside the box keep their bitmap and are drawn at
                            // their pixel size.
                            if (decodeWidth <= printWidth && decodeHeight <= printHeight) {
                                Utils.log("Bitmap within size for PDF.")
                            } else {
                                Utils.log("Bitmap too big for PDF. Needs to be resized $printHeight $printWidth Image Quality : $imgScaleType")
                                // "superior" sends the full-resolution bitmap, drawn at the fitted
                                // size.
                                if (imgScaleType == "superior") {

                                } else if (imgScaleType == "high") {
                                    // "high" caps the bitmap at three times the box; the fit into
                                    // that cap keeps the aspect ratio.
                                    val finalHeight = Math.min(decodeHeight, printHeight * 3)
                                    val finalWidth = Math.min(decodeWidth, printWidth * 3)
                                    bm = createScaledBitmap(bm, finalWidth, finalHeight)
                                } else if (imgScaleType == "medium") {
                                    // "medium" caps at twice the box: the 3000 by 4000 photo gets
                                    // a 970 by 1462 limit and is scaled to 970 by about 1293.
                                    val finalHeight = Math.min(decodeHeight, printHeight * 2)
                                    val finalWidth = Math.min(decodeWidth, printWidth * 2)
                                    bm = createScaledBitmap(bm, finalWidth, finalHeight)
                                } else if (imgScaleType == "low") {
                                    // "low" resamples to the box itself, so roughly one pixel per
                                    // PDF unit.
                                    bm =
                                        createScaledBitmap(bm, printWidth, printHeight)
                                }
                                // Whatever resolution was kept, the draw size is the fitted
                                // rectangle, so quality changes pixel density and not layout.
                                decodeHeight = scaledHeight
                                decodeWidth = scaledWidth
                                Utils.log("2 Final Height $scaledHeight Width $scaledWidth")
                            }

                            if (bm != null) {
                                // A recycled bitmap can't be compressed, so the page falls back to
                                // a fresh full decode of the file. This happens when
                                // createScaledBitmap is asked for the bitmap's own size:
                                // Bitmap.createScaledBitmap then hands back the source object, and
                                // createScaledBitmap recycles it.
                                val bitmap = if (bm.isRecycled) {
                                    BitmapFactory.decodeFile(path)
                                } else {
                                    bm
                                }
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                Utils.log("mime : $mime")
                                // Same encoding rule as generatePDFinHaru2: a type containing
                                // "png" is embedded as PNG, anything else as JPEG at quality 100.
                                if (mime.contains("png") && bitmap != null) {
                                    bitmap.compress(
                                        Bitmap.CompressFormat.PNG,
                                        100,
                                        byteArrayOutputStream
                                    )
                                    val output: ByteArray = byteArrayOutputStream.toByteArray()
                                    // Centred on the page: a 485 by 646 image on a 595 by 842 page
                                    // starts at about 55, 98.
                                    page.drawPngImage(
                                        output,
                                        (page.width - decodeWidth) / 2f,
                                        (page.height - decodeHeight) / 2f,
                                        decodeWidth.toFloat(),
                                        decodeHeight.toFloat()
                                    )
                                } else {
                                    if (bitmap != null) {
                                        bitmap.compress(
                                            Bitmap.CompressFormat.JPEG,
                                            100,
                                            byteArrayOutputStream
                                        )
                                        val output: ByteArray = byteArrayOutputStream.toByteArray()
                                        page.drawJpegImage(
                                            output, (page.width - decodeWidth) / 2f,
                                            (page.height - decodeHeight) / 2f,
                                            decodeWidth.toFloat(),
                                            decodeHeight.toFloat()
                                        )
                                    }

                                }

                            } else {
                                Utils.log("Bitmap is null")
                            }

                            // Needs both the feature and a signature entry for this exact path; a
                            // missing entry makes decodeFile return null and nothing is drawn.
                            if (mFeaturesList.contains(FEATURE_PDF_SIGNATURE)) {
                                if (signatures != null) {
                                    val signature = BitmapFactory.decodeFile(signatures[path])
                                    if (signature != null) {
                                        Utils.log("")
                                        val byteArrayOutputStream = ByteArrayOutputStream()
                                        signature.compress(
                                            Bitmap.CompressFormat.PNG,
                                            100,
                                            byteArrayOutputStream
                                        )
                                        page.drawPngImage(
                                            byteArrayOutputStream.toByteArray(),
                                            0f,
                                            0f,
                                            page.width.toFloat(),
                                            page.height.toFloat()
                                        )
                                    }
                                }
                            }

                            // Page number at 14 points, right-aligned 10 units from the right edge
                            // near the foot of the page.
                            if (printPageNumbers) {
                                page.setFontSize(14f)
                                page.beginText()
                                val text = "" + (i + 1) + " / " + filesToConvert.size
                                val wd: Float = page.getTextWidth(text)
                                page.textRect(
                                    page.width - wd - 10,
                                    30f,
                                    page.width.toFloat(),
                                    20f,
                                    text,
                                    PdfPage.TextAlign.LEFT
                                )

                                page.endText()

                                // The footer link is printed only together with page numbers and
                                // only for accounts without FEATURE_PDF_NO_PROMO.
                                if (!mFeaturesList.contains(FEATURE_PDF_NO_PROMO)) {
                                    printBottomWatermark(page)
                                }
                            }

                            // Drawn last so it covers every other layer on the page; the watermark
                            // bitmap is re-encoded for every page.
                            if (waterMark != null) {
                                if (mFeaturesList.contains(FEATURE_ANTI_COUNTERFEIT)) {
                                    val byteArrayOutputStream = ByteArrayOutputStream()
                                    waterMark.compress(
                                        Bitmap.CompressFormat.PNG,
                                        100,
                                        byteArrayOutputStream
                                    )
                                    page.drawPngImage(
                                        byteArrayOutputStream.toByteArray(),
                                        0f,
                                        0f,
                                        page.width.toFloat(),
                                        page.height.toFloat()
                                    )
                                    Utils.log("Drawing watermark...")
                                }
                            } else {
                                Utils.log("Watermark is null")
                            }

                        }


                    }

                    // This builder adds no separate promo page; the footer text plays that part.
                    pdfDoc.saveToFile(pdfFile)
                    pdfDoc.close()
                    Utils.log("pdf file -> $pdfFile")
                }
            }
        }
        val file = File(pdfFile)
        val size = Utils.getFileSize(file.length())
        Utils.log("pdf file exists-> " + file.exists() + " Size : " + size)

        return pdfFile
    }

    // Fits the bitmap size into the given bounds, keeping its aspect ratio
    fun getScaledRect(
        bitmapWidth: Float,
        bitmapHeight: Float,
        maxWidth: Float,
        maxHeight: Float
    ): RectF {


        var decodeWidth: Float
        var decodeHeight: Float

        // Images already inside the bounds keep their size; only larger ones are shrunk, never
        // enlarged.
        if (bitmapWidth <= maxWidth && bitmapHeight <= maxHeight) {
            decodeWidth = bitmapWidth
            decodeHeight = bitmapHeight
        } else {
            // Portrait images are fitted to the height first, then to the width if they are still
            // too wide. For 3000 by 4000 in 485 by 731, height-first gives 548 wide, too wide, so
            // the width fit gives 485 by about 646.
            if (bitmapHeight > bitmapWidth) {
                var percent: Float = (maxHeight * 100f) / bitmapHeight

                decodeHeight = maxHeight
                decodeWidth = (percent * bitmapWidth) / 100

                if (decodeWidth > maxWidth) {
                    percent = (maxWidth * 100f) / bitmapWidth
                    decodeHeight = (percent * bitmapHeight) / 100
                    decodeWidth = (percent * bitmapWidth) / 100
                }

                Utils.log("1 Decode Height $decodeHeight Width $decodeWidth Percent : $percent")
            } else {
                // Landscape or square images are fitted to the width first, then to the height if
                // they are still too tall.
                var percent: Float = maxWidth * 100f / bitmapWidth
                decodeWidth = maxWidth
                decodeHeight = (percent * bitmapHeight) / 100

                if (decodeHeight > maxHeight) {
                    percent = (maxHeight * 100f) / bitmapHeight
                    decodeHeight = (percent * bitmapHeight) / 100
                    decodeWidth = (percent * bitmapWidth) / 100
                }

                Utils.log("2 Decode Height $decodeHeight Width $maxWidth Percent : $percent")
            }
        }

        val rect = RectF(
            0f,
            0f,
            decodeWidth,
            decodeHeight
        )

        Utils.log("Height  " + rect.height() + " Width " + rect.width() + " ")

        return rect
    }


    /**
     * Writes a fixed footer line at the lower left of the page and makes the same rectangle a link
     * to this app's store page.
     */
    fun printBottomWatermark(crossPromoPage: PdfPage) {
        crossPromoPage.setFontSize(14f)
        crossPromoPage.beginText()
        val text = "Scanner by Example Labs"
        crossPromoPage.getTextWidth(text)
        val start: Float = crossPromoPage.width.toFloat()
        crossPromoPage.textRect(
            10f, 30f, start,
            20f, text, PdfPage.TextAlign.LEFT
        )
        // The link area covers the same rectangle as the text, from x 10 to the page width.
        crossPromoPage.linkifyTextRect(
            10f, 30f, start,
            20f, "https://play.google.com/store/apps/details?id=$packageName"
        )
        crossPromoPage.endText()
    }

    /**
     * Fills a page with the app logo, a name image, fixed heading, name and tagline texts, and a
     * clickable store link, all centred horizontally.
     */
    fun printPdfPromo(crossPromoPage: PdfPage) {
        var appLogoOutput = ByteArrayOutputStream()
        var appNameOutput = ByteArrayOutputStream()
        val bitmapAppLogo = BitmapFactory.decodeResource(resources, R.drawable.icon_round_border)
        val bitmapAppName = BitmapFactory.decodeResource(resources, R.drawable.storelogo)
        bitmapAppLogo?.compress(Bitmap.CompressFormat.PNG, 100, appLogoOutput)
        bitmapAppName?.compress(Bitmap.CompressFormat.PNG, 100, appNameOutput)
        var decodeWidth = 120
        var decodeHeight = 120
        // The 120 by 120 logo is centred on x and placed 70 units above the vertical middle; PDF y
        // grows upward.
        val startx = crossPromoPage.width / 2f - decodeWidth / 2f;
        val starty = crossPromoPage.height / 2f + 70;
        Utils.log("startx : $startx startY : $starty")
        Utils.log("page width : " + crossPromoPage.width + " height : " + crossPromoPage.height)
        crossPromoPage.drawPngImage(
            appLogoOutput.toByteArray(),
            startx,
            starty,
            decodeWidth.toFloat(),
            decodeHeight.toFloat()
        )
        // The name image is drawn at its own pixel size, centred on x, ending at the vertical
        // middle.
        crossPromoPage.drawPngImage(
            appNameOutput.toByteArray(),
            crossPromoPage.width / 2f - bitmapAppName.width / 2,
            crossPromoPage.height / 2f - bitmapAppName.height,
            bitmapAppName.width.toFloat(),
            bitmapAppName.height.toFloat()
        )
        crossPromoPage.setFontSize(30f)
        val text = "https://play.google.com/store/apps/details?id=$packageName"
        val nameWidth: Float = crossPromoPage.getTextWidth("Mobile Scanner")
        // width minus half the width is the page centre, so each text starts half its measured
        // width to the left of it.
        val nameStart: Float = crossPromoPage.width - crossPromoPage.width / 2f - nameWidth / 2f
        crossPromoPage.beginText()
        crossPromoPage.textOut(
            nameStart, starty - 35,
            "Mobile Scanner"
        )

        crossPromoPage.setFontSize(25f)
        val headingWidth: Float = crossPromoPage.getTextWidth("PDF Created Using")
        val headingStart: Float = crossPromoPage.width - crossPromoPage.width / 2f - headingWidth / 2f
        crossPromoPage.textOut(
            headingStart, crossPromoPage.height - 40,
            "PDF Created Using"
        )

        crossPromoPage.setFontSize(15f)
        val taglineWidth: Float = crossPromoPage.getTextWidth("Easily Scan documents & Generate PDF")
        val taglineStart: Float = crossPromoPage.width - crossPromoPage.width / 2f - taglineWidth / 2f
        crossPromoPage.textOut(
            taglineStart, starty - 60,
            "Easily Scan documents & Generate PDF"
        )

        val linkWidth: Float = crossPromoPage.getTextWidth(text)
        val linkStart: Float = crossPromoPage.width - crossPromoPage.width / 2f - linkWidth / 2f
        // The link text sits below the name image, lowered further by the width of "00" at the
        // current font size plus 5 units.
        val y: Float = crossPromoPage.height / 2f - bitmapAppName.height - crossPromoPage.getTextWidth("00") - 5;


        // The clickable rectangle spans from above the logo down to 40 units below the link's
        // baseline.
        crossPromoPage.linkifyTextRect(
            linkStart, crossPromoPage.height / 2f + 70 + 120f, linkStart + linkWidth,
            y - 40, text
        )
        crossPromoPage.textOut(linkStart, y, text)

        // Bitmaps are freed after their PNG bytes have been drawn, since the page holds its own
        // copy.
        if (bitmapAppLogo != null)
            bitmapAppLogo.recycle()

        if (bitmapAppName != null)
            bitmapAppName.recycle()

        crossPromoPage.endText()
    }

    /**
     * Guesses a MIME type from the file name, never from content, and returns "" when none is
     * known or path is empty.
     */
    fun getMimeType(path: String): String {
        var mimeType: String? = ""
        if (!TextUtils.isEmpty(path)) {
            try {
                // URLConnection's file-name map matches on the extension; the MimeTypeMap lookup
                // runs only when this call throws.
                mimeType = URLConnection.getFileNameMap().getContentTypeFor(path)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    val ext: String = path.substring(path.lastIndexOf('.') + 1, path.length)
                    mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                } catch (ex: Exception) {
                    e.printStackTrace()
                    mimeType = ""
                }
            }
        }
        // Null and empty are both reported as "", so callers can rely on a non-null string.
        if (TextUtils.isEmpty(mimeType)) {
            return ""
        } else
            return mimeType!!
    }

    /**
     * Shows the default spinner with message and a cancelable dialog.
     */
    open fun showProgress(message: String?) {
        showProgress(Style.WANDERING_CUBES, message)
    }

    /**
     * Replaces any current progress dialog with a new one; while paused it only records a
     * PendingProgress for onResume.
     */
    open fun showProgress(style: Style?, message: String?, cancelable: Boolean? = true) {

        Utils.log("show progress Activity destroyed : ${mPaused}")
        try {
            // Dismissing a fragment that was never shown can throw, so failures are ignored.
            mCustomProgress?.dismiss()
        } catch (e: Exception) {
        }
        mCustomProgress = CustomProgress()
        mCustomProgress?.mMessage = message
        mCustomProgress?.mStyle = style
        mCustomProgress?.mCancelable = cancelable!!
        mCustomProgress?.mActivity = WeakReference(this)
        // A fragment can't be shown once the activity state is saved, so the request is stored and
        // onResume calls back in here.
        if (mPaused) {
            mPendingProgress = PendingProgress()
            mPendingProgress!!.style = style
            mPendingProgress!!.message = message
            mPendingProgress!!.cancelable = cancelable
        } else {
            mPendingProgress = null
            mCustomProgress?.show(
                supportFragmentManager,
                ""
            )
        }
    }

    /**
     * Safe to call from a worker thread because the text change is posted to the UI thread; it
     * does nothing until a progress dialog has built its view.
     */
    open fun updateProgressText(message: String?) {
        runOnUiThread {
            mCustomProgressText?.setText(message)
        }
    }

    /**
     * Also true for a dialog only recorded while paused, because mCustomProgress is set before the
     * paused check.
     */
    open fun isProgressVisible(): Boolean {
        return mCustomProgress != null
    }

    /**
     * Clears the pending entry as well, so a dialog deferred during a pause doesn't reappear on
     * resume.
     */
    open fun dismissCustomProgress() {
        mPendingProgress = null
        try {
            mCustomProgress?.dismiss()
        } catch (e: Exception) {
        }

    }

    fun displayUnityBannerAd() {

    }

    fun initUnityAdListener() {

    }

    fun saveMultipleFiles() {

    }

    /**
     * Decodes pathOfInputImage subsampled, then scales it to fit inside dstWidth by dstHeight
     * keeping its aspect ratio; returns null on an I/O error.
     */
    fun createScaledBitmap(
        pathOfInputImage: String,
        dstWidth: Int,
        dstHeight: Int
    ): Bitmap? {

        try {
            Log.d("ImageEdit", " path: " + pathOfInputImage + "w: " + dstWidth + " h: " + dstHeight)
            var `in`: InputStream? = FileInputStream(pathOfInputImage)

            //decode to get the image size
            var bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // Bounds-only decode reads the size without allocating pixels; the stream is reopened
            // below because this pass consumes it.
            BitmapFactory.decodeStream(`in`, null, bounds)
            `in`!!.close()

            val imageHeight: Int = bounds.outHeight
            val imageWidth: Int = bounds.outWidth

            `in` = FileInputStream(pathOfInputImage)
            val options = BitmapFactory.Options()
            // Whole-number shrink factor from the larger of the two ratios; a 4000 by 3000 image
            // for 970 by 1462 gives max(4, 2) = 4, about 1000 by 750, and the decoder may round
            // the factor down to a power of two.
            options.inSampleSize = Math.max(imageWidth / dstWidth, imageHeight / dstHeight)

            var unscaledBitmap: Bitmap = BitmapFactory.decodeStream(`in`, null, options)!!
            `in`!!.close()


            val matrix: Matrix = Matrix()
            val degrees: Float = 0f
            matrix.postRotate(degrees)

            val src = RectF(
                0f,
                0f,
                unscaledBitmap.width.toFloat(),
                unscaledBitmap.height.toFloat()
            )
            val dst = RectF(0f, 0f, dstWidth.toFloat(), dstHeight.toFloat())
            // CENTER makes the matrix scale both axes by the same factor, the smaller of the two
            // target ratios.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

            // Read the scale factors from the matrix
            var values: FloatArray = FloatArray(9)
            matrix.getValues(values)
            var scaleX: Float = values.get(Matrix.MSCALE_X)
            var scaleY = values.get(Matrix.MSCALE_Y)

            // For 1000 by 750 into 970 by 1462 the factor is 0.97, giving 970 by 727.
            val width = (unscaledBitmap.width.toFloat() * scaleX).toInt()
            val height = (unscaledBitmap.height.toFloat() * scaleY).toInt()
            var outputBitmap = Bitmap.createScaledBitmap(unscaledBitmap, width, height, true)
            // The subsampled bitmap is freed once the scaled one exists; if createScaledBitmap
            // returned the same object, the result is recycled too.
            if (!unscaledBitmap.isRecycled()) {
                unscaledBitmap.recycle()
            }
            return outputBitmap
        } catch (e: IOException) {
        }

        return null
    }

    /**
     * Same fit as the path overload, but it starts from a bitmap already in memory, so no
     * subsampling happens.
     */
    fun createScaledBitmap(
        unscaledBitmap: Bitmap,
        dstWidth: Int,
        dstHeight: Int
    ): Bitmap? {

        // The input bitmap is recycled at the end, so callers must use only the returned bitmap
        // afterwards.
        try {

            Utils.log(
                "Create scaled bitmap\n" +
                        "Bitmap Height " + unscaledBitmap.height + " Bitmap Width " + unscaledBitmap.width
            )
            Utils.log("Max Height " + dstHeight + " Bitmap Width " + dstWidth)
            val matrix: Matrix = Matrix()
            val degrees: Float = 0f
            matrix.postRotate(degrees)

            val src = RectF(
                0f,
                0f,
                unscaledBitmap.width.toFloat(),
                unscaledBitmap.height.toFloat()
            )
            val dst = RectF(0f, 0f, dstWidth.toFloat(), dstHeight.toFloat())
            // The uniform factor is min(dstWidth / width, dstHeight / height); a 3000 by 4000
            // bitmap into 970 by 1462 uses about 0.323, giving 970 by 1293.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

            // Read the scale factors from the matrix
            val values: FloatArray = FloatArray(9)
            matrix.getValues(values)
            val scaleX: Float = values.get(Matrix.MSCALE_X)
            val scaleY = values.get(Matrix.MSCALE_Y)

            val width = (unscaledBitmap.width.toFloat() * scaleX).toInt()
            val height = (unscaledBitmap.height.toFloat() * scaleY).toInt()
            // When width and height already equal the source size, Bitmap.createScaledBitmap may
            // hand back the source itself, which the next step then recycles.
            var outputBitmap = Bitmap.createScaledBitmap(unscaledBitmap, width, height, true)
            if (!unscaledBitmap.isRecycled()) {
                unscaledBitmap.recycle()
            }
            return outputBitmap
        } catch (e: IOException) {
        }

        return null
    }


    /**
     * Reads a title-data response of the form code 200 with data.Data, and saves the redirect,
     * cross-promo and extra-menu sections from it; other codes are ignored.
     */
    fun handlePlayfabResponse(response: String) {

        val mainObject = JSONObject(response)
        if (mainObject.has("code")) {
            if (mainObject.getInt("code") == 200) {
                val data = mainObject.getJSONObject("data")
                val dataObject = data.getJSONObject("Data")

                // Each section has its own try, so a malformed section doesn't stop the others
                // from saving; errors in the outer envelope reach the caller.
                try {
                    saveRedirectionInfo(dataObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    saveCrossPromoData(dataObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    saveExtraMenus(dataObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Copies the extramenu string into preferences, or removes the key when the response lacks it,
     * so a withdrawn menu doesn't linger.
     */
    fun saveExtraMenus(data: JSONObject) {
        val edit = mSP.edit()
        if (data.has("extramenu")) {
            edit.putString("extramenu", data.getString("extramenu"))
        } else {
            edit.remove("extramenu")
        }

        edit.commit()

    }


    /**
     * The redirect config is a JSON string nested inside the data object and is parsed again;
     * targetapp, suspended and forceupdate must all be present or a JSONException leaves the flag
     * and preferences as they were.
     */
    fun saveRedirectionInfo(data: JSONObject) {
        if (data.has("gameredirectconfig")) {
            val gameConfigString = data.getString("gameredirectconfig")
            val gameConfigObject = JSONObject(gameConfigString);

            val targetApp = gameConfigObject.getString("targetapp")
            val suspended = gameConfigObject.getBoolean("suspended")
            val forceupdate = gameConfigObject.getBoolean("forceupdate")

            val edit = mSP.edit()
            edit.putBoolean("forceupdate", forceupdate)
            edit.putBoolean("suspended", suspended)
            edit.putString("targetApp", targetApp)
            edit.commit()

            // Either flag set means the app should redirect; a response without the section clears
            // the flag.
            mForceRedirect = suspended || forceupdate

        } else mForceRedirect = false
    }

    /**
     * Only the in-memory value is reset per activity instance; the saved flags stay in
     * preferences.
     */
    var mForceRedirect = false

    /**
     * All six required keys are read before the editor opens, so a missing key throws and nothing
     * is written; the MAX_INTER_PREFS value is optional.
     */
    fun saveCrossPromoData(data: JSONObject) {
        if (data.has("crosspromotiondata")) {
            val crossPromo = data.getString("crosspromotiondata")
            val crossPromoObject = JSONObject(crossPromo);

            val showad = crossPromoObject.getBoolean("showad")
            val frequency = crossPromoObject.getInt("frequency")
            val picurl = crossPromoObject.getString("picurl")
            val title = crossPromoObject.getString("title")
            val promo_package = crossPromoObject.getString("package")
            val androidappurl = crossPromoObject.getString("androidappurl")

            // These keys are the ones showPromo reads back for the dialog's title, picture and
            // link.
            val edit = mSP.edit()
            edit.putInt("frequency", frequency)
            edit.putBoolean("showad", showad)
            edit.putString("androidappurl", androidappurl)
            edit.putString("picurl", picurl)
            edit.putString("title", title)
            edit.putString("promo_package", promo_package)
            if (crossPromoObject.has(Utils.MAX_INTER_PREFS)) {
                val maxinter = crossPromoObject.getInt(Utils.MAX_INTER_PREFS)
                edit.putInt(Utils.MAX_INTER_PREFS, maxinter)
            }
            edit.commit()

        }
    }

    /**
     * Offers the quiz screen in a two-button dialog; the cancel button closes it without doing
     * anything else.
     */
    fun showQuizPromo() {
        if (!isDestroyed) {
            showError(
                getString(R.string.quiz_prompt_title),
                getString(R.string.quiz_prompt_message),
                getString(R.string.try_now),
                { _, _ -> launchQuizCategory() },
                getString(R.string.cancel),
                { _, _ ->
                }
            )
        }
    }

    /**
     * Logs the click, opens the quiz categories and stores the launch time under "quiz_time".
     */
    fun launchQuizCategory() {
        logEvent("QUIZ_CLICK")
        startActivityForResult(
            Intent(
                this,
                QuizCategoryActivity::class.java
            ), ACTIVITY_QUIZ_CATEGORY
        )
        mSP.edit().putLong("quiz_time", System.currentTimeMillis()).commit()
    }

    /**
     * Builds a cross-promo dialog from the saved title, picture URL and store URL; both the
     * picture and the positive button open the stored URL.
     */
    fun showPromo() {
        val promoPackage = mSP.getString("promo_package", "")
        if (!isDestroyed) {
            val alertDialog: AlertDialog.Builder = MaterialAlertDialogBuilder(this)
            alertDialog.setTitle(mSP.getString("title", ""))
            val inflater = layoutInflater
            val alertLayout = inflater.inflate(R.layout.cross_promo, null)
            // Assigned after show, so the image click handler can dismiss the dialog it lives in.
            var finalAlert: AlertDialog? = null
            alertLayout.findViewById<View>(R.id.image)
                .setOnClickListener { view ->
                    val marketIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(mSP.getString("androidappurl", ""))
                    )
                    startActivity(marketIntent)
                    logEvent("PROMO_RECT_CLICK")
                    finalAlert?.dismiss()
                }

            Utils.log("pic url " + mSP.getString("picurl", ""))

            // Glide loads the remote picture with the application context, limited to 512 by 512
            // and scaled to fit inside.
            Glide.with(applicationContext).load(mSP.getString("picurl", ""))
                .override(512, 512)
                .centerInside().into(alertLayout.findViewById<ImageView>(R.id.image))

            alertDialog.setView(alertLayout)
            alertDialog.setPositiveButton(R.string.visit_app) { _, _ ->
                val marketIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(mSP.getString("androidappurl", ""))
                )
                startActivity(marketIntent)
                logEvent("PROMO_RECT_CLICK")
            }
            alertDialog.setNegativeButton(R.string.close, null)
            finalAlert = alertDialog.show()
            // Only the buttons close the dialog; touches outside it are ignored.
            finalAlert?.setCanceledOnTouchOutside(false)
        } else {
            Utils.log("promo app installed")
        }

    }

    /**
     * Rewrites the PDF at path through PDFBox, adding password protection when enabled and allowed
     * and always setting the metadata, then puts the result back at the original path.
     */
    fun encryptDocument(path: String) {
        Utils.log("Encrypt PDF file - $path")

        val originalFile = File(path)
        val tempDir = File(filesDir, "temp")
        if (!tempDir.exists()) tempDir.mkdirs()
        // The output is written under filesDir/temp with a "1" prefix, so scan.pdf becomes
        // temp/1scan.pdf, which leaves the original readable while PDFBox still uses it.
        val encryptedFile = File(tempDir, "1" + originalFile.name)
        // Temp-file-only buffering keeps large documents out of the heap while loading.
        val document: PDDocument = PDDocument.load(
            File(path),
            MemoryUsageSetting.setupTempFileOnly()
        )

        // A default AccessPermission object is passed for the protection policy's permissions.
        val accessPermission = AccessPermission()

        if (config.enablePdfPassword) {
            // Protection needs the setting on, a non-empty password and the FEATURE_PASSWORD_PDF
            // feature; otherwise the document is saved unencrypted.
            if (!TextUtils.isEmpty(config.pdfPassword) && hasFeature(FEATURE_PASSWORD_PDF)) {
                // The same password opens the file and owns it, so anyone who can open it also
                // holds owner rights.
                val ownerPassword = config.pdfPassword!!
                val userPassword = config.pdfPassword!!

                val standardPolicy: StandardProtectionPolicy =
                    StandardProtectionPolicy(ownerPassword, userPassword, accessPermission)

                // 128-bit key length for the standard security handler.
                standardPolicy.setEncryptionKeyLength(128)

                standardPolicy.setPermissions(accessPermission)

                document.protect(standardPolicy)

                logEvent("PDF_PASSWORD")

            }
        }

        // Metadata comes from config and is written whether or not encryption happened; the
        // creator and producer strings are fixed.
        val documentInformation: PDDocumentInformation = document.documentInformation

        documentInformation.setAuthor(config.pdfAuthor)
        documentInformation.setCreator("Download from https://play.google.com/store/apps/details?id=photo.pdf")
        documentInformation.setProducer("CamScanner by Example Labs")
        documentInformation.setTitle(config.pdfTitle)
        documentInformation.setSubject(config.pdfSubject)
        documentInformation.setKeywords(config.pdfKeywords)

        Utils.log("writing to: " + encryptedFile.absolutePath)
        document.save(encryptedFile.absolutePath)
        document.close()

        // The original is deleted before the move, so a failed move leaves only the file in temp.
        originalFile.delete()

        Utils.moveFile(encryptedFile, originalFile)

    }

    /**
     * Background fetch of remote title data, run at most once per twelve hours after the last
     * successful response; the request itself runs on Volley's own queue.
     */
    inner class RedirectInfoFetch : AsyncTask<Int, Int, Int>() {
        override fun doInBackground(vararg params: Int?): Int {
            val lastFetchTime = mSP.getLong("lastfetch_info", 0)
            // The window is 12 × 3600 × 1000 = 43,200,000 ms; the timestamp is written only on
            // success, so a failed fetch is retried on the next run.
            if (System.currentTimeMillis() - lastFetchTime >
                12 * 3600 * 1000
            ) {
                val queue = Volley.newRequestQueue(this@BaseActivity)
                val url = Utils.serverUrl(Constants.PLAYFAB_SERVER_LINK + "Server/GetTitleData")

                val stringRequest: StringRequest = object : StringRequest(
                    Request.Method.GET,
                    url,
                    Response.Listener<String> { response ->
                        Utils.log("playfab success response : $response")
                        // Saved before parsing, so a response that fails to parse still counts as
                        // fetched.
                        mSP.edit().putLong("lastfetch_info", System.currentTimeMillis())
                            .commit()
                        handlePlayfabResponse(response)
                    },
                    Response.ErrorListener { error ->
                        Utils.log("playfab error response : " + error.networkResponse?.statusCode)
                    }
                ) {

                    override fun getParams(): MutableMap<String, String>? {
                        val data = mutableMapOf<String, String>()

                        if (TextUtils.equals(Constants.PACKAGE_NAME, packageName)) {
                                data["Keys"] = "[\"crosspromotiondata\"]"
                        }

                        return data
                    }

                    // Both headers come from Constants and go with every request.
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = mutableMapOf<String, String>()
                        headers["X-Secret-Key"] = Constants.PLAYFAB_X_SECRET_KEY
                        headers["X-Entity-Token"] = Constants.PLAYFAB_X_ENTITY_TOKEN
                        return headers
                    }
                }
                queue.add(stringRequest)

            }
            return 0
        }
    }

    interface VolleyCallback {
        fun onSuccess(result: Boolean, message: String?)
    }

    /**
     * Maps a size option id to a number, with separate values for portrait and landscape; an
     * unknown id returns 50. For example, medium_text gives 15 in portrait and 70 in landscape.
     */
    fun getTextSize(id: Int, isPortrait: Boolean): Int {
        var textSize = 50
        if (isPortrait) {
            when (id) {
                R.id.small_text -> {
                    textSize = 10
                }
                R.id.medium_text -> {
                    textSize = 15
                }
                R.id.large_text -> {
                    textSize = 25
                }
            }
        } else {
            when (id) {
                R.id.small_text -> {
                    textSize = 55
                }
                R.id.medium_text -> {
                    textSize = 70
                }
                R.id.large_text -> {
                    textSize = 100
                }
            }
        }
        return textSize
    }

    /**
     * Shrinks one large image file in place on a worker thread, showing a progress dialog
     * meanwhile and reporting to mResizeListener when done.
     */
    inner class Resizer : AsyncTask<File, Void, Int>() {
        lateinit var mSrcFile: File
        var mFinalFile: File? = null
        var mResizeListener: ResizeListener? = null
        var mRequestCode: Int = 0
        /**
         * Runs on the UI thread before the work starts, so the dialog is up before the compression
         * begins.
         */
        override fun onPreExecute() {
            showProgress(Style.WANDERING_CUBES, getString(R.string.processing_single_file))
            super.onPreExecute()
        }

        /**
         * Only the first file in params is processed; any others are ignored.
         */
        override fun doInBackground(vararg params: File): Int {
            mSrcFile = params[0]
            mFinalFile = resizeImage(mSrcFile)
            return 0
        }

        /**
         * The listener receives the request code, the source file and the resized file, which is
         * the same path after an in-place resize; the dialog is then dismissed.
         */
        override fun onPostExecute(result: Int?) {
            mResizeListener?.let {
                mResizeListener?.onResizeComplete(mRequestCode, mSrcFile, mFinalFile)
            }
            dismissCustomProgress()
            super.onPostExecute(result)
        }

        /**
         * Files up to 1,500,000 bytes are left untouched; larger ones are compressed to JPEG
         * within 3000 by 3000 and written back over the source, so the same File always comes
         * back.
         */
        fun resizeImage(srcFile: File): File {
            if (srcFile.exists()) {
                val initialSize = srcFile.length()
                Utils.log("${srcFile.absolutePath} file size ${srcFile.length()}")
                // A 2 MB photo is compressed; a 1.2 MB one is only logged.
                if (initialSize > 1500000) {
                    val initialBounds = BitmapFactory.Options()
                    initialBounds.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(srcFile.absolutePath, initialBounds)

                    Utils.log(
                        "Initial size : Height : ${initialBounds.outHeight} Width: ${initialBounds.outWidth} Size : ${
                            Utils.getFileSize(
                                srcFile.length()
                            )
                        }"
                    )
                    val imgFormat = Bitmap.CompressFormat.JPEG


                    try {
                        // Compressor writes a separate output file; its bounds are read afterwards
                        // only for logging.
                        val compressedImageFile: File? =
                            Compressor(this@BaseActivity)
                                .setMaxHeight(3000)
                                .setMaxWidth(3000)
                                .setCompressFormat(imgFormat)
                                .compressToFile(srcFile)


                        val resizedBounds = BitmapFactory.Options()
                        resizedBounds.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(compressedImageFile!!.absolutePath, resizedBounds)

                        Utils.log(
                            "AfterResize size : Height : ${resizedBounds.outHeight} Width: ${resizedBounds.outWidth} Size : ${
                                Utils.getFileSize(
                                    compressedImageFile.length()
                                )
                            }"
                        )

                        Utils.log("${srcFile.name} compressed size ${compressedImageFile.length()}")

                        // Replaces the source's content with the compressed file; on any exception
                        // the source stays as it was.
                        moveFile(compressedImageFile, srcFile)

                    } catch (e: Exception) {
                        Utils.log("${srcFile.name} error compressing file : ${e.message}")
                        e.printStackTrace()
                    }
                } else {
                    Utils.log("not compressing the file")
                }
            }
            return srcFile
        }

        /**
         * Moves src onto newPath through a temporary copy; a missing src leaves newPath as it was.
         */
        @Throws(IOException::class)
        fun moveFile(src: File, newPath: File) {
            if (src.exists()) {
                // Copy then delete, instead of a rename. The copy is made beside the destination
                // first, so a failed copy leaves the destination as it was.
                val tmp = File(newPath.absolutePath + ".tmp")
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
     * Shared across all BaseActivity instances; the feature ids are the values stored in the
     * FEATURES lists and checked by hasFeature.
     */
    companion object {
        /**
         * Static tier, so a purchase seen by one activity's checkAccountType applies to all of
         * them until the next check.
         */
        var mAccountType: AccountType =
            AccountType.BASIC
        val FEATURE_NO_BANNER = 1
        val FEATURE_NO_INTERSTITIAL = 2
        val FEATURE_ANTI_COUNTERFEIT = 3
        val FEATURE_PDF_SIGNATURE = 4
        @JvmStatic
        val FEATURE_QR_CODE = 5
        @JvmStatic
        val FEATURE_UNIT_CONVERTER = 6
        val FEATURE_PDF_METADATA = 7
        val FEATURE_PASSWORD_PDF = 8
        val FEATURE_APPLOCK_PIN = 9
        val FEATURE_PDF_NO_PROMO = 10
        val FEATURE_TURN_OFF_CROSSPROMO = 11
    }

    /**
     * Called from Resizer.onPostExecute on the UI thread with the request code given to the
     * Resizer.
     */
    interface ResizeListener {
        fun onResizeComplete(requestCode: Int, srcFile: File?, outputFile: File?)
    }
}
