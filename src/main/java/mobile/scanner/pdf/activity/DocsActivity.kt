/*
 * Shows the scanner's document library as a grid. One activity class serves three screens, chosen
 * by the "type" extra: the root (4) lists folders and documents not in a folder, a folder (1)
 * lists its documents, and a document (2) lists its pages. Tapping a folder or document row starts
 * another instance of this class with that row's type and id. NewDocLoader rebuilds mFolderArray,
 * mDocArray and the adapter list from NewDBManager and the "docs" directory. Pages from the
 * scanner, camera, gallery or sketch screen collect in mCurrentDocumentFiles until DocMerger saves
 * them as a new document or adds them to the open one, and setResult(RESULT_OK) tells the parent
 * screen to reload.
 */
package mobile.scanner.pdf.activity

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioAttributes
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.system.ErrnoException
import android.system.OsConstants
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.Style
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.scanlibrary.HelpActivity
import com.scanlibrary.ScanActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.IPApplication
import mobile.scanner.pdf.NewDBManager
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.calc.CalcActivity
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.databinding.ActivityDocsBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.log
import mobile.scanner.pdf.extensions.toast
import mobile.scanner.pdf.model.CustomMenuItem
import mobile.scanner.pdf.model.DocItem
import mobile.scanner.pdf.model.DocNameComparator
import mobile.scanner.pdf.sync.SyncWorker
import mobile.scanner.pdf.uc.unitconverterultimate.UnitConverterActivity

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements PurchasesUpdatedListener because connectBillingClient registers this activity as the
 * billing client's listener, so purchase changes arrive in onPurchasesUpdated.
 */
class DocsActivity : BaseActivity(), PurchasesUpdatedListener {
    var mConsentInformation: ConsentInformation? = null
    private var mBillingClient: BillingClient? = null
    lateinit var mReviewManager: ReviewManager
    /**
     * Set in NewDocLoader.onPostExecute so the launch counter and promo check run at most once per
     * activity instance, even though the loader runs again after every change.
     */
    var mSinglePromoFlag = false
    /**
     * Assigned only when the review request succeeds; launchReviewFlow checks isInitialized before
     * using it.
     */
    lateinit var mReviewInfo: ReviewInfo
    lateinit var mHandler: Handler
    var toggle: ActionBarDrawerToggle? = null
    /**
     * All folders from the last reload; each folder's mLockedItems holds the documents whose
     * mParentId equals its id.
     */
    var mFolderArray = ArrayList<DocItem>()
    /**
     * Labels shown by folderSelectDialog; moveToFolder reads the tapped entry by its index in this
     * list.
     */
    var mFolderSelectionNames = ArrayList<CharSequence>()
    /**
     * Every document, whether in a folder or not, with its pages in mLockedItems; the share, PDF,
     * delete and page-open actions find documents here by mId.
     */
    var mDocArray = ArrayList<DocItem>()
    /**
     * Absolute paths of pages that are scanned but not yet saved; DocMerger consumes and clears
     * them, the name dialog's cancel deletes their files, and NewDocLoader keeps them from being
     * deleted as orphans.
     */
    var mCurrentDocumentFiles = ArrayList<String>()
    /**
     * The app's external "docs" directory, created in init if missing; every saved page file lives
     * directly inside it.
     */
    var mDocFolder: File? = null
    var mSearchRoot: String? = ""
    var mInterstitialAdShown = false
    lateinit var mFolderNameEditText: EditText
    /**
     * Id of the folder or document this screen shows, from the "id" extra; null at the root, where
     * the extra is not set.
     */
    var mCurrentItemId: String? = ""
    var mParentName: String? = ""
    var mParentId: String? = ""
    var mCurrentItemName: String? = ""
    /**
     * The gallery result kept while read permission is requested, so onRequestPermissionsResult
     * can run FileReader on it again.
     */
    var mPendingDataRead: Intent? = null
    var mCurrentFolderType = 4 // 4 is the root view, 1 a folder, 2 a document
    /**
     * Posted after returning from other screens when an interstitial is loaded, and removed in
     * onDestroy.
     */
    lateinit var mAdInformer: Runnable
    /**
     * Set to true after every change to folders, documents or pages.
     */
    var mBackupRequired = false
    lateinit var mBinding: ActivityDocsBinding
    lateinit var mBroadcastReceiver: BroadcastReceiver
    private lateinit var mDocAdapter: DocAdapter
    lateinit var mNewDBManager: NewDBManager
    var mIntentFilter = IntentFilter()
    var mCustomMenuItems = ArrayList<CustomMenuItem>()
    /**
     * The row whose popup menu was opened, or the open document when menu_delete is chosen;
     * rename, delete and move act on it, and moveToFolder checks isInitialized before reading it.
     */
    lateinit var mOptionsItem: DocItem
    /**
     * Makes initializeImaSdk start the ads SDK once per activity instance, even if consent
     * callbacks call it more than once.
     */
    val isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Row height in pixels, set by setupRecyclerView and applied to every card in
     * onBindViewHolder.
     */
    var mItemHeight = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docs)
        // The binding must be set as the content view before init, which reads its views.
        mBinding = ActivityDocsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    /**
     * Each screen type inflates its own menu; custom menu entries are added only at the root.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (mCurrentFolderType == 4) {
            menuInflater.inflate(R.menu.menu_doc_root, menu)
            addCustomMenu(menu)
        } else if (mCurrentFolderType == 1) {
            menuInflater.inflate(R.menu.menu_doc, menu)
        } else if (mCurrentFolderType == 2) {
            menuInflater.inflate(R.menu.menu_files, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The camera entry is removed on every screen; scanning starts from the FAB instead.
        menu.removeItem(R.id.menu_camera)
        if (mCurrentFolderType == 4) {
            // At the root, the sync icon turns into a warning when no access token is stored, the
            // same key startSync checks.
            val token = mSP.getString("ACCESS_TOKEN", "")
            if (TextUtils.isEmpty(token)) {
                val item = menu.findItem(R.id.menu_sync_now)
                if (item != null) {
                    item.setIcon(R.drawable.round_warning_amber_white_24)
                }
            } else {
                val item = menu.findItem(R.id.menu_sync_now)
                if (item != null) {
                    item.setIcon(R.drawable.baseline_sync_white_24)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Only the root screen resets the application's interstitial count, so closing a nested
        // folder or document screen keeps it.
        if (mCurrentFolderType == 4) {
            (application as IPApplication).mInterstitialShownCount = 0
        }
        // Drops a pending ad prompt so it cannot run after the activity is gone.
        mHandler.removeCallbacks(mAdInformer)
        super.onDestroy()
    }

    /**
     * Called only from the root screen's init; once setup reports OK, the current subscriptions
     * are queried.
     */
    fun connectBillingClient() {
        mBillingClient = BillingClient.newBuilder(this).setListener(this)
                .enablePendingPurchases().build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Utils.log("onBillingSetupFinished " + billingResult.responseCode)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                Utils.log("onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Reads the active subscriptions and stores one of them in config.activeSubscription; both
     * setup and purchase acknowledgement lead here.
     */
    fun queryPurchases() {
        log(this, "Querying active subscriptions...")
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val activeSkus: MutableList<String> = ArrayList()
                Utils.log("Purchase size : " + purchases.size)
                // Collects the SKUs of every returned purchase into one list before choosing.
                for (purchase in purchases) {
                    val skus = purchase.skus
                    val ack = purchase.isAcknowledged
                    Utils.log("purchase skus  : $skus ack : $ack")
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = purchase.purchaseTime
                    val pur_json = JSONObject(purchase.originalJson)
                    activeSkus.addAll(purchase.skus)
                }
                // The first match in this chain wins: a user holding both the student and monthly
                // SKUs is recorded as monthly. A failed query leaves config unchanged.
                if (activeSkus.contains(SubscriptionActivity.SKU_PRO)) {
                    config.activeSubscription = SubscriptionActivity.SKU_PRO
                } else if (activeSkus.contains(SubscriptionActivity.SKU_PRO_ANNUALLY)) {
                    config.activeSubscription = SubscriptionActivity.SKU_PRO_ANNUALLY
                } else if (activeSkus.contains(SubscriptionActivity.SKU_PRO_MONTHLY)) {
                    config.activeSubscription = SubscriptionActivity.SKU_PRO_MONTHLY
                } else if (activeSkus.contains(SubscriptionActivity.SKU_STUDENT)) {
                    config.activeSubscription = SubscriptionActivity.SKU_STUDENT
                } else {
                    // No known SKU means no subscription, so the stored subscription is cleared
                    // and PDF metadata is removed from config.
                    config.activeSubscription = ""
                    config.removePdfMetadata()
                }
            }
        }
    }

    /**
     * Prepares a review request at most once every two days, and only when a network is available.
     */
    fun reviewInfoLoader() {
        val now = System.currentTimeMillis()
        val reminder = mSP.getLong(Utils.PREFS_RATING_REMINDER, -1)
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, two days. A last request 50 hours ago passes;
        // one 30 hours ago does not.
        if (reminder == -1L || now - reminder > 2 * 24 * 60 * 60 * 1000L) {
            if (Utils.getNetworkInfo(this) != null) {
                // The timestamp is written before the request, so a failed request still waits
                // another two days.
                mSP.edit().putLong(Utils.PREFS_RATING_REMINDER, System.currentTimeMillis()).commit()
                mReviewManager = ReviewManagerFactory.create(this)
                val request = mReviewManager.requestReviewFlow()
                request.addOnCompleteListener { task: Task<ReviewInfo> ->
                    if (task.isSuccessful) {
                        Utils.log("got review info object")
                        mReviewInfo = task.result
                    } else {
                        Utils.log("did not get review info object")
                    }
                }
                return
            }
        }
        Utils.log("not requesting review info object")
    }

    /**
     * Shows the review prompt only when the review info has arrived and the list is not empty.
     */
    fun launchReviewFlow() {
        if (this::mReviewInfo.isInitialized) {
            if (mDocAdapter.itemCount > 0) {
                val flow = mReviewManager.launchReviewFlow(this, mReviewInfo)
                flow.addOnCompleteListener { task: Task<Void?> ->
                    // Nothing to do once the review flow finishes.
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes mAccountType, which the sidebar labels below read.
        checkAccountType()
        val name = mSP.getString("USER_NAME", "")
        val email = mSP.getString("USER_EMAIL", "")
        // With no stored user name, the sidebar shows the backup prompt and "not logged in";
        // otherwise it shows the name, email and a cloud-done icon.
        if (TextUtils.isEmpty(name)) {
            mBinding.sidebarholder!!.user.setText(R.string.menu_cloud_backup)
            mBinding.sidebarholder!!.userEmail.setText(R.string.not_logged_in)
            mBinding.sidebarholder!!.cloudStatusIcon.setImageResource(R.drawable.baseline_cloud_off_white_48)
        } else {
            mBinding.sidebarholder!!.user.text = name
            mBinding.sidebarholder!!.cloudStatusIcon.setImageResource(R.drawable.baseline_cloud_done_white_48)
            if (TextUtils.isEmpty(email)) {
                mBinding.sidebarholder!!.userEmail.text = ""
            } else {
                mBinding.sidebarholder!!.userEmail.text = email
            }
        }
        validateDummy()
        // Registered here and unregistered in onPause, so sync progress updates only while the
        // screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, mIntentFilter)
        if (mAccountType === AccountType.STUDENT) {
            mBinding.sidebarholder!!.acctTypeValue.setText(R.string.account_type_vip)
        } else if (mAccountType === AccountType.PRO) {
            mBinding.sidebarholder!!.acctTypeValue.setText(R.string.account_type_professional)
        } else if (mAccountType === AccountType.VIDEO) {
            mBinding.sidebarholder!!.acctTypeValue.setText(R.string.account_type_video)
        } else {
            mBinding.sidebarholder!!.acctTypeValue.setText(R.string.account_type_basic)
        }
        // Setting isChecked calls pinEnabled through the switch listener whenever the state
        // changes.
        if (mAccountType > AccountType.BASIC) {
            mBinding.sidebarholder!!.pinStatus.isChecked = config.enablePin
        } else {
            mBinding.sidebarholder!!.pinStatus.isChecked = false
        }
        // Accounts other than PRO always see recommendations switched on.
        if (mAccountType == AccountType.PRO) {
            mBinding.sidebarholder!!.arStatus.isChecked = config.appRecommendation
        } else {
            mBinding.sidebarholder!!.arStatus.isChecked = true
        }
    }

    override fun onPause() {
        // Any error from unregistering is printed and ignored, so onPause always reaches super.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // toggle nav drawer on selecting action bar app icon/title
        if (mCurrentFolderType == 4 && toggle!!.onOptionsItemSelected(item)) {
            return true
        }

        // Handle action bar actions click
        when (item.itemId) {
            R.id.menu_camera -> {
                // launchSelfScan runs here only when requestCameraPermission returns false;
                // otherwise onRequestPermissionsResult starts it once camera permission is
                // granted.
                if (!requestCameraPermission(PERMISSION_CAM_SCAN)) {
                    launchSelfScan()
                }
            }
            // While mForceRedirect is set, gallery import, folder creation, moving and the PDF
            // maker show the redirect dialog instead.
            R.id.menu_gallery -> if (mForceRedirect) {
                forceRedirect()
            } else {
                pickImage(ACTIVITY_SCAN_GALLERY_PICK)
            }
            R.id.menu_pdf -> startDocToPdf(mCurrentItemId)
            R.id.menu_share_doc -> shareDocOptions(mCurrentItemId)
            R.id.menu_help -> launchHelp()
            R.id.menu_rateus -> {
                mSP.edit().putBoolean("rated", true).commit()
                launchPlayStore()
                logEvent("RATE_US")
            }
            R.id.menu_new_folder -> if (mForceRedirect) {
                forceRedirect()
            } else {
                createFolderDialog()
            }
            R.id.menu_share_app_link -> shareAppLink()
            R.id.menu_cloud_backup -> launchDropbox()
            R.id.menu_sketch -> launchSketch()
            R.id.menu_move -> if (mForceRedirect) {
                forceRedirect()
            } else {
                folderSelectDialog(mCurrentItemId)
            }
            R.id.menu_delete -> {
                // On a document screen, mOptionsItem is pointed at the open document so
                // confirmDelete acts on it.
                for (docItem in mDocArray) {
                    if (TextUtils.equals(docItem.mId, mCurrentItemId)) {
                        mOptionsItem = docItem
                        break
                    }
                }
                confirmDelete()
            }
            R.id.menu_sync_now -> startSync(true)
            R.id.menu_pdf_maker -> if (mForceRedirect) {
                forceRedirect()
            } else {
                startPDFMaker()
            }
            R.id.menu_take_quiz -> launchQuizCategory()
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_upgrade -> launchUpgrade()
            else -> handleCustomMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Column count and row height depend on the screen width, so they are recomputed and every
        // row is rebound to apply the new height.
        setupRecyclerView()
        mDocAdapter.notifyDataSetChanged()
        super.onConfigurationChanged(newConfig)
    }

    fun launchPlayStore() {
        // The store address is the market_link string followed by this package name.
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.market_link) + packageName)))
    }

    fun shareAppLink() {
        val link = "https://play.google.com/store/apps/details?id=$packageName"
        val i = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the chooser to email apps; if no app can handle it, a
        // toast is shown.
        i.type = "message/rfc822"
        val message = getString(R.string.invite_message) + link
        i.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.invite_subject))
        i.putExtra(Intent.EXTRA_TEXT, message)
        try {
            startActivity(Intent.createChooser(i,
                    getString(R.string.invite_using_email)))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "Could not launch email composer", Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Without an access token nothing syncs; the warning flag decides whether the backup setup
     * prompt appears.
     */
    fun startSync(warning: Boolean) {
        val token = mSP.getString("ACCESS_TOKEN", "")
        if (TextUtils.isEmpty(token)) {
            if (warning) {
                remindBackup()
            }
        } else {
            // With the Wi-Fi-only preference on, sync starts only on Wi-Fi and otherwise does
            // nothing silently; without it, any network works and being offline shows an error.
            if (mSP.getBoolean(Utils.ATTACHMENT_WIFI_ONLY, false)) {
                if (Utils.isConnectedWifi(this)) {
                    startWorker()
                }
            } else {
                if (Utils.getNetworkInfo(this) != null) {
                    startWorker()
                } else {
                    showError(getString(R.string.offline_message), null)
                }
            }
        }
    }

    private fun startWorker() {
        // The one-time SyncWorker job waits until a network is connected.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val syncWorkRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .setConstraints(constraints)
                .build()
        WorkManager.getInstance(this).enqueue(syncWorkRequest)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Reminders"
            val mNotificationManager = getSystemService(NotificationManager::class.java)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel("files_sync", getString(R.string.app_name), importance)
            notificationChannel.description = "Data Backup"
            notificationChannel.setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.notification),
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Prompts cloud backup setup for users without an access token, no sooner than two days after
     * the first recorded run and then at most once a week.
     */
    private fun remindDropboxBackup() {
        val token = mSP.getString("ACCESS_TOKEN", "")
        if (TextUtils.isEmpty(token)) {
            var installTime = mSP.getLong(Utils.PREFS_INSTALL, -1)
            // The first call records the install time, so the two-day wait counts from the first
            // run of this method.
            if (installTime == -1L) {
                mSP.edit().putLong(Utils.PREFS_INSTALL, System.currentTimeMillis()).commit()
                installTime = System.currentTimeMillis()
            }
            val now = System.currentTimeMillis()
            if (now - installTime > 2 * 24 * 60 * 60 * 1000L) {
                val reminder = mSP.getLong(Utils.PREFS_DROPBOX_REMINDER, -1)
                // Seven days is 604,800,000 ms. Installed ten days ago with a reminder five days
                // ago: no prompt; with one eight days ago: prompt, and the time is reset.
                if (reminder == -1L || now - reminder > 7 * 24 * 60 * 60 * 1000L) {
                    mSP.edit().putLong(Utils.PREFS_DROPBOX_REMINDER, System.currentTimeMillis()).commit()
                    remindBackup()
                }
            }
        }
    }

    private fun remindRating() {
        if (mSP.getBoolean("rated", false)) {
            Utils.log("user already rated!")
        }
    }

    fun launchSelfScan() {
        // Preloads an interstitial only at the root, with more than one row, and when none has
        // been shown yet; the scanner's result comes back as ACTIVITY_SCAN_SELF.
        if (mDocAdapter!!.itemCount > 1 && mCurrentFolderType == 4 && !mInterstitialAdShown) {
            mIPApplication.loadInterstitialBase(this, mFeaturesList!!)
        }
        startActivityForResult(Intent(this, MainScanActivity::class.java), ACTIVITY_SCAN_SELF)
    }

    fun launchHelp() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    fun launchPINSetup() {
        startActivity(Intent(this, PinSetupActivity::class.java))
    }

    fun addDummyItem() {
    }

    fun launchUnitConverter() {
        startActivity(Intent(this, UnitConverterActivity::class.java))
    }

    fun launchCalc() {
        startActivity(Intent(this, CalcActivity::class.java))
    }

    fun launchCanvas() {
    }

    fun remindBackup() {
        // OK opens the cloud backup screen; "not now" just closes the dialog.
        showError(null, getString(R.string.setup_cloud_sync), getString(R.string.ok), { _: DialogInterface?, _: Int -> launchDropbox() }, getString(R.string.not_now), DialogInterface.OnClickListener { _, _ -> })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.log("onActivityResult request - " + requestCode + " result - " + resultCode)
        // The scanner and the page pager both return a "files" list that handleScanResult saves.
        if (requestCode == ACTIVITY_POSTSCAN_PAGER || requestCode == ACTIVITY_SCAN_SELF) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    handleScanResult(data)
                } catch (e: IOException) {
                    // A full disk (ENOSPC) gets its own message and analytics event; any other
                    // IOException shows a generic error.
                    if (e.cause is ErrnoException) {
                        if ((e.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                            logEvent("SPACE_FULL")
                            showError(getString(R.string.no_free_space_title), getString(R.string.no_free_space), getString(R.string.ok), null, null, null)
                            return
                        }
                    }
                    showError(getString(R.string.sorry), getString(R.string.unknown_error_occurred), getString(R.string.ok), null, null, null)
                }
            }
        } else if (requestCode == ACTIVITY_CANVAS) {
            // The sketch screen returns the saved image path in "added".
            if (resultCode == Activity.RESULT_OK) {
                val added = data?.getStringExtra("added")
                if (added != null && !TextUtils.isEmpty(added)) {
                    Utils.log("added path - $added CurrentItem : $mCurrentItemId")
                    val addedFile = File(added)
                    val page = DocItem()
                    page.itemType = 3
                    page.name = addedFile.name
                    page.mId = addedFile.name
                    page.path = addedFile.absolutePath
                    // Inside a document, the sketch becomes its first page: it is added to the
                    // front of the name list, of mLockedItems and of the adapter rows.
                    if (!TextUtils.isEmpty(mCurrentItemId) && mCurrentFolderType == 2) {
                        for (docItem in mDocArray) {
                            if (TextUtils.equals(docItem.mId, mCurrentItemId)) {
                                // mFiles "a.jpg|b.jpg|" with sketch s.png becomes
                                // "s.png|a.jpg|b.jpg|".
                                docItem.mFiles = addedFile.name + "|" + docItem.mFiles
                                docItem.mLastModified = System.currentTimeMillis()
                                docItem.mLockedItems.add(0, page)
                                mNewDBManager!!.updateDocument(docItem)
                                setResult(Activity.RESULT_OK)
                                mDocAdapter!!.mFilesArray.add(0, page)
                                mDocAdapter!!.notifyItemInserted(0)
                                break
                            }
                        }
                    } else {
                        // Outside a document the sketch becomes a new one-page document.
                        mCurrentDocumentFiles.add(addedFile.absolutePath)
                        createDocNameDialog()
                    }
                } else {
                    Utils.log("added path empty")
                }
            }
            // The ad prompt is shown half a second after returning, whether or not a sketch was
            // saved.
            if (isInterstitialLoaded()) {
                mHandler.postDelayed(mAdInformer, 500)
            }
        } else if (requestCode == ACTIVITY_DROPBOX_BACKUP) {
            // The backup screen can change the stored token, so the menu is rebuilt and
            // onPrepareOptionsMenu picks the sync icon again.
            invalidateOptionsMenu()
        } else if (requestCode == ACTIVITY_VIEW_FILES) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes the change up, so the parent screen also reloads when this one closes.
                setResult(Activity.RESULT_OK)
                // "added" true means pages were added, so everything is reloaded; otherwise
                // refreshFilesInAdapter only drops pages whose files are gone.
                val shouldRefresh = data?.getBooleanExtra("added", false)
                if (shouldRefresh != null && shouldRefresh) {
                    NewDocLoader().execute()
                } else {
                    refreshFilesInAdapter()
                }
                mBackupRequired = true
                // Whatever the result, returning shows the ad prompt if an interstitial is loaded,
                // or else the review flow.
                if (isInterstitialLoaded()) {
                    mHandler.postDelayed(mAdInformer, 500)
                } else {
                    launchReviewFlow()
                }
            } else {
                if (isInterstitialLoaded()) {
                    mHandler.postDelayed(mAdInformer, 500)
                } else {
                    launchReviewFlow()
                }
            }
        } else if (requestCode == ACTIVITY_VIEW_FOLDER || requestCode == ACTIVITY_VIEW_DOCUMENT) {
            // A nested folder or document screen that made changes triggers a full reload here and
            // passes RESULT_OK further up.
            if (resultCode == Activity.RESULT_OK) {
                NewDocLoader().execute()
                setResult(Activity.RESULT_OK)
                mBackupRequired = true
                if (isInterstitialLoaded()) {
                    mHandler.postDelayed(mAdInformer, 500)
                } else {
                    launchReviewFlow()
                }
            } else {
                if (isInterstitialLoaded()) {
                    mHandler.postDelayed(mAdInformer, 500)
                } else {
                    launchReviewFlow()
                }
            }
        } else if (requestCode == ACTIVITY_SCAN_CLICK) {
            if (resultCode == Activity.RESULT_OK) {
                val extras = intent.extras
                // mClickedFile is the camera capture; it is moved into the docs folder and its new
                // path replaces the old one.
                val tmpSrc = File(mClickedFile!!)
                if (!TextUtils.isEmpty(mClickedFile) && tmpSrc.exists()) {
                    val dst = File(mDocFolder, tmpSrc.name)
                    Utils.moveFile(tmpSrc, dst)
                    mClickedFile = dst.absolutePath
                    val dest = File(mClickedFile!!)
                    if (dest.exists()) {
                        setResult(Activity.RESULT_OK)
                        mCurrentDocumentFiles.add(mClickedFile!!)
                        // The page is resized, then sent to the crop screen with
                        // ACTIVITY_SCAN_CLICK as the continue code, so another camera shot can
                        // follow.
                        val resizer = Resizer()
                        resizer.mRequestCode = ACTIVITY_SCAN_CLICK
                        resizer.mResizeListener = object : BaseActivity.ResizeListener {
                            override fun onResizeComplete(requestCode: Int, srcFile: File?, outputFile: File?) {
                                if (outputFile != null) {
                                    sendImageToCrop(requestCode, outputFile)
                                }
                            }
                        }
                        resizer.execute(dest)
                    }
                } else {
                    Toast.makeText(this, "Oops! Looks like there was an issue. Please try again",
                            Toast.LENGTH_SHORT).show()
                }
            } else if (mCurrentDocumentFiles.size > 0) {
                // Cancelling the camera after earlier pages still asks for a document name, so the
                // pages already collected are saved.
                createDocNameDialog()
            }
        } else if (requestCode == ACTIVITY_SCAN_GALLERY_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // FileReader copies the picked images on a worker thread and then routes them to
                // crop or merge.
                showProgress(Style.WANDERING_CUBES, getString(R.string.importing_scans),
                        false)
                val reader = FileReader()
                reader.data = data
                reader.execute()
            } else if (mCurrentDocumentFiles.size > 0) {
                // A cancelled picker with pages already collected goes straight to the name
                // dialog.
                createDocNameDialog()
            }
        } else if (requestCode == ACTIVITY_SCAN_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                setResult(Activity.RESULT_OK)
                val continueScan = data.getIntExtra("continue_scan", -1)
                Utils.log("continueScan - " + continueScan + " total docs in this scan : "
                        + mCurrentDocumentFiles.size)
                // A continue_scan value other than -1 reopens the same source after 500 ms. At the
                // root, two gallery pages stay in mCurrentDocumentFiles until a crop returns -1
                // and mergeDocuments asks for one name for both.
                if (continueScan != -1) {
                    if (mHandler != null) {
                        mHandler.postDelayed({
                            if (continueScan == ACTIVITY_SCAN_GALLERY_PICK) {
                                pickImage(ACTIVITY_SCAN_GALLERY_PICK)
                            } else if (continueScan == ACTIVITY_SCAN_CLICK) {
                                startCamera()
                            }
                        }, 500)
                    }
                    // On a document screen each cropped page is added to the document at once,
                    // even while scanning continues.
                    if (mCurrentFolderType == 2 && mCurrentDocumentFiles.size > 0) {
                        mergeDocuments()
                    }
                } else {
                    if (mCurrentDocumentFiles.size > 0) {
                        mergeDocuments()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun handleScanResult(data: Intent?) {
        // Each returned path ends up in mCurrentDocumentFiles, either as its new location under
        // mDocFolder or as given, then mergeDocuments saves them.
        val files: ArrayList<String>? = data?.getStringArrayListExtra("files")
        if (files != null) {
            // Clearing first means earlier unsaved pages are not included in this save.
            mCurrentDocumentFiles.clear()
            for (afile in files) {
                val src = File(afile)
                val sameParent: Boolean? = mDocFolder?.equals(src.parent)
                if (!sameParent!!) {
                    val dst = File(mDocFolder, src.name)
                    Utils.moveFile(src, dst)
                    mCurrentDocumentFiles.add(dst.absolutePath)
                    Utils.log("Moving file " + src.absolutePath + " to " + dst.absolutePath)
                } else {
                    mCurrentDocumentFiles.add(afile)
                }
            }
            mergeDocuments()
        }
    }

    private fun launchDropbox() {
        startActivityForResult(Intent(this, DropboxBackupActivity::class.java),
                ACTIVITY_DROPBOX_BACKUP)
    }

    private fun launchSubscription() {
        startActivityForResult(Intent(this, SubscriptionActivity::class.java),
                ACTIVITY_UPGRADE)
    }

    private fun launchQrCodeScanner() {
        startActivityForResult(Intent(this, QrScannerActivity::class.java),
                ACTIVITY_QR_SCANNER)
    }

    /**
     * The current item id goes to the sketch screen; an interstitial is preloaded on any screen if
     * none has been shown.
     */
    private fun launchSketch() {
        val i = Intent(this, DrawingActivity::class.java)
        i.putExtra("itemid", mCurrentItemId)
        startActivityForResult(i, ACTIVITY_CANVAS)
        if (!mInterstitialAdShown) {
            mIPApplication.loadInterstitialBase(this, mFeaturesList!!)
        }
    }

    private fun shareDocOptions(docId: String?) {
        val items = arrayOf<CharSequence>(getString(R.string.share_images), getString(R.string.share_as_pdf))
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.options))
        // Entry 0 shares the page images and entry 1 converts to PDF.
        builder.setItems(items) { dialog: DialogInterface?, which: Int ->
            when (which) {
                0 -> shareDocFiles(docId)
                1 -> startDocToPdf(docId)
            }
        }
        builder.show()
    }

    /**
     * Shares every page image of the document whose id matches; an unknown id still opens the
     * chooser with an empty list.
     */
    fun shareDocFiles(docId: String?) {
        var document: DocItem?
        val attachments = ArrayList<Uri?>()
        for (docItem in mDocArray) {
            if (TextUtils.equals(docItem.mId, docId)) {
                document = docItem
                for (item in document.mLockedItems) {
                    // The FileProvider authority is the package name.
                    attachments.add(FileProvider.getUriForFile(this, packageName, File(item.path)))
                }
                break
            }
        }
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.type = "*/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
    }

    /**
     * Removes from the open document every page whose file no longer exists in the docs folder,
     * then saves and redraws it.
     */
    fun refreshFilesInAdapter() {
        val folder = getExternalFilesDir("docs")
        for (docItem in mDocArray) {
            val itemsToRemove = ArrayList<DocItem>()
            if (TextUtils.equals(docItem.mId, mCurrentItemId)) {
                var newFiles = ""
                for (lockedItem in docItem.mLockedItems) {
                    val dest = File(folder, lockedItem.name)
                    if (!dest.exists()) {
                        itemsToRemove.add(lockedItem)
                    } else {
                        // With pages a.jpg and b.jpg where b.jpg is gone, mFiles becomes "a.jpg|".
                        newFiles += lockedItem.name + "|"
                    }
                }
                docItem.mLockedItems.removeAll(itemsToRemove)
                docItem.mLastModified = System.currentTimeMillis()
                docItem.mFiles = newFiles
                mNewDBManager!!.updateDocument(docItem)
                mDocAdapter!!.mFilesArray.removeAll(itemsToRemove)
                validateDummy()
                mDocAdapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Toggles the empty-list view and writes the sidebar totals.
     */
    fun validateDummy() {
        if (mDocAdapter!!.itemCount == 0) {
            mBinding.noDocs!!.visibility = View.VISIBLE
        } else {
            mBinding.noDocs!!.visibility = View.INVISIBLE
        }
        var totalFiles = 0
        // The second total is the sum of mLockedItems sizes across the shown rows; for a root row
        // that is its documents (folder) or its pages (document).
        for (item in mDocAdapter!!.mFilesArray) {
            totalFiles += item.mLockedItems.size
        }
        mBinding.sidebarholder!!.docCount.text = String.format(getString(R.string.total_documents), mDocAdapter!!.itemCount, totalFiles)
    }

    /**
     * A document screen adds the pending pages to itself without asking; elsewhere the name dialog
     * runs first and saveNewDocName then starts DocMerger.
     */
    fun mergeDocuments() {
        if (mCurrentFolderType == 2) {
            val merger = DocMerger()
            merger.mName = ""
            merger.execute()
        } else {
            createDocNameDialog()
        }
    }

    fun startPDFMaker() {
        val pdfIntent = Intent(this, QuickPdfActivity::class.java)
        // "files" set to true is the only extra the PDF maker receives here.
        pdfIntent.putExtra("files", true)
        startActivity(pdfIntent)
    }

    /**
     * Collects the page paths of the matching document in stored order; an unknown id sends an
     * empty list.
     */
    fun startDocToPdf(docid: String?) {
        val paths = ArrayList<String>()
        for (item in mDocArray) {
            if (TextUtils.equals(item.mId, docid)) {
                for (page in item.mLockedItems) {
                    paths.add(page.path)
                }
                break
            }
        }
        val i = Intent(this, PrintScreenActivity::class.java)
        i.putExtra("files", paths)
        // The action bar title, which on nested screens is the item name, is sent as the PDF
        // title.
        i.putExtra("title", if (supportActionBar != null) supportActionBar!!.title else null)
        i.putExtra("id", docid)
        startActivityForResult(i, ACTIVITY_PDF_GEN)
    }

    /**
     * Does nothing if the output file is missing; a requestCode of -1 omits the continue code, so
     * the crop screen finishes the scan.
     */
    fun sendImageToCrop(requestCode: Int, output: File?) {
        if (output != null && output.exists()) {
            val editIntent = Intent(this, ScanActivity::class.java)
            editIntent.putExtra("file", output.absolutePath)
            if (requestCode != -1) {
                editIntent.putExtra("continue_scan", requestCode)
            }
            startActivityForResult(editIntent, ACTIVITY_SCAN_CROP)
        }
    }

    fun init() {
        // The consent information is fetched early so initConsentManagement can use it.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this)
        mAdInformer = Runnable { informAboutAd() }
        try {
            // Logging is switched on only when the "log_enabled" preference is true; any error is
            // printed and logged.
            Utils.setLogEnabled(mSP.getBoolean("log_enabled", false))
            Utils.clog(Utils.isLogEnabled().toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.clog("log not enabled : " + e.message)
        }
        // The FAB is blocked by the redirect dialog while forced; otherwise it asks for camera
        // permission or starts the scanner.
        mBinding.fab!!.setOnClickListener {
            if (mForceRedirect) {
                forceRedirect()
            } else {
                if (!requestCameraPermission(PERMISSION_CAM_SCAN)) {
                    launchSelfScan()
                }
            }
        }
        createNotificationChannel()
        // These actions match the ones mBroadcastReceiver handles; the filter is registered in
        // onResume.
        mIntentFilter.addAction("db_downloading_attachments")
        mIntentFilter.addAction("db_downloading_data")
        mIntentFilter.addAction("db_sync_failed")
        mIntentFilter.addAction("db_sync_success")
        mIntentFilter.addAction("db_uploading_attachments")
        mIntentFilter.addAction("db_uploading_data")
        // Either a "suspended" or a "forceupdate" flag sends most actions to the redirect dialog.
        mForceRedirect = mSP.getBoolean("suspended", false) || mSP.getBoolean("forceupdate", false)
        mNewDBManager = NewDBManager(this)
        setSupportActionBar(mBinding.toolbar)
        mSearchRoot = if (intent != null) intent.getStringExtra("root") else null
        mCurrentItemId = if (intent != null) intent.getStringExtra("id") else null
        // Without a "type" extra the screen is the root (4).
        mCurrentFolderType = intent?.getIntExtra("type", 4)!!
        mParentId = intent.getStringExtra("parentid")

        Utils.log("root folder : " + mSearchRoot + " - currentItemId " + mCurrentItemId)
        // Nested screens show the item name as title and an up arrow.
        if (mCurrentFolderType != 4) {
            mCurrentItemName = if (intent != null) intent.getStringExtra("name") else null
            if (!TextUtils.isEmpty(mCurrentItemName) && supportActionBar != null) {
                supportActionBar!!.title = mCurrentItemName
            }
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            Utils.log("setDisplayHomeAsUpEnabled")
        }
        // Created on the main thread, so delayed tasks posted to it run on the UI thread.
        mHandler = Handler()
        mDocFolder = getExternalFilesDir("docs")
        if (!mDocFolder!!.exists()) {
            mDocFolder!!.mkdirs()
        }
        // The layout manager and adapter must exist before NewDocLoader runs, because its
        // onPostExecute replaces the adapter's list.
        setupRecyclerView()
        mDocAdapter = DocAdapter()
        mBinding.itemsRecycler!!.adapter = mDocAdapter
        NewDocLoader().execute()
        // Shows progress for sync broadcasts; a failure records the flag and shows an error, and
        // success clears the flag and reloads the list.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!isProgressVisible()) {
                    Utils.log("Progress not visible.... showing dialog")
                    showProgress(Style.DOUBLE_BOUNCE, getString(R.string.please_wait), false)
                }
                val action = intent.action
                if ("db_downloading_attachments" == action) {
                    setProgressMessage(String.format(getString(R.string.downloading_attachments),
                            intent.getIntExtra("current", 0), intent.getIntExtra("total", 0)))
                } else if ("db_downloading_data" == action) {
                    setProgressMessage(getString(R.string.download_progress_dropbox))
                } else if ("db_uploading_attachments" == action) {
                    setProgressMessage(String.format(getString(R.string.uploading_attachments),
                            intent.getIntExtra("current", 0), intent.getIntExtra("total", 0)))
                } else if ("db_uploading_data" == action) {
                    setProgressMessage(getString(R.string.uploading_progress))
                } else if ("db_sync_failed" == action) {
                    // The failure flag is stored so other screens can read it; success resets it
                    // to false.
                    mSP.edit().putBoolean("db_sync_failed", true).apply()
                    dismissCustomProgress()
                    showError(getString(R.string.problem_download), null)
                } else if ("db_sync_success" == action) {
                    mSP.edit().putBoolean("db_sync_failed", false).apply()
                    dismissCustomProgress()
                    NewDocLoader().execute()
                }
            }
        }

        // Billing, the drawer, custom menus and review preparation are set up only at the root.
        if (mCurrentFolderType == 4) {
            connectBillingClient()
            toggle = object : ActionBarDrawerToggle(this, mBinding.drawer, R.string.app_name, R.string.app_name) {}
            // The custom items must load before insertCustomSideMenu and before
            // onCreateOptionsMenu reads them.
            loadCustomMenu()
            insertCustomSideMenu()
            mBinding.drawer!!.setDrawerListener(toggle)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            if (supportActionBar != null) {
                supportActionBar!!.setDefaultDisplayHomeAsUpEnabled(true)
            }
            mBinding.sidebarholder!!.accountInfo.setOnClickListener { v: View -> launchDropbox() }
            mBinding.sidebarholder!!.quickPdf.setOnClickListener { v: View -> startPDFMaker() }
            mBinding.sidebarholder!!.pinSetupHolder.setOnClickListener { v: View -> launchPINSetup() }
            mBinding.sidebarholder!!.ucHolder.setOnClickListener { v: View -> launchUnitConverter() }
            mBinding.sidebarholder!!.calcHolder.setOnClickListener { v: View -> launchCalc() }
            mBinding.sidebarholder!!.sketchHolder.setOnClickListener { v: View -> launchSketch() }
            mBinding.sidebarholder!!.accountTypeHolder.setOnClickListener { v: View -> launchSubscription() }
            mBinding.sidebarholder!!.quizHolder.setOnClickListener { v: View -> launchQuizCategory() }
            mBinding.sidebarholder!!.pinStatus.setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean -> pinEnabled(isChecked) }
            mBinding.sidebarholder!!.arStatus.setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean -> arEnabled(isChecked) }
            reviewInfoLoader()
        } else {
            // Nested screens keep the drawer locked closed.
            mBinding.drawer!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        if (toggle != null) {
            toggle!!.syncState()
        }
        checkAccountType()
        // The ad holder is set on every screen; initializeImaSdk sets it again once the SDK is
        // ready.
        setAdHolder(mBinding.adHolder!!)
        mBinding.sidebarholder!!.qrCodeHolder.setOnClickListener { v: View -> launchQrCodeScanner() }
        mBinding.sidebarholder!!.arHolder.setOnClickListener { v -> showPromo() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun pinEnabled(isChecked: Boolean) {
        // Turning on without a PIN shows an error and resets the switch; that reset calls this
        // method again with false, which stores enablePin false and shows the disabled toast.
        if (isChecked && TextUtils.isEmpty(config.pin)) {
            showError(R.string.set_pin_message)
            mBinding.sidebarholder!!.pinStatus.isChecked = false
        } else if (isChecked && !mFeaturesList!!.contains(FEATURE_APPLOCK_PIN)) {
            mBinding.sidebarholder!!.pinStatus.isChecked = false
            upgradeMessage(getString(R.string.upgrade_required))
        } else if (isChecked) {
            config.enablePin = isChecked
            toast(R.string.pin_enabled)
        } else {
            config.enablePin = isChecked
            toast(R.string.pin_disabled)
        }
    }

    fun arEnabled(isChecked: Boolean) {
        // Turning recommendations off needs FEATURE_TURN_OFF_CROSSPROMO; resetting the switch to
        // true calls this method again, which stores true.
        if (!isChecked && !mFeaturesList!!.contains(FEATURE_TURN_OFF_CROSSPROMO)) {
            upgradeMessage(getString(R.string.upgrade_required_pro))
            mBinding.sidebarholder!!.arStatus.isChecked = true
        } else {
            config.appRecommendation = isChecked
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        Utils.log("Purchase updated DocsActivity")
        // A single flag records whether any purchase in this update needed acknowledging.
        val needAcknowledge = BooleanArray(1)
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            needAcknowledge[0] = false
            for (purchase in purchases) {
                Utils.log("purchased : " + purchase.skus)
                // Each unacknowledged purchase is acknowledged, and each acknowledgement's
                // callback queries subscriptions again.
                if (!purchase!!.isAcknowledged) {
                    needAcknowledge[0] = true
                    acknowledgePurchase(purchase)
                }
            }
            // If every purchase was already acknowledged, subscriptions are queried at once.
            if (!needAcknowledge[0]) {
                queryPurchases()
            }
        }
    }

    fun acknowledgePurchase(purchase: Purchase) {
        log(this, "Trying to acknowledge Purchase json" + purchase.originalJson)
        // Only PURCHASED purchases that are not yet acknowledged are sent; pending ones are
        // skipped.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val ackPurParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                mBillingClient!!.acknowledgePurchase(ackPurParams) { result: BillingResult ->
                    Utils.log("Ack result : " + result.responseCode)
                    queryPurchases()
                }
            }
        }
    }

    fun loadCustomMenu() {
        // Reads a JSON array of extra menu entries from the "extramenu" preference; an empty value
        // or an invalid array leaves the list empty.
        val extraMenuJson = mSP.getString("extramenu", null)
        mCustomMenuItems.clear()
        if (TextUtils.isEmpty(extraMenuJson)) {
        } else {
            val extraMenu: JSONArray
            var menuObject: JSONObject
            try {
                extraMenu = JSONArray(extraMenuJson)
            } catch (e: Exception) {
                return
            }
            for (i in 0 until extraMenu.length()) {
                try {
                    // An entry that fails to parse is skipped, and the others are still added.
                    menuObject = extraMenu.getJSONObject(i)
                    val menuItem = CustomMenuItem.getMenuItem(menuObject)
                    // The index is added to the parsed id so entries with the same base id differ:
                    // base 1000 at index 2 becomes 1002.
                    menuItem.mId = menuItem.mId + i
                    mCustomMenuItems.add(menuItem)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun insertCustomSideMenu() {
        val size = mCustomMenuItems.size
        for (i in 0 until size) {
            val menuItem = mCustomMenuItems[i]
            // Only entries marked for the side menu get a drawer row, with title, subtitle and a
            // remote icon loaded through Glide at 512×512.
            if (menuItem.mSideMenu) {
                val view = layoutInflater.inflate(R.layout.custom_side_menu_item, null)
                view.findViewById<TextView>(R.id.menu_title).text = menuItem.mTitle
                view.findViewById<TextView>(R.id.menu_subtitle).text = menuItem.mSubTitle
                Glide.with(applicationContext)
                        .load(menuItem.mIconUrl)
                        .override(512, 512)
                        .centerInside()
                        .into(view.findViewById<ImageView>(R.id.menu_icon))
                mBinding.sidebarholder!!.customMenuItems.addView(view)
                // The row click goes through openCustomMenu, so the warning and analytics rules
                // apply.
                view.setOnClickListener { v: View? -> openCustomMenu(menuItem!!) }
            }
        }
    }

    fun openCustomMenu(menuItem: CustomMenuItem) {
        // With no warning the destination opens at once; otherwise the user must accept a dialog
        // first, and the analytics event is logged only on acceptance.
        if (TextUtils.isEmpty(menuItem.mWarning)) {
            if (!TextUtils.isEmpty(menuItem.mAnalyticsEvent)) {
                logEvent(menuItem.mAnalyticsEvent)
            }
            openUrl(menuItem.mDestination)
        } else {
            showError(menuItem.mWarningTitle, menuItem.mWarning, menuItem.mWarningAccept, DialogInterface.OnClickListener { _, _ ->
                if (!TextUtils.isEmpty(menuItem.mAnalyticsEvent)) {
                    logEvent(menuItem.mAnalyticsEvent)
                }
                openUrl(menuItem.mDestination)
            }, getString(R.string.cancel), null, true, -1)
        }
    }

    fun addCustomMenu(menu: Menu?) {
        if (menu != null) {
            val size = mCustomMenuItems.size
            for (i in 0 until size) {
                val menuItem = mCustomMenuItems[i]
                // Each action-menu entry is placed after the items already present, so entries
                // keep their list order.
                val order = menu.size()
                if (menuItem!!.mActionMenu) {
                    menu.add(0, menuItem.mId, order + 1, menuItem.mTitle)
                }
            }
        }
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Routes ids not handled in onOptionsItemSelected to the first custom entry with that id;
     * unknown ids do nothing.
     */
    fun handleCustomMenuClick(id: Int) {
        for (menuItem in mCustomMenuItems) {
            if (menuItem.mId == id) {
                openCustomMenu(menuItem)
                break
            }
        }
    }

    /**
     * Requests a consent update, shows the consent form if required, and starts ads once consent
     * allows it; errors are only logged.
     */
    fun initConsentManagement(activity: Activity?) {
        val params = ConsentRequestParameters.Builder().build()
        mConsentInformation?.requestConsentInfoUpdate(
                this,
                params,
                { // The consent information state was updated.
                    Utils.log("Consent info update....")
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity
                    ) { formError: FormError? ->
                        if (formError != null) {
                            // Consent gathering failed.
                            val message =
                                    String.format("Consent gathering failed %s: %s",
                                            formError.errorCode, formError.message)
                            Utils.log(message)
                        }

                        // Ads start only if consent allows requests, even after a form error.
                        if (mConsentInformation!!.canRequestAds()) {
                            Utils.log("Consent gathered. Requesting ads!")
                            initializeImaSdk()
                        } else {
                            Utils.log("Cannot request ads according to consent sdk")
                        }
                    }
                }
        ) { requestConsentError ->
            val message = String.format("%s: %s", requestConsentError.errorCode, requestConsentError.message)
            Utils.log(message)
        }

        // Consent from a previous session may already allow requesting ads.
        if (mConsentInformation!!.canRequestAds()) {
            Utils.log("Request ads according to consent sdk 1")
            initializeImaSdk()
        }
    }

    fun initializeImaSdk() {
        // getAndSet returns the old value, so only the first caller goes on.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK on a background thread.
        val init = Thread {
            MobileAds.initialize(this) { initializationStatus: InitializationStatus? ->
                Utils.log("admob init complete....")
                // The initialisation callback rebuilds the ad holder on the UI thread, because it
                // changes views.
                runOnUiThread { setAdHolder(mBinding.adHolder!!) }
            }
        }
        init.start()
    }

    /**
     * mFilesArray is replaced as a whole by NewDocLoader and edited in place by the merge, rename,
     * move and delete code, each of which sends its own notify calls.
     */
    private inner class DocAdapter : RecyclerView.Adapter<DocViewHolder>() {
        var mFilesArray: ArrayList<DocItem> = ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val view = layoutInflater.inflate(R.layout.doc_item_preview, null)
            val holder = DocViewHolder(view)
            // The row position is read from the tag set in onBindViewHolder, so listeners made
            // once per holder always act on the row it currently shows.
            holder.mImage.setOnClickListener { v: View ->
                val position = v.getTag(R.id.ad_holder) as Int
                val docItem = mFilesArray[position]
                openItem(docItem)
            }
            holder.mMenuOptions.setOnClickListener { v: View ->
                val position = v.getTag(R.id.ad_holder) as Int
                val docItem = mFilesArray[position]
                showMenu(v, docItem)
            }
            return holder
        }

        override fun getItemCount(): Int {
            return mFilesArray.size
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
            Utils.log("adapter onBindViewHolder $position")
            val item = mFilesArray[position]
            val params = holder.mCardView!!.layoutParams
            // Every card gets the fixed height chosen by setupRecyclerView for this screen type.
            params.height = mItemHeight
            holder.mCardView.layoutParams = params
            holder.mImage.setTag(R.id.ad_holder, position)
            holder.mMenuOptions.setTag(R.id.ad_holder, position)
            holder.mItemOptions.setVisibility(View.VISIBLE)
            // Folder rows show a folder image, the name with its document count, and the
            // last-modified date as dd-MM-yyyy.
            if (item.itemType == 1) {
                val format = SimpleDateFormat("dd-MM-yyyy")
                holder.mImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                holder.mItemOptions.visibility = View.VISIBLE
                holder.mFileInfo!!.text = item.name
                Glide.with(this@DocsActivity)
                        .load(R.drawable.folder)
                        .thumbnail(.1f)
                        .into(holder.mImage)
                holder.mFileInfo!!.text = item.name + " [" + item.mLockedItems.size + "]"
                val dateModified = Calendar.getInstance()
                dateModified.timeInMillis = item.mLastModified!!
                holder.mTime!!.text = format.format(dateModified.time)
            } else if (item.itemType == 2) {
                holder.mImage.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.mItemOptions.visibility = View.VISIBLE
                val format = SimpleDateFormat("dd-MM-yyyy")
                // A document thumbnail is its first page; the file's last-modified time is the
                // Glide cache signature, so an edited page is loaded fresh.
                if (item.mLockedItems.size > 0) {
                    Glide.with(this@DocsActivity)
                            .load("file://" + item.mLockedItems[0].path)
                            .thumbnail(.1f)
                            .signature(ObjectKey(File(item.mLockedItems[0].path).lastModified()))
                            .into(holder.mImage)
                } else {
                    // A document with no pages shows an add-photo icon.
                    Glide.with(this@DocsActivity)
                            .load(R.drawable.round_add_a_photo_white_24)
                            .thumbnail(.1f)
                            .into(holder.mImage)
                }
                val dateModified = Calendar.getInstance()
                dateModified.timeInMillis = item.mLastModified!!
                holder.mFileInfo.text = item.name + " [" + item.mLockedItems.size + "]"
                holder.mTime!!.text = format.format(dateModified.time)
            } else if (item.itemType == 3) {
                // Page rows hide the options button and show the file's own last-modified date
                // instead of a name.
                holder.mImage.scaleType = ImageView.ScaleType.CENTER_CROP
                val itemFile = File(item.path)
                holder.mItemOptions.visibility = View.GONE
                Glide.with(this@DocsActivity)
                        .load("file://" + item.path)
                        .thumbnail(.1f)
                        .signature(ObjectKey(File(item.path).lastModified()))
                        .into(holder.mImage)
                val format = SimpleDateFormat("dd-MM-yyyy")
                val dateModified = Calendar.getInstance()
                dateModified.timeInMillis = itemFile.lastModified()
                holder.mFileInfo.text = format.format(dateModified.time)
            } else if (item.itemType == 5) {
                // Type 5 rows show a fixed image with no options button.
                holder.mItemOptions.visibility = View.GONE
                Glide.with(this@DocsActivity)
                        .load(R.drawable.empty_app)
                        .thumbnail(.1f)
                        .into(holder.mImage)
            }
        }
    }

    /**
     * Holds the views of one grid card; DocAdapter sets the click handlers that open items and
     * menus.
     */
    class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mImage: ImageView = itemView.findViewById(R.id.attachment_item)
        var mName: TextView = itemView.findViewById(R.id.attachment_name)
        var mTime: TextView = itemView.findViewById(R.id.file_date)
        var mFileInfo: TextView = itemView.findViewById(R.id.file_info)
        var mCardView: CardView = itemView.findViewById(R.id.cardview)
        var mItemOptions: View = itemView.findViewById(R.id.item_options)
        var mMenuOptions: View = itemView.findViewById(R.id.options)
        var mPosition = 0
        var mFileName: String? = null
        var mMime: String? = null
        override fun onClick(view: View) {
            view.id
        }

        init {
            mImage.setOnClickListener(this)
        }
    }

    /**
     * Runs on init, after a sync succeeds, after a folder is created and after a nested screen
     * reports changes, each time rebuilding every list from the database and disk.
     */
    inner class NewDocLoader : AsyncTask<Void?, Void?, Int?>() {
        // The reload fills these on the worker thread; onPostExecute hands them to the screen on
        // the main thread, so the lists the screen and its rows read never change under them.
        var mFolders = ArrayList<DocItem>()
        val mDocs = ArrayList<DocItem>()
        val mShown = ArrayList<DocItem>()
        // Pages scanned but not yet saved to a document (waiting for a name or a continued scan),
        // taken on the main thread when the reload is created. Their files are not orphans.
        val mPending = mCurrentDocumentFiles.map { File(it).name }

        override fun doInBackground(vararg params: Void?): Int? {
            // Folders and documents come from NewDBManager; each document's page list is rebuilt
            // from its mFiles string.
            mFolders = mNewDBManager!!.loadFolders()
            val files = mNewDBManager!!.loadDocuments()
            val folder = getExternalFilesDir("docs")
            // Every file name in the docs folder starts as an orphan candidate.
            val list = folder?.list()
            val fileNames = ArrayList<String>()
            if (list != null) {
                for (afile in list) {
                    fileNames.add(afile)
                }
            }
            for (doc in files) {
                val pageNames = doc.mFiles
                // "a.jpg|b.jpg|" splits into "a.jpg", "b.jpg" and a trailing empty string, which
                // gets no page. Each name is removed from the candidates, so only files no
                // document lists remain.
                for (file in pageNames!!.split("|").toTypedArray()) {
                    if (!TextUtils.isEmpty(file)) {
                        val item = DocItem()
                        item.name = file
                        item.mId = file
                        item.itemType = 3
                        item.mParentId = doc.mId
                        // Page paths are built as the docs folder path plus the stored name.
                        item.path = folder?.absolutePath + "/" + file
                        Utils.log("path : " + item.path)
                        doc.mLockedItems.add(item)
                    }
                    fileNames.remove(file)
                }
            }
            // files on disk that no document references, and no pending scan holds, are deleted
            fileNames.removeAll(mPending)
            // With a.jpg, b.jpg and c.jpg on disk, documents listing a.jpg and b.jpg, and no
            // pending page, c.jpg is deleted; if c.jpg is pending it stays.
            if (fileNames.size > 0) {
                for (orphan in fileNames) {
                    if (!TextUtils.isEmpty(orphan)) {
                        val itemFile = File(folder?.absolutePath + "/" + orphan)
                        if (itemFile.exists()) {
                            itemFile.delete()
                        }
                    }
                }
            }
            // ArrayList.addAll copies the references. mDocs therefore keeps every document
            // even after folder members are removed from files below.
            mDocs.addAll(files)
            Utils.log("total folders : " + mFolders.size + " docs: " + mDocs.size + " ")
            // Each folder collects the documents whose mParentId is its id, and those are then
            // removed from files, which leaves only documents without a folder.
            for (docItem in mFolders) {
                for (doc in files) {
                    if (!TextUtils.isEmpty(doc.mParentId) && TextUtils.equals(doc.mParentId, docItem.mId)) {
                        docItem.mLockedItems.add(doc)
                    }
                }
                files.removeAll(docItem.mLockedItems)
            }
            if (mCurrentFolderType == 4) {
                // Inserting documents and then folders at index 0 puts the folders first: folders
                // F1 and F2 with document D1 give [F1, F2, D1].
                mShown.addAll(0, files)
                mShown.addAll(0, mFolders)
            } else if (mCurrentFolderType == 1) {
                // A folder screen shows the documents of the folder whose id matches this screen's
                // id.
                for (docItem in mFolders) {
                    if (TextUtils.equals(docItem.mId, mCurrentItemId)) {
                        mShown.addAll(docItem.mLockedItems)
                    }
                }
            } else if (mCurrentFolderType == 2) {
                // A document screen shows the pages of its document.
                for (docItem in mDocs) {
                    if (TextUtils.equals(docItem.mId, mCurrentItemId)) {
                        mShown.addAll(docItem.mLockedItems)
                        break
                    }
                }
            }
            // mParentName is looked up from the parent folder and later shown in the move log.
            if (mCurrentFolderType == 2 && !TextUtils.isEmpty(mParentId)) {
                for (docItem in mFolders) {
                    if (TextUtils.equals(mParentId, docItem.mId)) {
                        mParentName = docItem.name
                        break
                    }
                }
            }
            return 0
        }

        override fun onPostExecute(result: Int?) {
            // Lists are replaced only here, on the main thread, before the adapter is told to
            // redraw.
            mFolderArray = mFolders
            mDocArray = mDocs
            mDocAdapter!!.mFilesArray = mShown
            Utils.log("total : " + mDocAdapter!!.mFilesArray.size)
            validateDummy()
            mDocAdapter!!.notifyDataSetChanged()
            // Each reload may prompt the backup reminder, subject to its two- and seven-day
            // limits.
            remindDropboxBackup()
            if (mForceRedirect) {
                forceRedirect()
            } else if (mCurrentFolderType == 4 && !mSinglePromoFlag && Utils.getNetworkInfo(this@DocsActivity) != null) {
                mSinglePromoFlag = true
                // With "launch_number" stored as 2 and frequency 3, this launch becomes 3; if
                // "showad" and recommendations are on, the counter resets to 0 and a promo shows,
                // otherwise 3 is stored.
                var launch = mSP.getInt("launch_number", 0)
                val showpromo = mSP.getBoolean("showad", false)
                val crossPromo = mSP.getBoolean("show_cross_promo", true)
                val frequency = mSP.getInt("frequency", 3)
                launch++
                Utils.log("number " + launch + " showad " + showpromo + " frequency " + frequency)
                if (showpromo && launch >= frequency && config.appRecommendation) {
                    launch = 0
                    // The stored flag alternates: the cross promo shows, then the quiz promo next
                    // time, and so on.
                    if (crossPromo) {
                        showPromo()
                        mSP.edit().putBoolean("show_cross_promo", false).commit()
                    } else {
                        mSP.edit().putBoolean("show_cross_promo", true).commit()
                        showQuizPromo()
                    }
                } else {
                    // When no promo shows, the review flow runs if the first row is not of type 5.
                    if (mDocAdapter.itemCount > 0) {
                        if (mDocAdapter.mFilesArray[0].itemType != 5) {
                            launchReviewFlow()
                        }
                    }
                }
                mSP.edit().putInt("launch_number", launch).commit()
            }
            super.onPostExecute(result)
        }
    }

    inner class FileReader : AsyncTask<Void?, Void?, ArrayList<File>?>() {
        var data: Intent? = null
        var noSpace = false
        /**
         * Copies the picked images into mDocFolder on a worker thread and returns the copies.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<File>? {
            try {
                return getPickedImage(data, mDocFolder!!)
            } catch (e: IOException) {
                // Only a full-disk errno sets noSpace; other IOExceptions return null silently.
                if (e.cause is ErrnoException) {
                    if ((e.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                        noSpace = true
                    }
                }
            } catch (e: SecurityException) {
                // A permission failure keeps the intent and asks for read permission;
                // onRequestPermissionsResult then runs a new FileReader on it.
                mPendingDataRead = data
                requestReadPermission(PERMISSION_READ_GALLERY)
            }
            return null
        }

        override fun onPostExecute(attachdFiles: ArrayList<File>?) {
            if (attachdFiles != null) {
                setResult(Activity.RESULT_OK)
                Utils.log("attached file count : " + attachdFiles.size)
                // A single image goes through resize and crop, with the gallery pick as the
                // continue code, so more images can be picked afterwards.
                if (attachdFiles.size == 1) {
                    val afile = attachdFiles[0]
                    if (afile.exists()) {
                        mCurrentDocumentFiles.add(afile.absolutePath)
                        mAttachedFile = afile.absolutePath
                        Utils.log("single resizer...")
                        val resizer = Resizer()
                        resizer.mRequestCode = ACTIVITY_SCAN_GALLERY_PICK
                        resizer.mResizeListener = object : BaseActivity.ResizeListener {
                            override fun onResizeComplete(requestCode: Int, srcFile: File?, outputFile: File?) {
                                if (outputFile != null) {
                                    sendImageToCrop(requestCode, outputFile)
                                }
                            }
                        }
                        resizer.execute(afile)
                    }
                } else if (attachdFiles.size > 1) {
                    // Refused picks leave nothing to merge, so no empty document is named.
                    setResult(Activity.RESULT_OK)
                    // Several images skip cropping: MultiResizer resizes them all and then merges
                    // them.
                    val multiResizer = MultiResizer()
                    multiResizer.mRequestCode = ACTIVITY_SCAN_GALLERY_PICK
                    multiResizer.mSource = attachdFiles
                    multiResizer.execute()
                }
            } else if (noSpace) {
                logEvent("SPACE_FULL")
                showError(getString(R.string.no_free_space_title), getString(R.string.no_free_space), getString(R.string.ok), null, null, null)
            } else {
                Utils.log("no attached files...")
            }
            super.onPostExecute(attachdFiles)
        }
    }

    /**
     * Resizes a batch of picked images on a worker thread, then adds them to the pending pages and
     * saves them.
     */
    inner class MultiResizer : AsyncTask<Void?, Int?, Int?>() {
        var mOutput = ArrayList<File>()
        var mSource = ArrayList<File>()
        var mPDFDocs = ArrayList<File>()
        var mRequestCode = 0
        override fun onPreExecute() {
            showProgress(Style.WANDERING_CUBES, getString(R.string.importing_scans))
            super.onPreExecute()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            // The text shows the current number over the total, for example 3 of 5 while the third
            // image is processed.
            updateProgressText(String.format(getString(R.string.processing_multiple_files), values[0], mSource!!.size))
            super.onProgressUpdate(*values)
        }

        override fun doInBackground(vararg p0: Void?): Int? {
            val size = mSource!!.size
            for (i in 0 until size) {
                publishProgress(i + 1)
                val srcFile = mSource!![i]
                val output = Utils.resizeImage(this@DocsActivity, srcFile)
                // A missing or empty resize output falls back to the source image; if the source
                // is also empty or missing, that image is dropped.
                if (output != null && output.exists() && output.length() > 0) {
                    mOutput.add(output)
                } else {
                    if (srcFile.exists() && srcFile.length() > 0) {
                        mOutput.add(srcFile)
                    }
                }
            }
            return mOutput!!.size
        }

        override fun onPostExecute(result: Int?) {
            dismissCustomProgress()
            for (item in mOutput!!) {
                if (item.exists()) {
                    mCurrentDocumentFiles!!.add(item.absolutePath)
                }
            }
            // mergeDocuments either appends to the open document or asks for a new name.
            mergeDocuments()
            super.onPostExecute(result)
        }
    }

    /**
     * Turns mCurrentDocumentFiles into pages, then either adds them to the open document or saves
     * them as a new one, and updates the grid.
     */
    inner class DocMerger : AsyncTask<Void?, Void?, DocItem?>() {
        lateinit var mName: String
        override fun doInBackground(vararg params: Void?): DocItem? {
            val docItem = DocItem()
            if (TextUtils.isEmpty(mName)) {
                // An empty name becomes "CS_" followed by the day, short month, year and 12-hour
                // time joined by underscores.
                mName = "CS_" + SimpleDateFormat("dd_MMM_yyyy_hh_mm_ss")
                        .format(Calendar.getInstance().time)
            }
            docItem.name = mName
            docItem.itemType = 2
            // Each new document gets a random UUID as its id.
            docItem.mId = UUID.randomUUID().toString()
            docItem.mLastModified = System.currentTimeMillis()
            var files = ""
            for (str in mCurrentDocumentFiles) {
                val destFile = File(str)
                val doc = DocItem()
                doc.itemType = 3
                doc.name = destFile.name
                doc.mId = destFile.name
                doc.path = destFile.absolutePath
                docItem.mLockedItems.add(doc)
                // The stored page list is every file name followed by "|", in pending order.
                files += destFile.name + "|"
            }
            docItem.mFiles = files
            Utils.log("current Item : $mCurrentItemId")
            // On a document screen the new names go in front of the existing string, "x.jpg|" +
            // "a.jpg|" = "x.jpg|a.jpg|", while the new page items are added to the end of
            // mLockedItems.
            if (!TextUtils.isEmpty(mCurrentItemId) && mCurrentFolderType == 2) {
                for (existing in mDocArray) {
                    if (TextUtils.equals(existing.mId, mCurrentItemId)) {
                        existing.mFiles = docItem.mFiles + existing.mFiles
                        existing.mLastModified = System.currentTimeMillis()
                        existing.mLockedItems.addAll(docItem.mLockedItems)
                        mNewDBManager!!.updateDocument(existing)
                        setResult(Activity.RESULT_OK)
                        break
                    }
                }
            } else {
                // Inside a folder the new document's parent is that folder; at the root it has
                // none.
                if (!TextUtils.isEmpty(mCurrentItemId) && mCurrentFolderType == 1) {
                    docItem.mParentId = mCurrentItemId
                }
                mNewDBManager!!.addDocument(docItem)
                setResult(Activity.RESULT_OK)
            }
            // The built item is added to mDocArray, which is then sorted by DocNameComparator.
            mDocArray!!.add(docItem)
            mDocArray!!.sortWith(DocNameComparator())
            // Clearing the list ends this scan, so the next scan starts empty.
            mCurrentDocumentFiles!!.clear()
            return docItem
        }

        override fun onPostExecute(result: DocItem?) {
            // Nothing in the UI is touched once the activity is destroyed.
            if (!isDestroyed) {
                if (mCurrentFolderType == 2) {
                    if (mDocAdapter!!.mFilesArray.size > 0) {
                        // A type 5 row at the top is removed before real rows are added.
                        if (mDocAdapter!!.mFilesArray[0].itemType == 5) {
                            mDocAdapter!!.mFilesArray.removeAt(0)
                            mDocAdapter!!.notifyDataSetChanged()
                        }
                    }
                    // Each page is added at index 0, so pages A, B and C appear as C, B and A
                    // above the older pages.
                    val size = result?.mLockedItems?.size!!
                    for (i in 0 until size) {
                        mDocAdapter!!.mFilesArray.add(0, result!!.mLockedItems[i])
                    }
                    mDocAdapter!!.notifyItemRangeInserted(0, size)
                    mDocAdapter!!.notifyItemRangeChanged(0, mDocAdapter!!.itemCount)
                } else {
                    if (result != null) {
                        if (mDocAdapter!!.mFilesArray.size > 0) {
                            if (mDocAdapter!!.mFilesArray[0].itemType == 5) {
                                mDocAdapter!!.mFilesArray.removeAt(0)
                                mDocAdapter!!.notifyDataSetChanged()
                            }
                        }
                        // Outside a document, rows are rebuilt as folders sorted by name followed
                        // by documents sorted by name, the new document included.
                        val docItems = ArrayList<DocItem>()
                        docItems.add(result)
                        val folderItems = ArrayList<DocItem>()
                        for (item in mDocAdapter!!.mFilesArray) {
                            if (item.itemType == 1) {
                                folderItems.add(item)
                            } else if (item.itemType == 2) {
                                docItems.add(item)
                            }
                        }
                        docItems.sortWith(DocNameComparator())
                        folderItems.sortWith(DocNameComparator())
                        mDocAdapter!!.mFilesArray.clear()
                        mDocAdapter!!.mFilesArray.addAll(docItems)
                        mDocAdapter!!.mFilesArray.addAll(0, folderItems)
                        val size = mDocAdapter!!.mFilesArray.size
                        for (i in 0 until size) {
                            // Only the new document's final position is notified as inserted, and
                            // all rows are then rebound.
                            if (TextUtils.equals(mDocAdapter!!.mFilesArray[i].mId, result.mId)) {
                                mDocAdapter!!.notifyItemInserted(i)
                                mDocAdapter!!.notifyItemRangeChanged(0, mDocAdapter!!.itemCount)
                                break
                            }
                        }
                    }
                }
                // Clears the camera and gallery paths now that they are saved.
                mClickedFile = ""
                mAttachedFile = ""
                mBackupRequired = true
                validateDummy()
                if (isInterstitialLoaded()) {
                    // The ad prompt follows 200 ms after a save when an interstitial is loaded.
                    mHandler.postDelayed(mAdInformer, 200)
                }
            }
            super.onPostExecute(result)
        }
    }

    class NameComparator : Comparator<DocItem?> {
        override fun compare(t1: DocItem?, t2: DocItem?): Int {
            // Orders by name with String.compareTo, so capitals sort before lowercase letters.
            return t1!!.name!!.compareTo(t2!!.name!!)
        }
    }

    class DateComparator : Comparator<DocItem?> {
        override fun compare(t1: DocItem?, t2: DocItem?): Int {
            // Newest first: items modified at times 200 and 100 sort as 200, then 100.
            return if (t1!!.mLastModified!! > t2!!.mLastModified!!) -1 else if (t1.mLastModified!! < t2.mLastModified!!) 1 else 0
        }
    }

    fun setupRecyclerView() {
        val columnCount: Int
        // The root uses the small grid sizes; folder and document screens use the big ones.
        if (mCurrentFolderType == 4) {
            columnCount = Utils.calculateColumnCount(this, resources.getDimension(R.dimen.small_grid_width).toInt())
            mItemHeight = resources.getDimension(R.dimen.small_grid_height).toInt()
        } else {
            columnCount = Utils.calculateColumnCount(this, resources.getDimension(R.dimen.big_grid_width).toInt())
            mItemHeight = resources.getDimension(R.dimen.big_grid_height).toInt()
        }
        val lm: RecyclerView.LayoutManager = GridLayoutManager(this, columnCount)
        mBinding.itemsRecycler!!.layoutManager = lm
    }

    /**
     * Asks for a folder name; blank or whitespace-only names get a toast, and createFolder
     * receives the text as typed.
     */
    private fun createFolderDialog() {
        mFolderNameEditText = EditText(this)
        mFolderNameEditText.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        val layout = LinearLayout(this)
        layout.addView(mFolderNameEditText)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // Margins are raw pixels, 30 on each side.
        layoutParams.setMargins(30, 0, 30, 0)
        mFolderNameEditText.setLayoutParams(layoutParams)
        mFolderNameEditText.setText("")
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(R.string.new_folder)
                .setCancelable(true)
                .setView(layout)
                .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int ->
                    val folderName = mFolderNameEditText!!.text
                    val trimFolderName = folderName.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(trimFolderName)) {
                        Toast.makeText(this@DocsActivity, getString(R.string.empty_folder), Toast.LENGTH_SHORT).show()
                    } else {
                        createFolder(mFolderNameEditText!!.text.toString())
                    }
                }
                .setNegativeButton(getString(R.string.cancel), null)
        val dialog = builder.create()
        // Asks for the keyboard to show with the dialog.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mFolderNameEditText!!.requestFocus()
        dialog.show()
    }

    /**
     * Lists the target folders for moving a document, leaving out the folder it is already in.
     */
    private fun folderSelectDialog(docId: String?) {
        mFolderSelectionNames.clear()
        var parentId = ""
        // The document's current parent, or an empty string when it has none or the id is not
        // found.
        mDocArray.forEach { docItem -> if (TextUtils.equals(docId, docItem.mId)) parentId = docItem.mParentId ?: "" }
        for (folderItem in mFolderArray) {
            if (!TextUtils.equals(folderItem.mId, parentId)) {
                mFolderSelectionNames.add(folderItem.name!!)
            }
        }
        Utils.log("parentId $parentId parentname $mParentName currentItem :  $mCurrentItemId ")
        // "." is added first only when the screen has an item id and the document has a parent; it
        // matches no folder name, so choosing it moves the document out to the root.
        if (!TextUtils.isEmpty(mCurrentItemId) && !TextUtils.isEmpty(parentId)) {
            mFolderSelectionNames.add(0, ".")
        }

        val theAlert = MaterialAlertDialogBuilder(this)
        theAlert.setTitle(R.string.menu_move)
                .setCancelable(true)
                .setItems(mFolderSelectionNames.toTypedArray()) { dialog: DialogInterface?, position: Int -> moveToFolder(position) }
                .show()
    }

    /**
     * Finds the chosen folder by name, updates the document's parent in the database and removes
     * its row from this screen.
     */
    private fun moveToFolder(position: Int) {
        val folderName = mFolderSelectionNames!![position]
        var parentId: String
        var destinationItem: DocItem? = null
        var folderIndex = 0
        for (item in mFolderArray!!) {
            if (TextUtils.equals(item!!.name, folderName)) {
                destinationItem = item
                break
            }
            // folderIndex ends as the chosen folder's index, or the folder count when none
            // matches.
            folderIndex++
        }
        parentId = if (destinationItem != null) {
            destinationItem.mId
        } else {
            ""
        }
        var documentId = mCurrentItemId
        // The popup's item is used when one was chosen; otherwise the open document's id is moved.
        // The item is also added to the target folder's list so its count updates.
        if (this::mOptionsItem.isInitialized) {
            documentId = mOptionsItem!!.mId
            if (destinationItem != null && destinationItem.mLockedItems != null) {
                destinationItem.mLockedItems.add(mOptionsItem!!)
            }
        }
        val response = mNewDBManager!!.updateParent(documentId, parentId)
        var position = -1
        for (item in mDocAdapter!!.mFilesArray) {
            if (TextUtils.equals(documentId, item.mId)) {
                position = removeFromAdapter(item)
                break
            }
        }
        setResult(Activity.RESULT_OK)
        if (mCurrentFolderType == 4) {
            // At the root, rows are rebound from whichever index is lower: folder 1 and removed
            // row 4 rebind from 1 onward.
            if (folderIndex < position) {
                mDocAdapter!!.notifyItemRangeChanged(folderIndex, mDocAdapter!!.itemCount)
            } else {
                mDocAdapter!!.notifyItemRangeChanged(position, mDocAdapter!!.itemCount)
            }
        }
        Utils.log("new parent $folderName - $parentId documentId - $documentId - $response")
    }

    /**
     * Asks for a name for the pending pages; the field starts with the scan_count text plus the
     * row count plus one.
     */
    private fun createDocNameDialog() {
        mFolderNameEditText = EditText(this)
        var docName = getString(R.string.scan_count)
        // With 4 rows shown, the suggested name ends in 5.
        docName += mDocAdapter!!.itemCount + 1
        mFolderNameEditText.setHint(R.string.doc_scan_title_example)
        mFolderNameEditText.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        val layout = LinearLayout(this)
        layout.addView(mFolderNameEditText)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(30, 0, 30, 0)
        mFolderNameEditText.setLayoutParams(layoutParams)
        mFolderNameEditText.setText(docName)
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(R.string.new_scan)
                .setCancelable(false)
                .setView(layout)
                .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> saveNewDocName(mFolderNameEditText!!.text.toString().trim { it <= ' ' }) }
                .setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface?, which: Int ->
                    Thread {
                        for (afile in mCurrentDocumentFiles!!) {
                            val file = File(afile)
                            file.delete()
                        }
                        mCurrentDocumentFiles!!.clear()
                    }.start()
                }
        val dialog = builder.create()
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mFolderNameEditText!!.requestFocus()
        // If the activity is already destroyed, the pages are saved under the suggested name
        // without asking.
        if (!isDestroyed) {
            dialog.show()
        } else {
            saveNewDocName(docName)
        }
    }

    /**
     * Asks for a new name for mOptionsItem, prefilled with its current name, and passes the
     * trimmed text to renameItem.
     */
    private fun renameDocNameDialog() {
        mFolderNameEditText = EditText(this)
        mFolderNameEditText.setHint(R.string.doc_scan_title_example)
        mFolderNameEditText.setLayoutParams(LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        val layout = LinearLayout(this)
        layout.addView(mFolderNameEditText)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(30, 0, 30, 0)
        mFolderNameEditText.setLayoutParams(layoutParams)
        mFolderNameEditText.setText(mOptionsItem!!.name)
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(R.string.menu_rename)
                .setCancelable(true)
                .setView(layout)
                .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> renameItem(mFolderNameEditText!!.text.toString().trim()) }
                .setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface?, which: Int -> }
        val dialog = builder.create()
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mFolderNameEditText!!.requestFocus()
        dialog.show()
    }

    fun renameItem(newName: String) {
        var nameTaken: Boolean
        var position = 0
        // Folder names must be unique among the loaded folders; on a clash an error is shown and
        // nothing changes.
        if (mOptionsItem!!.itemType == 1) {
            nameTaken = false
            for (item in mFolderArray!!) {
                if (TextUtils.equals(item!!.name, newName)) {
                    nameTaken = true
                    break
                }
            }
            if (!nameTaken) {
                mOptionsItem!!.name = newName
                mOptionsItem!!.mLastModified = System.currentTimeMillis()
                mNewDBManager!!.updateFolder(mOptionsItem!!)
            } else {
                showError(getString(R.string.folder_present), null)
                return
            }
        } else if (mOptionsItem!!.itemType == 2) {
            // Document names are checked against every name in the database.
            nameTaken = mNewDBManager!!.getDocNames()!!.contains(newName)
            if (!nameTaken) {
                mOptionsItem!!.name = newName
                mOptionsItem!!.mLastModified = System.currentTimeMillis()
                mNewDBManager!!.updateDocument(mOptionsItem!!)
            } else {
                showError(getString(R.string.folder_present), null)
                return
            }
        } else {
            // Rows of any other type are not renamed.
            return
        }
        val size = mDocAdapter!!.mFilesArray.size
        for (i in 0 until size) {
            if (TextUtils.equals(mDocAdapter!!.mFilesArray[i].mId, mOptionsItem!!.mId)) {
                position = i
                break
            }
        }
        // Rows are rebuilt as folders sorted by name followed by documents sorted by name, so the
        // renamed row can move.
        val docItems = ArrayList<DocItem>()
        val folderItems = ArrayList<DocItem>()
        for (item in mDocAdapter!!.mFilesArray) {
            if (item.itemType == 1) {
                folderItems.add(item)
            } else if (item.itemType == 2) {
                docItems.add(item)
            }
        }
        docItems.sortWith(DocNameComparator())
        folderItems.sortWith(DocNameComparator())
        mDocAdapter!!.mFilesArray.clear()
        mDocAdapter!!.mFilesArray.addAll(docItems)
        mDocAdapter!!.mFilesArray.addAll(0, folderItems)
        var newPosition = 0
        for (i in 0 until size) {
            if (TextUtils.equals(mDocAdapter!!.mFilesArray[i].mId, mOptionsItem!!.mId)) {
                newPosition = i
                break
            }
        }
        // Rebinding starts at the lower of the old and new positions, which covers every row that
        // shifted.
        if (position >= newPosition) {
            position = newPosition
        }
        mDocAdapter!!.notifyItemChanged(position)
        mDocAdapter!!.notifyItemRangeChanged(position, mDocAdapter!!.itemCount)
        mBackupRequired = true
    }

    /**
     * Makes the name unique by adding a counter: if "Receipts" and "Receipts1" exist, the document
     * is saved as "Receipts2".
     */
    fun saveNewDocName(fName: String) {
        var docName = fName
        val names = mNewDBManager!!.getDocNames()
        if (names!!.contains(fName)) {
            var validator = 1
            var tmp: String
            do {
                tmp = fName + validator++
                Utils.log("new name : $tmp")
                docName = tmp
            } while (names.contains(tmp))
        }
        val merger = DocMerger()
        merger.mName = docName
        merger.execute()
    }

    fun createFolder(folderName: String) {
        var folderExists = false
        // The match is exact and case-sensitive against the loaded folders.
        for (item in mFolderArray!!) {
            if (TextUtils.equals(item!!.name, folderName)) {
                folderExists = true
            }
        }
        if (!folderExists) {
            Toast.makeText(this, getString(R.string.folder_created), Toast.LENGTH_SHORT).show()
            val docItem = DocItem()
            docItem.mId = UUID.randomUUID().toString()
            docItem.name = folderName
            docItem.mLastModified = System.currentTimeMillis()
            docItem.itemType = 1
            mNewDBManager?.addFolder(docItem)
            // The loader rebuilds the list so the new folder shows in its place.
            NewDocLoader().execute()
        } else {
            showError(getString(R.string.folder_present), null)
        }
    }

    /**
     * Pages open in the pager; folders and documents open another instance of this activity.
     */
    fun openItem(item: DocItem) {
        Utils.log("item type : " + item.itemType)
        if (item.itemType == 3) {
            // The pager gets every page of the open document and starts at the tapped page.
            val paths = ArrayList<String>()
            for (doc in mDocArray!!) {
                if (TextUtils.equals(doc.mId, mCurrentItemId)) {
                    for (page in doc.mLockedItems) {
                        paths.add(page.path)
                    }
                    break
                }
            }
            val i = Intent(this, FilePagerActivity::class.java)
            i.putExtra("files", paths)
            i.putExtra("start", item.path)
            i.putExtra("type", item.itemType)
            i.putExtra("title", if (supportActionBar != null) supportActionBar!!.title else null)
            i.putExtra("id", mCurrentItemId)
            startActivityForResult(i, ACTIVITY_VIEW_FILES)
            if (mDocAdapter!!.itemCount > 1 && mCurrentFolderType == 4 && !mInterstitialAdShown) {
                mIPApplication.loadInterstitialBase(this, mFeaturesList!!)
            }
        } else if (item.itemType == 1 || item.itemType == 2) {
            // The child screen receives the row's name, type, path, id and parent id; the request
            // code tells onActivityResult whether a folder or a document closed.
            val folderIntent = Intent(this, DocsActivity::class.java)
            folderIntent.putExtra("name", item.name)
            folderIntent.putExtra("type", item.itemType)
            folderIntent.putExtra("root", item.path)
            folderIntent.putExtra("id", item.mId)
            folderIntent.putExtra("parentid", item.mParentId)
            if (item.itemType == 2) {
                startActivityForResult(folderIntent, ACTIVITY_VIEW_DOCUMENT)
            } else {
                startActivityForResult(folderIntent, ACTIVITY_VIEW_FOLDER)
            }
            // Preloading an interstitial happens only from the root, with more than one row, when
            // none has been shown yet.
            if (mDocAdapter!!.itemCount > 1 && mCurrentFolderType == 4 && !mInterstitialAdShown) {
                mIPApplication.loadInterstitialBase(this, mFeaturesList!!)
            }
        }
    }

    fun showMenu(v: View, item: DocItem) {
        mOptionsItem = item
        val popup = PopupMenu(this, v)
        popup.inflate(R.menu.menu_folder_overflow)
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.menu_rename -> renameDocNameDialog()
                R.id.menu_delete -> confirmDelete()
                R.id.menu_share -> shareDocOptions(mOptionsItem!!.mId)
                R.id.menu_convert_pdf -> startDocToPdf(mOptionsItem!!.mId)
                R.id.menu_move -> folderSelectDialog(mOptionsItem!!.mId)
            }
            true
        }
        // Folders cannot be moved or converted, so those entries are removed.
        if (item.itemType == 1) {
            popup.menu.removeItem(R.id.menu_move)
            popup.menu.removeItem(R.id.menu_convert_pdf)
        }
        popup.show()
    }

    /**
     * Asks before deleting mOptionsItem; only folders and documents are deleted, and the
     * empty-list view is updated afterwards.
     */
    fun confirmDelete() {
        var message = getString(R.string.confirm_delete_document)
        if (mOptionsItem!!.itemType == 1) {
            message = getString(R.string.confirm_delete_folder)
        }
        showError(getString(R.string.confirm_remove), message, getString(R.string.menu_delete), { dialog: DialogInterface?, which: Int ->
            if (mOptionsItem!!.itemType == 1) {
                deleteFolder(mOptionsItem!!)
            } else if (mOptionsItem!!.itemType == 2) {
                deleteDocument(mOptionsItem!!)
            }
            validateDummy()
        }, getString(R.string.cancel), null, true)
    }

    fun deleteFolder(docItem: DocItem) {
        Utils.log("delete folder : " + docItem.name)
        // A folder the database reports as holding documents is not deleted; an error is shown
        // instead.
        if (mNewDBManager!!.containsDocs(docItem.mId)) {
            showError(getString(R.string.folder_not_empty), null)
        } else {
            mNewDBManager!!.deleteFolder(docItem.mId!!)
            val docsToRemove = ArrayList<DocItem>()
            // Documents in mDocArray whose parent is this folder are deleted and removed from it.
            for (doc in mDocArray!!) {
                if (!TextUtils.isEmpty(doc.mParentId) && TextUtils.equals(doc.mParentId, docItem.mId)) {
                    deleteDocument(doc)
                    docsToRemove.add(doc)
                }
            }
            mDocArray!!.removeAll(docsToRemove)
            mFolderArray!!.remove(docItem)
            removeFromAdapter(docItem)
            mBackupRequired = true
        }
    }

    /**
     * Removes the row with the same id and returns its former index, or -1 if it is not shown;
     * removing index 2 of 5 rebinds rows 2 to 4.
     */
    fun removeFromAdapter(docItem: DocItem): Int {
        var position = -1
        val size = mDocAdapter!!.mFilesArray.size
        for (i in 0 until size) {
            if (TextUtils.equals(mDocAdapter!!.mFilesArray[i].mId, docItem.mId)) {
                position = i
                break
            }
        }
        if (position != -1) {
            mDocAdapter!!.mFilesArray.remove(docItem)
            mDocAdapter!!.notifyItemRemoved(position)
            mDocAdapter!!.notifyItemRangeChanged(position, mDocAdapter!!.mFilesArray.size)
        }
        return position
    }

    fun deleteDocument(docItem: DocItem) {
        Utils.log("delete doc : " + docItem.name)
        for (item in docItem.mLockedItems) {
            val itemFile = File(getExternalFilesDir("docs"), item.name)
            // Each page file is deleted on its own background thread.
            val runnable = Runnable { if (itemFile.exists()) itemFile.delete() }
            Thread(runnable).start()
        }
        mNewDBManager!!.deleteDocument(docItem.mId!!)
        removeFromAdapter(docItem)
        setResult(Activity.RESULT_OK)
        // A document screen closes itself after deleting, and RESULT_OK makes its parent reload.
        if (mCurrentFolderType == 2) {
            finish()
        }
        mBackupRequired = true
    }


    /**
     * Permission is checked with checkSelfPermission rather than grantResults before retrying the
     * camera scan or the gallery read.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_CAM_SCAN) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                launchSelfScan()
            }
        } else if (requestCode == PERMISSION_READ_GALLERY) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (mPendingDataRead != null) {
                    val reader = FileReader()
                    reader.data = mPendingDataRead
                    reader.execute()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun startCamera() {
        try {
            // The "share" folder under internal files is created before the camera intent is
            // built.
            val dir = File(filesDir, "share")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The capture returns as ACTIVITY_SCAN_CLICK, where mClickedFile is moved into the
            // docs folder.
            startActivityForResult(getTakePictureIntent(dir), ACTIVITY_SCAN_CLICK)
            logEvent("SCAN_CLICK")
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "There was an issue!", Toast.LENGTH_SHORT).show()
        }
    }

    fun forceRedirect() {
        // The download button opens the address stored under "targetApp".
        showError(getString(R.string.redirect_title), getString(R.string.redirect_message), getString(R.string.download), { dialog: DialogInterface?, which: Int -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mSP.getString("targetApp", "")))) }, getString(R.string.cancel), null)
    }

    /**
     * Updates the open progress dialog, or opens one with this message.
     */
    fun setProgressMessage(message: String) {
        if (isProgressVisible()) {
            Utils.log("Progress visible")
            updateProgressText(message)
        } else {
            Utils.log("Progress not visible")
            showProgress(Style.DOUBLE_BOUNCE, message, false)
        }
    }

    fun informAboutAd() {
        Utils.log("inter loaded")
        // Both OK and cancel show the interstitial, and the result is kept in
        // mInterstitialAdShown, which stops later preloads from the scan, sketch and open actions.
        showError(getString(R.string.full_screen_ad_nessage), DialogInterface.OnClickListener { dialog, which -> mInterstitialAdShown = mIPApplication.showInterstitialBase(this@DocsActivity) }, DialogInterface.OnCancelListener { dialogInterface -> mInterstitialAdShown = mIPApplication.showInterstitialBase(this@DocsActivity) }, DialogInterface.OnDismissListener { }, true)
    }
}
