/*
 * Builds a multi-page PDF from images and keeps histories of the PDFs and images it has handled,
 * in a three-tab screen. Page 0 holds the ordered page list (mImagesForDoc), page 1 the image
 * history (mRecentFiles) and page 2 the PDF history (mPDFHistory). HistoryLoader reads all three
 * lists from DBManager before any adapter is attached. Images then arrive from the camera,
 * gallery, scanner or sketch screens and are moved or copied into mImageFolder, resized by
 * MultiResizer and appended as pages. Each change to the page order is mirrored to the database.
 * PDFMaker turns the pages, the shared watermark bitmap and the signature map into a file, and
 * initPdfResult then swaps the screen to share, view and save actions.
 */
package mobile.scanner.pdf.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.system.ErrnoException
import android.system.OsConstants
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.Style
import com.google.android.gms.ads.AdLoader
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.scanlibrary.HelpActivity
import com.scanlibrary.ScanActivity
import com.vinaygaba.rubberstamp.RubberStamp
import com.vinaygaba.rubberstamp.RubberStampConfig
import com.vinaygaba.rubberstamp.RubberStampPosition
import com.watermark.androidwm_light.WatermarkBuilder
import com.watermark.androidwm_light.bean.WatermarkText

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.UUID

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.DBManager
import mobile.scanner.pdf.PdfHistory
import mobile.scanner.pdf.R
import mobile.scanner.pdf.SettingsActivity
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.databinding.ActivityDocTabBinding
import mobile.scanner.pdf.databinding.AdapterMaterialColorPickerBinding
import mobile.scanner.pdf.databinding.FragmentDocImagesBinding
import mobile.scanner.pdf.databinding.FragmentHistoryTabBinding
import mobile.scanner.pdf.databinding.WatermarkSettingsBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast
import mobile.scanner.pdf.helper.ItemTouchHelperAdapter
import mobile.scanner.pdf.helper.ItemTouchHelperViewHolder
import mobile.scanner.pdf.helper.OnStartDragListener
import mobile.scanner.pdf.helper.SimpleItemTouchHelperCallback

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Acts as the OnStartDragListener handed to ImageAdapter, so a long press on a page row reaches
 * mItemTouchHelper. The activity owns every list that the three adapters read, and each adapter
 * reaches those lists through the outer instance.
 */
class QuickPdfActivity : BaseActivity(), OnStartDragListener {
    var ITEM_TYPE_AD = 1
    /**
     * Every adapter here returns this type for all rows, so the type check in
     * HistoryAdapter.onBindViewHolder always takes its bind branch.
     */
    var ITEM_TYPE_VIEW = 2

    lateinit var mAdapter: ImageAdapter
    /**
     * This full refresh is posted two seconds after a drag step. onItemMove removes and re-posts
     * it on each step, so it runs only once, after the last step of a drag.
     */
    lateinit var mAdapterReloadRunnable: Runnable
    lateinit var mDocMakerView: FragmentDocImagesBinding
    lateinit var mHistoryView: FragmentHistoryTabBinding
    lateinit var mImageHistoryView: FragmentHistoryTabBinding
    lateinit var mHistoryAdapter: HistoryAdapter
    lateinit var mImgHistoryAdapter: ImageHistoryAdapter
    lateinit var mPagerAdapter: MyPagerAdapter
    lateinit var mBinding: ActivityDocTabBinding
    /**
     * Holds page images, image-history copies and files restored from URIs. Code elsewhere matches
     * files here against history entries by file name alone, so names matter more than full paths.
     */
    lateinit var mImageFolder: File
    private val TAB_TITLES = arrayOf(R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3)
    /**
     * Set by both confirm dialogs and read back in their Remove callbacks, so only the item from
     * the most recent confirm request can be removed.
     */
    lateinit var mFileToDelete: PdfHistory
    /**
     * Holds absolute image paths in page order, where index 0 is page 1. ImageAdapter reads it
     * directly, and DBManager keeps a copy through addImageItem, updateDocImages and
     * clearDocItems. The same path can appear twice, which is why removeImageItem checks contains
     * before deleting a file.
     */
    var mImagesForDoc = ArrayList<String>()
    /**
     * Kept newest first: PDFMaker inserts each new PDF at index 0.
     */
    var mPDFHistory = ArrayList<PdfHistory>()
    /**
     * Index of the row whose options or move button was tapped last. The options dialog, crop,
     * filters and paint read it when they run, not when the dialog opens.
     */
    var mImageOptionPosition: Int = 0
    var mSignatureRequestPosition: Int = 0
    /**
     * Image history, newest first and capped at MAX_HISTORY entries. Each entry's name is resolved
     * against mImageFolder to find its file.
     */
    var mRecentFiles = ArrayList<PdfHistory>()
    private var shortAnimationDuration: Int = 0
    /**
     * Path of the last generated PDF. The result screen's share and view buttons,
     * showOptionToShare and Exporter all read it after PDFMaker has set it.
     */
    var mCreatedFile: String? = ""
    var mWatermarkText = "Confidential"
    var mWaterMarkColor: Int = Color.GRAY
    /**
     * When false, page rows show no watermark preview even if mWaterMarkedBitmap is set, and
     * applySettings clears the bitmap.
     */
    var mAntiCounterFietOn: Boolean = false
    /**
     * Chooses between tileWaterMark, which repeats the text over the page, and centerWatermark,
     * which places a single centered stamp.
     */
    var mTileMode: Boolean = true
    /**
     * The check icon of the currently chosen color swatch. updateColor hides it before showing the
     * newly tapped one, so only one swatch appears checked.
     */
    lateinit var mCheckedColorIconView: View
    lateinit var mItemTouchHelper: ItemTouchHelper
    lateinit var mHandler: Handler
    lateinit var mDBManager: DBManager
    lateinit var watermarkTextSettings: WatermarkText
    /**
     * Holds a radio-button view id, not a size. It starts as R.id.medium_text, is checked in the
     * settings dialog and is passed to getTextSize for both watermark styles.
     */
    var mTextOption = 1
    /**
     * When an insert makes mRecentFiles hold 101 entries, the entry at index 100, the oldest, is
     * dropped along with its database row and its file.
     */
    var MAX_HISTORY = 100


    /**
     * These live in the companion, so every instance of the activity shares them. onDestroy
     * empties both so a later instance starts with no signatures and no watermark.
     */
    companion object {
        /**
         * A null value means no watermark. Otherwise the bitmap is passed to both PDF builders and
         * drawn over every page preview.
         */
        var mWaterMarkedBitmap: Bitmap? = null
        /**
         * Maps a page image path to the path of its signature image. A non-empty value means the
         * page has a signature, and shouldWarn counts the entries.
         */
        var mSignatureBitmap: HashMap<String, String> = HashMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityDocTabBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        init()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * clearTempPdfFiles copies the map before it starts its thread. That is why clearing the
     * shared map on the next line does not stop the signature files from being deleted.
     */
    override fun onDestroy() {
        clearTempPdfFiles()
        mSignatureBitmap.clear()
        mWaterMarkedBitmap = null
        super.onDestroy()
    }

    /**
     * Only the home item returns early. Every other item starts its flow and then returns whatever
     * the superclass gives.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_scan -> {
                showDocImportOptions()
            }
            R.id.menu_gallery -> {
                pickImage(ACTIVITY_SCAN_GALLERY_PICK)
            }
            R.id.menu_camera -> {
                launchSelfScan()
            }
            R.id.menu_sketch -> {
                launchSketch()
            }
            R.id.menu_settings -> {
                launchSettings()
            }
            R.id.menu_help -> {
                launchHelp()
            }
            R.id.menu_rateus -> {
                launchPlayStore()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here. mAdapter and the three views are created first, but adapters and the
     * touch helper are attached only in HistoryLoader.onPostExecute, after the lists have been
     * replaced by the ones loaded from the database. Until then the recycler views have no adapter
     * to bind with.
     */
    fun init() {
        // The text size setting is stored as the id of its radio button, so the settings dialog
        // can check it directly.
        mTextOption = R.id.medium_text
        mDBManager = DBManager(this)
        // The default watermark color is the first entry of PrintScreenActivity.mColorArray. A
        // swatch in the settings dialog shows as checked only when its color equals this value.
        mWaterMarkColor = resources.getColor(PrintScreenActivity.mColorArray.get(0))
        mHandler = Handler()
        mImageFolder = getExternalFilesDir("images")!!
        if (mImageFolder == null) mImageFolder = File(filesDir, "share")
        if (!mImageFolder.exists()) mImageFolder.mkdirs()
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        mAdapter = ImageAdapter(this)
        mDocMakerView = FragmentDocImagesBinding.inflate(layoutInflater)
        mDocMakerView.addSomthing.setOnClickListener({ pickImage(ACTIVITY_SCAN_GALLERY_PICK) })
        mDocMakerView.recyclerView.layoutManager = LinearLayoutManager(this)
        mHistoryView = FragmentHistoryTabBinding.inflate(layoutInflater)
        mHistoryView.historyList.layoutManager = LinearLayoutManager(this)
        mImageHistoryView = FragmentHistoryTabBinding.inflate(layoutInflater)
        mImageHistoryView.historyList.layoutManager = LinearLayoutManager(this)
        // The image-history tab reuses the PDF history layout, so only its empty-state icon and
        // message differ.
        mImageHistoryView.emptyIcon.setImageResource(R.drawable.folder_pictures)
        mImageHistoryView.emptyMessage.text = getText(R.string.no_file_history)
        mImgHistoryAdapter = ImageHistoryAdapter()
        // Generating always goes through the feature check in alertAndGenerate, never straight to
        // PDFMaker.
        mBinding.generatePdfNew.setOnClickListener({ alertAndGenerate() })

        mPagerAdapter = MyPagerAdapter()
        mHistoryAdapter = HistoryAdapter()
        mImgHistoryAdapter = ImageHistoryAdapter()
        mBinding.viewPager.adapter = mPagerAdapter
        // The bottom action bar (generate, password, anti-counterfeit, metadata) is shown only
        // while page 0, the page builder, is selected.
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mBinding.bottomButtons.animate().alpha(1.0f)
                    mBinding.bottomButtons.visibility = View.VISIBLE
                } else {
                    mBinding.bottomButtons.animate().alpha(0.0f)
                    mBinding.bottomButtons.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        mBinding.pdfPassword.setOnClickListener({ launchAddPassword() })
        mBinding.antiCounterfeit.setOnClickListener({ showSettingsSelector() })
        mBinding.metadata.setOnClickListener({ launchAddMetadata() })
        // The tab labels come from MyPagerAdapter.getPageTitle, one per entry in TAB_TITLES.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(mBinding.viewPager)

        setSupportActionBar(mBinding.toolbar)
        // The up arrow appears only when the activity was started with extras.
        if (null != intent?.extras) {
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // Runs the database loads and file pruning off the main thread. Adapters are wired up only
        // when it finishes.
        HistoryLoader().execute()
        mBannerListener = QuickPdfBannerListener()
        // Shared by onItemMove so a burst of drag steps can cancel the refresh that is already
        // pending.
        mAdapterReloadRunnable = Runnable {
            mAdapter.notifyDataSetChanged()
        }

        setAdHolder(findViewById<ViewGroup>(R.id.ad_holder))
    }

    /**
     * The sketch screen gets the image folder as "docfolder" and returns the new file path as
     * "added", which onActivityResult appends as a page.
     */
    private fun launchSketch() {
        val intent = Intent(this, DrawingActivity::class.java)
        intent.putExtra("docfolder", mImageFolder.absolutePath)
        startActivityForResult(intent, ACTIVITY_CANVAS)
    }

    fun launchHelp() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    /**
     * The picture intent is started only when requestCameraPermission returns false. When the
     * permission has to be asked for, a later grant reaches onRequestPermissionsResult, and that
     * opens the self-scan screen, not this camera intent.
     */
    fun launchCamera() {
        if (!requestCameraPermission(PERMISSION_CAM_SCAN)) {
            startActivityForResult(getTakePictureIntent(), ACTIVITY_SCAN_CLICK)
        }
    }

    fun launchPlayStore() {
        // The store link is the market_link string with the package name appended.
        val appLaunching = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link) + packageName))
        startActivity(appLaunching)
    }

    fun launchSettings() {
        startActivityForResult(Intent(this, SettingsActivity::class.java), ACTIVITY_PDF_SETTINGS)
    }

    fun launchAddMetadata() {
        startActivityForResult(Intent(this, MetadataActivity::class.java), ACTIVITY_ADD_METADATA)
    }

    fun launchAddPassword() {
        startActivityForResult(Intent(this, PdfPasswordActivity::class.java), ACTIVITY_PDF_PASSWORD)
    }

    /**
     * An interstitial load is started only when none is loaded and none is loading, so repeated
     * scans do not stack ad requests. The scan result comes back as ACTIVITY_SCAN_SELF and is
     * handled by ScannedFilesMover.
     */
    fun launchSelfScan() {
        if (!requestCameraPermission(PERMISSION_CAM_SCAN)) {
            if (!isInterstitialLoaded() && !isInterLoading()) {
                mIPApplication.loadInterstitialBase(this, mFeaturesList)
            }
            startActivityForResult(Intent(this, MainScanActivity::class.java), ACTIVITY_SCAN_SELF)
        }
    }

    private fun showDocImportOptions() {
        val options = arrayOf(getString(R.string.doc_click), getString(R.string.gallery_pick))
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.document))
        // The `which` indexes follow the order of options: 0 takes a photo, 1 picks from the
        // gallery.
        builder.setItems(options, { dialog: DialogInterface, which: Int ->
            when (which) {
                0 -> {
                    if (!requestCameraPermission(PERMISSION_CAM_SCAN)) {
                        startActivityForResult(getTakePictureIntent(), ACTIVITY_SCAN_CLICK)
                    }
                }
                1 -> {
                    pickImage(ACTIVITY_SCAN_GALLERY_PICK)
                }
            }
        })
        builder.show()
    }


    /**
     * The last option reads remove or add depending on whether the chosen page already has a
     * signature. The indexes 0 to 5 in the click handler follow the order of the options array.
     */
    private fun showImageOptions() {
        val file = mImagesForDoc.get(mImageOptionPosition)
        var signatureMessage = getString(R.string.add_signature)
        if (!TextUtils.isEmpty(mSignatureBitmap.get(file))) {
            signatureMessage = getString(R.string.remove_signature)
        }
        val options = arrayOf(getString(R.string.share_as_image), getString(R.string.share_as_pdf), getString(R.string.crop_document), getString(R.string.filters), getString(R.string.paint), signatureMessage)
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.options))
        builder.setItems(options, { dialog: DialogInterface, which: Int ->
            when (which) {
                0 -> {
                    shareImageItem(mImageOptionPosition)
                }
                1 -> {
                    shareAsPdf(mImageOptionPosition)
                }
                2 -> {
                    secondaryCrop()
                }
                3 -> {
                    launchFilters()
                }
                4 -> {
                    launchPaint()
                }
                5 -> {
                    handleSignatureOption(mImageOptionPosition)
                }
            }
        })
        builder.show()
    }

    /**
     * Toggles the signature: a page that has one loses it, and a page without one opens the
     * signature screen.
     */
    fun handleSignatureOption(position: Int) {
        val file = mImagesForDoc.get(position)
        if (!TextUtils.isEmpty(mSignatureBitmap.get(file))) {
            clearSignature(position)
        } else {
            launchAddSignature(position)
        }
    }

    /**
     * The signature image file is deleted along with its map entry. All rows are refreshed because
     * the signature indicator is drawn from the map during binding.
     */
    fun clearSignature(position: Int) {
        val file = mImagesForDoc.get(position)
        val pathToSignature = mSignatureBitmap.get(file)
        if (!TextUtils.isEmpty(pathToSignature)) {
            mSignatureBitmap.remove(file)
            File(pathToSignature!!).delete()
        }
        mAdapter.notifyDataSetChanged()
    }

    fun launchAddSignature(position: Int) {
        // Out-of-range positions are ignored. The "number" extra reads as a page counter, so
        // position 2 in a five-page list gives "3/5". The result returns "path" and "sigpath",
        // handled under ACTIVITY_ADD_SIGNATURE.
        if (position < mImagesForDoc.size) {
            mSignatureRequestPosition = position
            val file = mImagesForDoc.get(position)
            val intent = Intent(this, AddSignatureActivity::class.java)
            intent.putExtra("path", file)
            intent.putExtra("number", (position + 1).toString() + "/" + mImagesForDoc.size)
            startActivityForResult(intent, ACTIVITY_ADD_SIGNATURE)
        }
    }

    /**
     * When a restricted feature is in use, a dialog offers an upgrade or Proceed. Proceed still
     * generates the PDF, so the warning never blocks generation.
     */
    fun alertAndGenerate() {
        val shouldWarn = shouldWarn()
        if (shouldWarn) {
            showError(null, getString(R.string.feature_restricted), getString(R.string.learn_more), { dialog, which ->
                launchUpgrade()
            }, getString(R.string.proceed), { dialog, which ->
                proceedGeneratingPdf()
            })

        } else {
            proceedGeneratingPdf()
        }
    }

    /**
     * With no pages only a toast appears, and no task is started.
     */
    fun proceedGeneratingPdf() {
        if (mImagesForDoc.size > 0) {
            PDFMaker().execute()
        } else {
            toast(getString(R.string.no_pages))
        }
    }

    /**
     * Returns true if any of three features is in use without its entry in mFeaturesList: a
     * password that is enabled and non-empty, a watermark bitmap, or at least one signature. Each
     * later line can only turn the result to true, never back to false. For example, a watermark
     * without FEATURE_ANTI_COUNTERFEIT gives true even when no password is set.
     */
    fun shouldWarn(): Boolean {
        var shouldWarn = this.config.enablePdfPassword && !TextUtils.isEmpty(this.config.pdfPassword) && !mFeaturesList.contains(FEATURE_PASSWORD_PDF)
        shouldWarn = if (mWaterMarkedBitmap != null && !mFeaturesList.contains(FEATURE_ANTI_COUNTERFEIT)) true else shouldWarn
        shouldWarn = if (mSignatureBitmap.size > 0 && !mFeaturesList.contains(FEATURE_PDF_SIGNATURE)) true else shouldWarn

        return shouldWarn
    }

    /**
     * Shows one row per page. Click listeners are attached once per holder and read the row
     * position from the view tags set in onBindViewHolder, so they follow the holder when it is
     * recycled.
     */
    inner class ImageAdapter(dragStartListener: OnStartDragListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {
        var mDragStartListener: OnStartDragListener = dragStartListener
        /**
         * Every button's tag holds the position from the last bind. Options and move buttons first
         * store it in mImageOptionPosition, which the actions then read.
         */
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            val convertView = layoutInflater.inflate(R.layout.image_item_below, null)
            val holder = ImageHolder(convertView)
            holder.mRemove.setOnClickListener {
                val position = it.tag as Int
                removeImageItem(position)
            }
            holder.mOptions.setOnClickListener {
                val position = it.tag as Int
                mImageOptionPosition = position
                showImageOptions()
            }
            holder.mOptionsNew.setOnClickListener {
                val position = it.tag as Int
                mImageOptionPosition = position
                showImageOptions()
            }
            holder.mMoveDown.setOnClickListener {
                val position = it.tag as Int
                mImageOptionPosition = position
                moveImageDown(mImageOptionPosition)
            }
            holder.mMoveUp.setOnClickListener {
                val position = it.tag as Int
                mImageOptionPosition = position
                moveImageUp(mImageOptionPosition)
            }

            return holder
        }

        override fun getItemViewType(position: Int): Int {
            return ITEM_TYPE_VIEW
        }

        override fun getItemCount(): Int {
            return mImagesForDoc.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageHolder = holder as ImageHolder
            val item = mImagesForDoc.get(position)

            // The number shown is the page number, one more than the list index.
            imageHolder.mItemNumber.text = String.format("%d", position + 1)
            // Using the file's last-modified time as the Glide cache key makes a page reload after
            // crop, filter or paint rewrites the same path; otherwise the old cached image would
            // stay.
            Glide.with(this@QuickPdfActivity).load("file://" + item)
                .thumbnail(0.1f)
                .signature(ObjectKey(File(item).lastModified()))
                .into(imageHolder.mImageView)

            imageHolder.mRemove.tag = position
            imageHolder.mOptions.tag = position
            imageHolder.mOptionsNew.tag = position
            imageHolder.mMoveUp.tag = position
            imageHolder.mMoveDown.tag = position
            // A long press on the thumbnail hands this holder to the drag listener, which starts
            // an ItemTouchHelper drag.
            imageHolder.mImageView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    mDragStartListener.onStartDrag(holder)
                    return true
                }
            }
            )

            // With three pages, row 0 shows only the down button, row 1 shows both and row 2 shows
            // only up. A single page shows neither.
            if (itemCount > 1) {
                if (position == 0) {
                    imageHolder.mMoveUp.visibility = View.GONE
                    imageHolder.mMoveDown.visibility = View.VISIBLE
                } else if (position == mImagesForDoc.size - 1) {
                    imageHolder.mMoveDown.visibility = View.GONE
                    imageHolder.mMoveUp.visibility = View.VISIBLE
                } else {
                    imageHolder.mMoveDown.visibility = View.VISIBLE
                    imageHolder.mMoveUp.visibility = View.VISIBLE
                }

            } else {
                imageHolder.mMoveDown.visibility = View.GONE
                imageHolder.mMoveUp.visibility = View.GONE
            }
            // The preview overlay needs both a watermark bitmap and the anti-counterfeit flag.
            // Otherwise it is cleared and kept INVISIBLE, so the row layout does not change.
            if (mWaterMarkedBitmap != null && mAntiCounterFietOn) {
                imageHolder.mWatermarkView.setImageBitmap(mWaterMarkedBitmap)
                imageHolder.mWatermarkView.visibility = View.VISIBLE
            } else {
                imageHolder.mWatermarkView.setImageBitmap(null)
                imageHolder.mWatermarkView.visibility = View.INVISIBLE
            }

            // The padding previews the PDF margin setting, which is read from config on every
            // bind. That is why returning from settings only needs a refresh.
            if (config.enablePdfMargin) {
                val margin = resources.getDimension(R.dimen.pdf_margin_padding_indicator).toInt()
                imageHolder.mImageView.setPadding(margin, margin, margin, margin)
            } else {
                imageHolder.mImageView.setPadding(0, 0, 0, 0)
            }

            if (config.enablePageNo) {
                imageHolder.mPageNumber.visibility = View.VISIBLE
                // Shows position over total, for example "2/5" for the second of five pages.
                imageHolder.mPageNumber.text = "${position + 1}/${itemCount}"
            } else {
                imageHolder.mPageNumber.visibility = View.GONE
            }

            // The signature overlay is loaded from the file path stored for this page. A page
            // without an entry gets its drawable cleared, so a recycled row does not show another
            // page's signature.
            val sig = mSignatureBitmap.get(item)
            if (!TextUtils.isEmpty(sig)) {
                imageHolder.mSignatureView.setImageURI(Uri.parse("file://" + sig))
            } else {
                imageHolder.mSignatureView.setImageDrawable(null)
            }
        }

        /**
         * Each drag step swaps two neighbouring entries, so repeated swaps carry the page to its
         * target. notifyItemMoved keeps the animation running, but the numbers and move buttons go
         * stale until the deferred full refresh. The database is written in onItemClear once the
         * drag ends.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            Utils.log("onItemMove $fromPosition $toPosition")
            Collections.swap(mImagesForDoc, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)

            mHandler.removeCallbacks(mAdapterReloadRunnable)
            mHandler.postDelayed(mAdapterReloadRunnable, 2000)

            return true
        }

        /**
         * Only logs: no page is removed here.
         */
        override fun onItemDismiss(position: Int) {
            Utils.log("onItemDismiss")
        }

    }

    /**
     * Enlarges the row by 10% while it is being dragged and restores it on drop.
     */
    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        override fun onItemSelected() {
            mRoot.scaleX = 1.1f
            mRoot.scaleY = 1.1f
            Utils.log("onItemSelected");

        }

        override fun onItemClear() {
            mRoot.scaleX = 1.0f
            mRoot.scaleY = 1.0f
            Utils.log("onItemClear");
            // The drag is over: the new order is saved, as the up/down moves do.
            updateDocImagesInDb()
            // The refresh half a second after the drop renumbers the rows and resets their move
            // buttons.
            mHandler.postDelayed(Runnable { mAdapter.notifyDataSetChanged() }, 500)
        }


        lateinit var mRoot: View
        lateinit var mImageView: ImageView
        lateinit var mRemove: ImageView
        lateinit var mItemNumber: TextView
        lateinit var mOptions: View
        lateinit var mMoveUp: View
        lateinit var mMoveDown: View
        lateinit var mOptionsNew: View
        lateinit var mWatermarkView: ImageView
        lateinit var mSignatureView: ImageView
        lateinit var mPageNumber: TextView

        init {
            mRoot = itemView.findViewById(R.id.root)
            mImageView = itemView.findViewById(R.id.image)
            mRemove = itemView.findViewById(R.id.delete_button)
            mItemNumber = itemView.findViewById(R.id.item_number)
            mOptions = itemView.findViewById(R.id.options_button)
            mMoveUp = itemView.findViewById(R.id.move_up)
            mMoveDown = itemView.findViewById(R.id.move_down)
            mOptionsNew = itemView.findViewById(R.id.options)
            mWatermarkView = itemView.findViewById(R.id.watermark_preview)
            mSignatureView = itemView.findViewById(R.id.signature_indicator)
            mPageNumber = itemView.findViewById(R.id.page_number)
        }
    }

    /**
     * Page files and database rows are removed on a worker thread. The list itself is cleared only
     * afterwards, on the main thread through mHandler, so the deletion loop still sees every path.
     */
    fun clearImageFiles() {
        mAdapter.notifyDataSetChanged()
        Thread(Runnable {
            for (imageFile in mImagesForDoc) {
                File(imageFile).delete()
                Utils.log("deleting file - $imageFile")
            }
            mDBManager.clearDocItems()
            mHandler.post {
                mImagesForDoc.clear()
                mDocMakerView.addSomthing.visibility = View.VISIBLE
                mAdapter.notifyDataSetChanged()
            }
        }).start()
    }

    /**
     * Signature images are deleted on a worker thread, from a copy of the map taken here, so the
     * caller can clear the map at once.
     */
    fun clearTempPdfFiles() {
        val signatures = HashMap(mSignatureBitmap)
        Thread(Runnable {
            for (key in signatures.keys) {
                val value = signatures.get(key)
                File(value!!).delete()
            }
        }).start()
    }

    /**
     * Builds a name from the formatted current date and a counter kept in shared preferences. A
     * stored count of 4 gives "Pdf_<date>_4.pdf" and stores 5. commit writes the new count before
     * the name is returned.
     */
    fun generateName(): String {
        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("ddMMMyy")
        val prefs = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val count = prefs.getInt("count", 1)
        val date = sdf.format(cal.time)
        val fileName = "Pdf_" + date + "_" + count + ".pdf"
        prefs.edit().putInt("count", count + 1).commit()
        return fileName
    }

    /**
     * Builds the full document off the main thread. mNoFreeSpace carries the out-of-space case
     * from doInBackground to onPostExecute.
     */
    inner class PDFMaker : AsyncTask<Void, Void, String>() {
        var mNoFreeSpace = false

        override fun onPreExecute() {

            // With no pages only a toast appears and no progress dialog is shown.
            // proceedGeneratingPdf already checks for this before starting the task.
            if (mImagesForDoc.size == 0) {
                Toast.makeText(this@QuickPdfActivity, R.string.no_files, Toast.LENGTH_SHORT).show()
            } else {
                showProgress(Style.ROTATING_PLANE, getString(R.string.preparing_pdf), false)
            }
            super.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void): String? {
            // mImagesForDoc and the shared watermark and signature data are read on the worker
            // thread while the progress dialog, shown as not cancellable, is up.
            var fileName = generatePDFinHaru(mImagesForDoc, mWaterMarkedBitmap, mSignatureBitmap, mSP)
            val file = File(fileName)
            if (file.exists()) {
                try {
                    // Encryption runs only when the PDF file exists. An IOException deletes the
                    // file and returns an empty name.
                    encryptDocument(fileName)
                    logEvent("QUICK_PDF")
                } catch (e: IOException) {
                    file.delete()
                    fileName = ""

                    val cause = e.cause
                    // An ENOSPC errno under the IOException marks the failure as out of space, so
                    // the user sees the free-space dialog instead of the generic error toast.
                    if (cause is ErrnoException) {
                        val errno = cause.errno
                        if (errno == OsConstants.ENOSPC) {
                            mNoFreeSpace = true
                        }
                    }
                }
            }
            return fileName
        }

        /**
         * On success the new PDF is put at index 0, newest first, and stored in the database. The
         * screen is then swapped to the result layout, and only after that are the page images
         * deleted. An empty name finds no file, so the failure is shown.
         */
        override fun onPostExecute(result: String?) {
            if (result != null) {
                Utils.log("file : $result")

                mCreatedFile = result
                val file = File(mCreatedFile)
                if (file != null && file.exists()) {
                    val fileHistory = PdfHistory(mCreatedFile!!, file.name)
                    mPDFHistory.add(0, fileHistory)
                    mDBManager.addPdfHistory(fileHistory)

                    initPdfResult();
                    clearImageFiles()
                } else {
                    if (mNoFreeSpace) {
                        showError(getString(R.string.no_free_space_title),
                            getString(R.string.no_free_space),
                            getString(R.string.ok),
                            null,
                            null,
                            null)
                    } else {
                        Toast.makeText(this@QuickPdfActivity, getString(R.string.problem_pdf), Toast.LENGTH_SHORT).show()
                    }
                }
                // The progress dialog is dismissed on both success and failure.
                dismissCustomProgress()
            }
            super.onPostExecute(result)
        }
    }

    /**
     * Replaces the whole content view, so the tabs, page list and bottom buttons are no longer on
     * screen. Every action on the result layout works on mCreatedFile.
     */
    fun initPdfResult() {
        setContentView(R.layout.activity_pdf_result)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_result)
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
        }

        supportActionBar?.setTitle(R.string.generate_pdf)

        findViewById<RelativeLayout>(R.id.ad_holder_square).visibility = View.INVISIBLE

        findViewById<View>(R.id.share_file).setOnClickListener({ shareFile(mCreatedFile!!, "application/pdf") })
        findViewById<View>(R.id.view_file).setOnClickListener({ viewFile(mCreatedFile!!) })
        // Save opens the system create-document picker. The chosen URI comes back under
        // ACTIVITY_CREATE_DOCUMENT and is written by Exporter.
        findViewById<View>(R.id.save_to_device).setOnClickListener({ createFilePicker() })

        val tv = findViewById<TextView>(R.id.file_size)
        val size = File(mCreatedFile).length()
        // The byte length is turned into readable text by Utils.getFileSize and inserted into the
        // file_size string.
        val text = String.format(getString(R.string.file_size), Utils.getFileSize(size))
        tv.text = text
    }

    /**
     * The cropper gets the page path as "file". The result handler only refreshes the rows, which
     * then reload through the lastModified cache key.
     */
    fun secondaryCrop() {
        if (mImageOptionPosition < mImagesForDoc.size) {
            val file = mImagesForDoc.get(mImageOptionPosition)
            val intent = Intent(this, ScanActivity::class.java)
            intent.putExtra("file", file)
            startActivityForResult(intent, ACTIVITY_SECOND_CROP)
        }
    }

    fun shareImageItem(position: Int) {
        if (position < mImagesForDoc.size) {
            val file = mImagesForDoc.get(position)
            shareFile(file, "image/*")
        }
    }

    /**
     * Builds a one-page PDF with the same watermark and signature data and shares it. The page
     * list stays unchanged.
     */
    fun shareAsPdf(position: Int) {
        if (position < mImagesForDoc.size) {
            val file = mImagesForDoc.get(position)
            SinglePdfMaker().execute(file)
        }
    }

    /**
     * Moving index 2 in [a, b, c] gives [a, c, b]. The new order is saved in the background, the
     * move is animated, and a full refresh 500 ms later updates the numbers and buttons. Row 0
     * shows no up button, so the list normally does not change for position 0.
     */
    fun moveImageUp(currentPosition: Int) {
        if (currentPosition < mImagesForDoc.size) {
            val page = mImagesForDoc.get(currentPosition)
            val currentCount = mImagesForDoc.size
            if (currentPosition > 0 && currentCount > 1) {
                mImagesForDoc.remove(page)
                mImagesForDoc.add(currentPosition - 1, page)
            }
            updateDocImagesInDb()
            mAdapter.notifyItemMoved(currentPosition, currentPosition - 1);
            mHandler.postDelayed({
                mAdapter.notifyDataSetChanged()
            }, 500)
        }
    }

    /**
     * Moving index 0 in [a, b, c] gives [b, a, c]. The last row shows no down button, so the size
     * check normally holds. The save, the animation and the delayed refresh follow the same steps
     * as moveImageUp.
     */
    fun moveImageDown(currentPosition: Int) {
        val page = mImagesForDoc.get(currentPosition)
        val currentcount = mImagesForDoc.size
        if (currentcount > 1 && currentPosition < (currentcount - 1)) {
            mImagesForDoc.remove(page)
            mImagesForDoc.add(currentPosition + 1, page)
        }
        updateDocImagesInDb()
        mAdapter.notifyItemMoved(currentPosition, currentPosition + 1);
        mHandler.postDelayed({
            mAdapter.notifyDataSetChanged()
        }, 500)
    }

    /**
     * Saves the whole current page order in one DBManager call on a new thread, without blocking
     * the UI.
     */
    fun updateDocImagesInDb() {
        Thread {
            mDBManager.updateDocImages(mImagesForDoc)
        }.start()
    }

    /**
     * The file is deleted only when no remaining entry still holds the same path. With pages left,
     * the single row is animated away and a full refresh runs a second later to renumber. With
     * none left, the rows are refreshed at once and the add prompt is shown.
     */
    fun removeImageItem(position: Int) {
        if (position < mImagesForDoc.size) {
            val page = mImagesForDoc.get(position)
            mImagesForDoc.removeAt(position)
            if (!mImagesForDoc.contains(page)) {
                val file = File(page)
                Utils.log("Deleted file : ${file.absolutePath}")
                file.delete()
            }
            if (mImagesForDoc.size > 0) {
                mAdapter.notifyItemRemoved(position)
                mHandler.postDelayed({
                    mAdapter.notifyDataSetChanged()
                }, 1000)
            } else {
                mAdapter.notifyDataSetChanged()
            }
            if (mImagesForDoc.size == 0) {
                mDocMakerView.addSomthing.visibility = View.VISIBLE
            }
            showProgress(Style.WANDERING_CUBES, getString(R.string.please_wait))
            // The database is rewritten from this copy, with indexes 0 to n-1, on a worker thread.
            // Later changes to mImagesForDoc on the main thread therefore cannot alter the rows
            // being written.
            val imagesForDoc = ArrayList<String>(mImagesForDoc)
            Thread {
                mDBManager.clearDocItems()
                val size = imagesForDoc.size
                for (i in 0 until size) {
                    mDBManager.addImageItem(i, imagesForDoc.get(i), false)
                }
                hideProgress()
            }.start()
        }
    }

    /**
     * Called from worker threads, so the dismiss is posted to the main thread.
     */
    fun hideProgress() {
        mHandler.post({ dismissCustomProgress() })
    }

    /**
     * Lists generated PDFs. Each button's tag is the holder itself, so listeners read mHistory
     * from the holder's current binding.
     */
    inner class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * hh with "a" gives a 12-hour clock with an AM/PM marker, followed by the day, month and
         * year.
         */
        var dateFormat = SimpleDateFormat("hh:mm a dd-MM-yyyy")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.history_item_pdf, null)
            return PdfHistoryHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return ITEM_TYPE_VIEW
        }

        override fun getItemCount(): Int {
            return mPDFHistory.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)

            if (viewType == ITEM_TYPE_VIEW) {
                val historyHolder = holder as PdfHistoryHolder
                val item: PdfHistory = mPDFHistory.get(position)
                val cal = Calendar.getInstance()
                cal.timeInMillis = item.time
                historyHolder.mFileTime.text = dateFormat.format(cal.time)
                historyHolder.mPosition = position
                historyHolder.mHistory = item
                historyHolder.mFileName.text = item.name
                historyHolder.mClear.tag = historyHolder
                historyHolder.mRoot.tag = historyHolder
                historyHolder.mOpen.tag = historyHolder
                historyHolder.mShare.tag = historyHolder
                historyHolder.mClear.setOnClickListener({ v ->
                    val tag = v.tag as PdfHistoryHolder
                    confirmRemoveHistory(tag.mHistory)
                })
                // Tapping the row and tapping the open button do the same thing: FileOpener finds
                // or restores the file and views it.
                historyHolder.mRoot.setOnClickListener({ v ->
                    val fileOpener = FileOpener()
                    val tag = v.tag as PdfHistoryHolder
                    fileOpener.mHistory = tag.mHistory
                    fileOpener.mUriStr = tag.mHistory.path
                    fileOpener.execute()
                })
                historyHolder.mOpen.setOnClickListener({ v ->
                    val fileOpener = FileOpener()
                    val tag = v.tag as PdfHistoryHolder
                    fileOpener.mHistory = tag.mHistory
                    fileOpener.mUriStr = tag.mHistory.path
                    fileOpener.execute()
                })

                // Share uses the same FileOpener path with mShare set, so a missing file is
                // restored from its URI before sharing.
                historyHolder.mShare.setOnClickListener({ v ->
                    val fileOpener = FileOpener()
                    val tag = v.tag as PdfHistoryHolder
                    fileOpener.mHistory = tag.mHistory
                    fileOpener.mShare = true
                    fileOpener.mUriStr = tag.mHistory.path
                    fileOpener.execute()
                })
            }
        }

        fun moveItem(from: Int, to: Int) {
            val page = mImagesForDoc.get(from)
            mImagesForDoc.removeAt(from)
            mImagesForDoc.add(to, page)
        }

        /**
         * Matches by id. The last match wins, and 0 is returned when nothing matches.
         */
        fun getItemPosition(fileHistory: PdfHistory): Int {
            var position = 0
            val size = mPDFHistory.size
            for (i in 0 until size) {
                if (mPDFHistory.get(i).id == fileHistory.id) {
                    position = i
                }
            }
            return position
        }
    }

    /**
     * Passing -1 makes removeHistory look up the row position itself.
     */
    fun confirmRemoveHistory(fileHistory: PdfHistory) {
        mFileToDelete = fileHistory
        showError(getString(R.string.confirm_remove),
            getString(R.string.confirm_remove_message),
            getString(R.string.remove),
            { dialog: DialogInterface, which: Int ->
                removeHistory(mFileToDelete, -1)
            },
            getString(R.string.cancel),
            null,
            true)
    }

    /**
     * The position must be looked up before the entry leaves mPDFHistory, because afterwards the
     * search can no longer find it. The database row, the list entry and the adapter row are
     * removed before the PDF file itself is deleted.
     */
    fun removeHistory(fileHistory: PdfHistory, position: Int) {
        val position = if (position == -1) mHistoryAdapter.getItemPosition(fileHistory) else position
        mDBManager.deletePdfHistory(fileHistory)
        mPDFHistory.remove(fileHistory)
        if (mPDFHistory.size > 0) {
            mHistoryAdapter.notifyItemRemoved(position)
        } else {
            mHistoryAdapter.notifyDataSetChanged()
        }
        if (mPDFHistory.size == 0) {
            mHistoryView.folderPdf.visibility = View.VISIBLE
        }

        val file = File(fileHistory.path)
        if (file.exists()) {
            file.delete()
            Utils.log("removed pdf file : ${file.name}")
        }
    }

    /**
     * Offers plain sharing of the last PDF, with a message about the file picker.
     */
    fun showOptionToShare() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(R.string.problem_file_picker)
        builder.setPositiveButton(R.string.share, { dialog, which ->
            shareFile(mCreatedFile!!, "application/pdf")
        })
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /**
     * Each page is one of the three pre-inflated binding roots, added to the pager when it is
     * created and removed when it is destroyed.
     */
    inner class MyPagerAdapter : PagerAdapter() {

        /**
         * Page 0 is the document builder, 1 the image history and 2 the PDF history. The same
         * binding views are reused every time.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = if (position == 0) {
                mDocMakerView.root
            } else if (position == 1) {
                mImageHistoryView.root
            } else {
                mHistoryView.root
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // position indexes TAB_TITLES, so the page count of 3 matches its three entries.
            return resources.getString(TAB_TITLES[position])
        }

        override fun getCount(): Int {
            return 3
        }
    }

    /**
     * Shared by both history adapters. mAdd is shown only by the image history, which hides share
     * and open instead.
     */
    class PdfHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPosition: Int = 0
        lateinit var mHistory: PdfHistory
        lateinit var mFileName: TextView
        lateinit var mFileTime: TextView
        lateinit var mClear: ImageView
        lateinit var mShare: ImageView
        lateinit var mAdd: ImageView
        lateinit var mOpen: ImageView
        lateinit var mImage: ImageView
        lateinit var mRoot: View

        init {
            mFileName = itemView.findViewById(R.id.fileName)
            mFileTime = itemView.findViewById(R.id.fileTime)
            mClear = itemView.findViewById(R.id.delete_button)
            mShare = itemView.findViewById(R.id.share)
            mAdd = itemView.findViewById(R.id.add_tolist)
            mOpen = itemView.findViewById(R.id.open)
            mImage = itemView.findViewById(R.id.image)
            mRoot = itemView
        }
    }

    /**
     * When mUriStr is not an existing file, it is parsed as a URI and copied into mImageFolder
     * through saveFileFromUri. A SecurityException yields null, and then neither view nor share
     * happens.
     */
    inner class FileOpener : AsyncTask<Void, Void, File>() {
        lateinit var mUriStr: String
        var mShare: Boolean = false
        lateinit var mHistory: PdfHistory

        override fun doInBackground(vararg voids: Void): File? {
            Utils.log("file to open : $mUriStr")
            val file = File(mUriStr)
            if (file.exists()) {
                Utils.log("file present ")
                return file
            } else {
                Utils.log("file not present ")
                return try {
                    saveFileFromUri(Uri.parse(mUriStr), mImageFolder)
                } catch (se: SecurityException) {
                    Utils.log("exception " + se.message)
                    null
                }
            }
        }

        override fun onPostExecute(file: File?) {
            if (file != null && file.exists()) {
                if (mShare) {
                    shareFile(file.absolutePath, "application/pdf")
                } else {
                    viewFile(file.absolutePath)
                }
            }
            super.onPostExecute(file)
        }
    }

    /**
     * Loads pages, PDF history and image history from the database, then deletes files that none
     * of them refer to.
     */
    inner class HistoryLoader : AsyncTask<Void, Void, Int>() {

        override fun doInBackground(vararg voids: Void): Int? {
            mPDFHistory = mDBManager.loadPdfHistory()
            mImagesForDoc = mDBManager.loadDocImages()
            mRecentFiles = mDBManager.loadRecentFiles()
            // Any file in the "files" folder whose name matches no PDF history entry is deleted.
            cleanFolder(getExternalFilesDir("files"), mPDFHistory)

            // An image survives only if its name matches a page's file name or an image-history
            // entry's name. With pages [x.jpg] and history [y.jpg], a file z.jpg here is deleted.
            val dir = getExternalFilesDir("images")
            val files = dir?.listFiles()
            if (files != null) {
                Utils.log("Image count in image history dir : " + files.size)
                var keep = false
                for (file in files) {
                    keep = false
                    for (image in mImagesForDoc) {
                        if (TextUtils.equals(File(image).name, file.name)) {
                            Utils.log("file : " + file.absolutePath)
                            keep = true
                            break
                        }
                    }
                    if (!keep) {
                        for (history in mRecentFiles) {
                            if (TextUtils.equals(file.name, history.name)) {
                                Utils.log("file : " + file.absolutePath)
                                keep = true
                                break
                            }
                        }
                    }
                    if (!keep) {
                        file.delete()
                        Utils.log("deleted file : " + file.name)
                    }
                }
            }
            return 0
        }


        /**
         * Compares file names only. An entry with an empty path falls back to its name.
         */
        fun cleanFolder(folderToClean: File?, history: ArrayList<PdfHistory>) {
            if (folderToClean != null) {
                val files = folderToClean.listFiles()
                if (files != null) {
                    var keep: Boolean
                    for (file in files) {
                        keep = false
                        for (pdf in history) {
                            var historyFile = File(pdf.path)
                            if (TextUtils.isEmpty(pdf.path)) historyFile = File(pdf.name)
                            if (TextUtils.equals(historyFile.name, file.name)) {
                                keep = true
                                break
                            }
                        }
                        if (!keep) {
                            Utils.log("deleting file : ${file.absolutePath}")
                            file.delete()
                        }
                    }
                }
            }
        }

        /**
         * Runs on the main thread once the lists are loaded. The drag helper and all three
         * adapters are attached only here, so the first bind sees the loaded data.
         */
        override fun onPostExecute(i: Int?) {
            val callback = SimpleItemTouchHelperCallback(mAdapter)
            mItemTouchHelper = ItemTouchHelper(callback)
            mItemTouchHelper.attachToRecyclerView(mDocMakerView.recyclerView!!)


            mHistoryView.historyList.adapter = mHistoryAdapter
            mImageHistoryView.historyList.adapter = mImgHistoryAdapter
            mDocMakerView.recyclerView.adapter = mAdapter



            // Each empty-state view is shown exactly when its list is empty.
            if (mPDFHistory.size > 0) {
                mHistoryView.folderPdf.visibility = View.INVISIBLE
            } else {
                mHistoryView.folderPdf.visibility = View.VISIBLE
            }

            // An interstitial load starts as soon as saved pages exist.
            if (mImagesForDoc.size > 0) {
                mIPApplication.loadInterstitialBase(this@QuickPdfActivity, mFeaturesList)
                mDocMakerView.addSomthing.visibility = View.INVISIBLE
            } else {
                mDocMakerView.addSomthing.visibility = View.VISIBLE
            }

            if (mRecentFiles.size > 0) {
                mImageHistoryView.folderPdf.visibility = View.INVISIBLE
            } else {
                mImageHistoryView.folderPdf.visibility = View.VISIBLE
            }

            super.onPostExecute(i)
        }
    }

    /**
     * The interstitial is shown whether the dialog is confirmed, cancelled or dismissed.
     */
    fun informAboutAd() {
        Utils.log("inter loaded")
        showError(getString(R.string.full_screen_ad_nessage),
            DialogInterface.OnClickListener { dialog, which -> mIPApplication.showInterstitialBase(this@QuickPdfActivity) },
            DialogInterface.OnCancelListener { dialog -> mIPApplication.showInterstitialBase(this@QuickPdfActivity) },
            DialogInterface.OnDismissListener { dialog -> mIPApplication.showInterstitialBase(this@QuickPdfActivity) },
            true)
    }

    /**
     * Takes the scanner's result intent and moves every path listed in its "files" extra into
     * mImageFolder as a new page.
     */
    inner class ScannedFilesMover : AsyncTask<Void, Void, Int>() {
        var mFilesForPdf = ArrayList<File>()
        var mFilesForHistory = ArrayList<File>()
        var result: Intent? = null

        override fun onPreExecute() {

            showProgress(Style.WANDERING_CUBES, getString(R.string.importing_files_progress), false)
            super.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void): Int? {
            val paths = result?.getStringArrayListExtra("files")
            if (paths != null) {
                val size = paths.size
                for (i in 0 until size) {
                    val path = paths.get(i)
                    var file = File(path)
                    // Keeps the original name, so the moved file and its image-history entry can
                    // be matched by name.
                    file = File(mImageFolder, file.name)
                    Utils.moveFile(File(path), file)
                    mFilesForPdf.add(file)

                    // The page and history lists back the adapters, so they are changed on the UI
                    // thread, file by file and before onPostExecute.
                    mHandler.post {
                        // A history copy is made only when no entry already has this file name.
                        // The copy gets its own file, so removing the page later leaves the
                        // history image in place.
                        var createCopy = true
                        for (history in mRecentFiles) {
                            if (TextUtils.equals(history.name, file.name)) {
                                createCopy = false
                            }
                        }
                        if (createCopy) {
                            val imageCopy = createImageCopy(file.absolutePath)
                            mFilesForHistory.add(imageCopy!!)
                            val fileHistory = PdfHistory(imageCopy.absolutePath, imageCopy.name)
                            mRecentFiles.add(0, fileHistory)
                            mDBManager.addImageHistory(fileHistory)

                            // Applies the same MAX_HISTORY cap as addtoImageHistory, removing the
                            // oldest entry with its row and its file.
                            if (mRecentFiles.size > MAX_HISTORY) {
                                val removedFile = mRecentFiles.get(MAX_HISTORY)
                                mRecentFiles.remove(removedFile)
                                mDBManager.deleteImageHistory(removedFile)
                                val fileName = removedFile.name
                                val removedImage = File(mImageFolder, fileName)
                                removedImage.delete()
                            }
                        }
                        // Each page is appended at the end, with its database row written at the
                        // same index.
                        val itemCount = mImagesForDoc.size
                        mDBManager.addImageItem(itemCount, file.absolutePath, true)
                        mImagesForDoc.add(itemCount, file.absolutePath)
                    }
                }
            }
            return 0
        }

        /**
         * Assigning the adapter again forces a full rebind of the appended pages, and the list
         * then scrolls to the last page.
         */
        override fun onPostExecute(i: Int?) {
            if (mImagesForDoc.size > 0) {
                mDocMakerView.addSomthing.visibility = View.INVISIBLE
                if (mDocMakerView.recyclerView != null) {
                    mDocMakerView.recyclerView!!.adapter = mAdapter
                    mDocMakerView.recyclerView!!.scrollToPosition(mImagesForDoc.size - 1)
                }
            } else {
                mDocMakerView.addSomthing.visibility = View.VISIBLE
            }
            if (mRecentFiles.size > 0) {
                mImageHistoryView.folderPdf.visibility = View.INVISIBLE
            } else {
                mImageHistoryView.folderPdf.visibility = View.VISIBLE
            }
            // The history list is refreshed once here, after all queued history inserts have run.
            mImgHistoryAdapter.notifyDataSetChanged()

            dismissCustomProgress()

            // After an import, a loaded interstitial is announced half a second later.
            if (isInterstitialLoaded()) {
                mHandler.postDelayed({ informAboutAd() }, 500)
            }
            super.onPostExecute(i)
        }
    }

    /**
     * Shows image-history thumbnails. Each entry's file is found by name in mImageFolder.
     */
    inner class ImageHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.history_item_pdf, null)
            return PdfHistoryHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return ITEM_TYPE_VIEW
        }

        override fun getItemCount(): Int {
            return mRecentFiles.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val historyHolder = holder as PdfHistoryHolder
            val item = mRecentFiles.get(position)
            historyHolder.mPosition = position
            historyHolder.mHistory = item

            val imageFile = File(mImageFolder, item.name)
            // Uses the same last-modified cache key as the page list, so a rewritten file shows
            // fresh.
            Glide.with(this@QuickPdfActivity).load("file://" + imageFile.absolutePath)
                .thumbnail(0.1f)
                .signature(ObjectKey(imageFile.lastModified()))
                .into(historyHolder.mImage)

            historyHolder.mFileName.text = item.name
            historyHolder.mClear.tag = historyHolder
            historyHolder.mRoot.tag = historyHolder
            historyHolder.mAdd.tag = historyHolder
            historyHolder.mShare.visibility = View.GONE
            historyHolder.mOpen.visibility = View.GONE
            historyHolder.mAdd.visibility = View.VISIBLE

            historyHolder.mAdd.setOnClickListener { view ->
                val tag = view.tag as PdfHistoryHolder
                Utils.log("item added ${tag.mHistory.name}")
                // The page gets a copy of the history image. Removing the page deletes only the
                // copy.
                val imageCopy = createImageCopy(mImageFolder.absolutePath + "/" + tag.mHistory.name)
                if (imageCopy != null && imageCopy.exists()) {
                    addFileToPdfAdapter(imageCopy.absolutePath)
                }

                Toast.makeText(this@QuickPdfActivity, R.string.item_added, Toast.LENGTH_SHORT).show()
            }

            historyHolder.mRoot.tag = historyHolder
            historyHolder.mClear.setOnClickListener { view ->
                val tag = view.tag as PdfHistoryHolder
                confirmRemoveImageHistory(tag.mHistory)
            }
        }

        fun moveItem(from: Int, to: Int) {
            val page = mImagesForDoc.get(from)
            mImagesForDoc.removeAt(from)
            mImagesForDoc.add(to, page)
        }

        /**
         * Matches by name. The last match wins, and 0 is returned when nothing matches.
         */
        fun getItemPosition(fileHistory: PdfHistory): Int {
            var position = 0
            val size = mRecentFiles.size
            for (i in 0 until size) {
                if (TextUtils.equals(mRecentFiles.get(i).name, fileHistory.name)) {
                    position = i
                }
            }
            Utils.log("item position : $position")
            return position
        }
    }

    fun confirmRemoveImageHistory(fileHistory: PdfHistory) {
        mFileToDelete = fileHistory
        showError(getString(R.string.confirm_remove),
            getString(R.string.confirm_remove_message),
            getString(R.string.remove),
            { dialog: DialogInterface, which: Int ->
                removeImageHistoryItem(mFileToDelete, -1)
            },
            getString(R.string.cancel),
            null,
            true)
    }

    /**
     * As in removeHistory, the position is found before the entry leaves the list. The file is
     * located by name in mImageFolder.
     */
    fun removeImageHistoryItem(fileHistory: PdfHistory, position: Int) {
        val position = if (position == -1) mImgHistoryAdapter.getItemPosition(fileHistory) else position
        Utils.log("file : ${fileHistory.name}")
        mDBManager.deleteImageHistory(fileHistory)
        mRecentFiles.remove(fileHistory)
        val file = File(mImageFolder, fileHistory.name)
        file.delete()
        if (mRecentFiles.size > 0) {
            mImgHistoryAdapter.notifyItemRemoved(position)
        } else {
            mImgHistoryAdapter.notifyDataSetChanged()
        }
        if (mRecentFiles.size == 0) {
            mImageHistoryView.folderPdf.visibility = View.VISIBLE
        }
    }

    /**
     * Adds an entry only when no existing entry has the same name. The new entry goes to index 0,
     * and the cap drops the entry pushed to index MAX_HISTORY, together with its row and file.
     */
    fun addtoImageHistory(attachdFile: File) {
        val fileHistory = PdfHistory(attachdFile.absolutePath, attachdFile.name)
        mImageHistoryView.folderPdf.visibility = View.INVISIBLE
        var isNewFile = true
        for (history in mRecentFiles) {
            if (TextUtils.equals(history.name, attachdFile.name)) {
                isNewFile = false
            }
        }
        if (isNewFile) {
            mRecentFiles.add(0, fileHistory)

            if (mRecentFiles.size > MAX_HISTORY) {
                val removedFile = mRecentFiles.get(MAX_HISTORY)
                mRecentFiles.remove(removedFile)
                mDBManager.deleteImageHistory(removedFile)
                val fileName = removedFile.name
                val file = File(mImageFolder, fileName)
                file.delete()

                // A full refresh follows a capped removal, so the adapter does not apply a single
                // insert to a list that also lost an item.
                mImgHistoryAdapter.notifyDataSetChanged()
            }
            mImgHistoryAdapter.notifyItemInserted(0)
            mDBManager.addImageHistory(fileHistory)
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // Called by ImageAdapter's long-press listener after HistoryLoader has created
        // mItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder!!)
    }

    /**
     * Copies the gallery selection into mImageFolder off the main thread, then passes the files to
     * MultiResizer under the gallery request code.
     */
    inner class FileReader : AsyncTask<Void, Void, ArrayList<File>>() {
        var data: Intent? = null

        override fun doInBackground(vararg voids: Void): ArrayList<File>? {
            return getPickedImage(data, mImageFolder)
        }

        override fun onPostExecute(attachdFiles: ArrayList<File>?) {
            if (attachdFiles != null) {
                if (!isInterstitialLoaded() && !isInterLoading()) {
                    mIPApplication.loadInterstitialBase(this@QuickPdfActivity, mFeaturesList)
                }
                Utils.log("attached files " + attachdFiles.size)
                if (attachdFiles.size > 0) {
                    val resizer = MultiResizer()
                    resizer.mRequestCode = ACTIVITY_SCAN_GALLERY_PICK
                    resizer.mSource = attachdFiles
                    resizer.execute()
                }
            } else {
                Utils.log("no attached files...")
            }
            super.onPostExecute(attachdFiles)
        }
    }

    /**
     * Builds and encrypts a one-page PDF from the single path passed to execute. Empty or missing
     * results are dropped without sharing.
     */
    inner class SinglePdfMaker : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            showProgress(Style.ROTATING_PLANE, getString(R.string.preparing_pdf), false)
            super.onPreExecute()
        }

        override fun doInBackground(vararg files: String?): String? {
            val imagesForDoc = ArrayList<String>()
            imagesForDoc.add(files[0]!!)
            val fileNameNew = generatePDFinHaru(imagesForDoc, mWaterMarkedBitmap, mSignatureBitmap, mSP)
            if (File(fileNameNew).exists()) {
                try {
                    encryptDocument(fileNameNew)
                } catch (e: IOException) {
                    // As in the full PDF: the partial file is deleted and nothing is shared.
                    File(fileNameNew).delete()
                    return ""
                }
            }
            return fileNameNew
        }

        override fun onPostExecute(result: String?) {
            dismissCustomProgress()
            if (result != null && !TextUtils.isEmpty(result) && File(result).exists()) {
                logEvent("QUICK_PDF")
                shareFile(result, "application/pdf")
            }
            super.onPostExecute(result)
        }
    }

    /**
     * Copies into mImageFolder under the same name. When that name is taken, a random UUID is put
     * in front of it, so a copy never overwrites an existing file. Returns null, after a toast,
     * when the source is missing.
     */
    fun createImageCopy(strFile: String): File? {
        var newFile: File? = null
        val file = File(strFile)
        if (file.exists()) {
            newFile = File(mImageFolder, file.name)
            if (newFile.exists()) {
                newFile = File(mImageFolder, UUID.randomUUID().toString() + "" + file.name)
            }
            Utils.copyFile(file.absolutePath, newFile.absolutePath)
        } else {
            Toast.makeText(this, "Failed to add!", Toast.LENGTH_SHORT).show()
        }
        return newFile
    }

    /**
     * Routes each returned screen by request code. Several branches only refresh the page rows,
     * because those screens change files that the rows reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Utils.log("onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTIVITY_POSTSCAN_PAGER || requestCode == ACTIVITY_SCAN_SELF) {
            if (resultCode == Activity.RESULT_OK) {
                val mover = ScannedFilesMover()
                mover.result = data
                mover.execute()
            }
        } else if (requestCode == ACTIVITY_ADD_SIGNATURE) {
            if (resultCode == Activity.RESULT_OK) {
                // An empty "sigpath" means the signature was removed, so the page's map entry is
                // dropped.
                val sigPath = data?.getStringExtra("sigpath")!!
                val path = data?.getStringExtra("path")!!
                if (!TextUtils.isEmpty(sigPath)) {
                    mSignatureBitmap.put(path, sigPath)
                } else {
                    mSignatureBitmap.remove(path)
                }
                mAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == ACTIVITY_PDF_SETTINGS) {
            // Returning from settings refreshes the rows, because margin and page number previews
            // are read from config during binding.
            mAdapter.notifyDataSetChanged()
        } else if (requestCode == ACTIVITY_CANVAS) {
            if (resultCode == Activity.RESULT_OK) {
                val added = data?.getStringExtra("added")
                if (added != null && !TextUtils.isEmpty(added)) {
                    addFileToPdfAdapter(added)
                }
            }
        } else if (requestCode == ACTIVITY_SCAN_CLICK) {
            // mClickedFile was set by createImageFile when the camera intent was built. The photo
            // is moved from the share folder into mImageFolder and resized only when the moved
            // file has content.
            Utils.log("clicked file : $mClickedFile")
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(mClickedFile)) {
                    var file = File(mClickedFile!!)
                    val newfile = File(mImageFolder, file.name)
                    Utils.moveFile(file, newfile)
                    mClickedFile = newfile.absolutePath
                    Utils.log("moved clicked file to: " + newfile.absolutePath)
                    val attachdFiles = ArrayList<File>()
                    attachdFiles.add(newfile)
                    if (newfile.exists() && newfile.length() > 0) {
                        val resizer = MultiResizer()
                        resizer.mRequestCode = ACTIVITY_SCAN_CLICK
                        resizer.mSource = attachdFiles
                        resizer.execute()
                        if (!isInterstitialLoaded() && !isInterLoading()) {
                            mIPApplication.loadInterstitialBase(this@QuickPdfActivity, mFeaturesList)
                        }
                    }
                } else {
                    Toast.makeText(this, "Oops! Looks like there was an issue. Please try again", Toast.LENGTH_SHORT).show()
                }

            }
        } else if (requestCode == ACTIVITY_SCAN_GALLERY_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Utils.log("trying to show progress..")
                    // The progress dialog is shown here, and MultiResizer dismisses it when the
                    // import finishes.
                    showProgress(Style.WANDERING_CUBES, getString(R.string.importing_scans), false)
                    val fileReader = FileReader()
                    fileReader.data = data
                    fileReader.execute()
                } catch (se: SecurityException) {
                }
            }
        } else if (requestCode == ACTIVITY_CREATE_DOCUMENT) {
            // The URI returned by the create-document picker is where Exporter writes the last
            // PDF.
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                val exporter = Exporter()
                exporter.docUri = data.data!!
                exporter.execute()
            }
        } else if (requestCode == ACTIVITY_SCAN_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                if (!isInterstitialLoaded() && !isInterLoading()) {
                    mIPApplication.loadInterstitialBase(this@QuickPdfActivity, mFeaturesList)
                }
                // A cropped file is added twice: a copy becomes a page and the file itself goes
                // into the image history. A "continue_scan" extra reopens the gallery or camera
                // after half a second. Otherwise a loaded interstitial is announced once there are
                // more than three pages.
                if (data != null) {
                    val file = File(data.getStringExtra("file"))
                    Utils.log("file path : " + file.absolutePath + " exists: " + file.exists())
                    if (file.exists()) {
                        val pathOfOriginal = file.absolutePath
                        val copyFile = createImageCopy(pathOfOriginal)
                        if (copyFile != null && copyFile.exists()) {
                            addFileToPdfAdapter(copyFile.absolutePath)
                        }

                        addtoImageHistory(file)
                        Utils.log("adding file to adapter...")
                    }
                    val continueScan = data.getIntExtra("continue_scan", -1);
                    if (continueScan != -1) {
                        mHandler.postDelayed({
                            if (continueScan == ACTIVITY_SCAN_GALLERY_PICK) {
                                pickImage(ACTIVITY_SCAN_GALLERY_PICK)
                            } else if (continueScan == ACTIVITY_SCAN_CLICK) {
                                startActivityForResult(getTakePictureIntent(), ACTIVITY_SCAN_CLICK)
                            }
                        }, 500)
                    } else {
                        if (mImagesForDoc.size > 3 && isInterstitialLoaded()) {
                            mHandler.postDelayed({
                                informAboutAd()
                            }, 1000)
                        }
                    }
                }
            }
        } else if (requestCode == ACTIVITY_SECOND_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                mAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == ACTIVITY_FILTERS || requestCode == ACTIVITY_PAINT) {
            if (resultCode == Activity.RESULT_OK) {
                mAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == ACTIVITY_FILE_SHARE) {
            if (isInterstitialLoaded()) {
                mHandler.postDelayed({ informAboutAd() }, 1000)
            }
        }
    }


    lateinit var adLoader: AdLoader

    /**
     * Writes mCreatedFile to the document URI the user chose. On success the page images are
     * cleared, because the PDF now stands on its own.
     */
    inner class Exporter : AsyncTask<Void, Void, Boolean>() {
        lateinit var fileName: String
        lateinit var docUri: Uri

        override fun doInBackground(vararg voids: Void): Boolean? {
            return writePdfToFile(mCreatedFile!!, docUri)
        }

        override fun onPreExecute() {
            showProgress(Style.ROTATING_PLANE, getString(R.string.saving_pdf))
            super.onPreExecute()
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            dismissCustomProgress()
            if (aBoolean != null && aBoolean) {
                val msg = getString(R.string.pdf_save_done)
                // When an interstitial is ready, the saved message also announces it, and OK shows
                // the ad.
                if (isInterstitialLoaded()) {
                    showError("$msg\n\n" + getString(R.string.full_screen_ad_nessage),
                        DialogInterface.OnClickListener { dialog, which -> mIPApplication.showInterstitialBase(this@QuickPdfActivity) })
                } else {
                    showError(getString(R.string.pdf_save_done), null)
                }
                clearImageFiles()
            } else {
                showError(getString(R.string.problem_pdf), null)
            }
            super.onPostExecute(aBoolean)
        }
    }

    /**
     * Suggests a fresh name from generateName. Returns false when no app can handle
     * ACTION_CREATE_DOCUMENT.
     */
    private fun createFilePicker(): Boolean {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_TITLE, generateName())
        try {
            startActivityForResult(intent, ACTIVITY_CREATE_DOCUMENT)
        } catch (ex: ActivityNotFoundException) {
            return false
        }

        return true
    }

    /**
     * Creates an empty uniquely named .jpg under filesDir/share, with a prefix built from the
     * timestamp. Its path is stored in mClickedFile for the ACTIVITY_SCAN_CLICK result.
     */
    private fun createImageFile(): File {
        // Create an image file name

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        var fl = File(filesDir, "share")
        if (!fl.exists()) {
            fl.mkdir()
        }

        val image = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            fl                             /* directory */
        )


        mClickedFile = image.absolutePath
        return image
    }

    private fun getTakePictureIntent(): Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImageFile()
        } catch (ex: IOException) {
            Utils.log("exception : " + ex.message)
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            Utils.log("path : " + photoFile.absolutePath)
            // The FileProvider authority is the package name. EXTRA_OUTPUT makes the camera write
            // the full image into this file. If file creation failed, the intent is returned
            // without an output target.
            val photoURI = FileProvider.getUriForFile(this, packageName, photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
        return takePictureIntent
    }

    /**
     * Resizes each source file, turns every usable result into a page copy and adds it to the
     * image history. mRequestCode records which flow started it.
     */
    inner class MultiResizer : AsyncTask<Void, Int, Int>() {
        var mSource = ArrayList<File>()
        var mCompressedFiles = ArrayList<File>()
        var mFilesForPdf = ArrayList<File?>()
        var mRequestCode = 0

        override fun onPreExecute() {
            showProgress(Style.WANDERING_CUBES, getString(R.string.importing_files_progress), false)
            super.onPreExecute()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            val msg = getString(R.string.processing_multiple_files)
            // Shows progress as current over total, for example 2 of 3, using
            // processing_multiple_files.
            val text = String.format(msg, values[0], mSource.size)
            updateProgressText(text)
            super.onProgressUpdate(*values)
        }

        override fun doInBackground(vararg voids: Void): Int {
            val size = mSource.size
            for (i in 0 until size) {
                publishProgress(i + 1)
                val sourceFile = mSource.get(i)
                // When resizing fails, the source file is used instead if it has content. Files
                // with no content in both forms are skipped. With three sources where only the
                // second resize fails, three files still continue.
                val compressedFile = Utils.resizeImage(this@QuickPdfActivity, sourceFile)
                if (compressedFile != null && compressedFile.exists() && compressedFile.length() > 0) {
                    mCompressedFiles.add(compressedFile)
                } else if (sourceFile.exists() && sourceFile.length() > 0) {
                    mCompressedFiles.add(sourceFile)
                }
            }

            for (file in mCompressedFiles) {
                Utils.log("imported file - ${file.absolutePath}")
                if (file.exists()) {
                    // Copies are made on the worker thread, but they are added to the page list
                    // only in onPostExecute on the main thread.
                    mFilesForPdf.add(createImageCopy(file.absolutePath))
                }
            }

            return mCompressedFiles.size
        }

        override fun onPostExecute(i: Int?) {
            if (mCompressedFiles.size > 0) {
                for (file in mFilesForPdf) {
                    if (file != null && file.exists()) {
                        addFileToPdfAdapter(file.absolutePath)
                    }
                }

                // The resized files themselves go to the image history, while their copies become
                // pages.
                for (file in mCompressedFiles) {
                    if (file.exists()) {
                        addtoImageHistory(file)
                    }
                }

                if (mImagesForDoc.size > 3 && isInterstitialLoaded()) {
                    mHandler.postDelayed({
                        informAboutAd()
                    }, 1000)
                }
            }

            dismissCustomProgress()

            super.onPostExecute(i)
        }
    }

    /**
     * Appends the path as the last page and writes its database row at that index. Setting the
     * adapter again forces a full rebind, and the list scrolls to the new page.
     */
    fun addFileToPdfAdapter(path: String) {
        mDocMakerView.addSomthing.visibility = View.INVISIBLE
        val itemCount = mImagesForDoc.size
        mDBManager.addImageItem(itemCount, path, true)
        mImagesForDoc.add(itemCount, path)
        if (mDocMakerView.recyclerView != null) {
            mDocMakerView.recyclerView!!.adapter = mAdapter
            mDocMakerView.recyclerView!!.scrollToPosition(itemCount)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // For either camera request code, a granted permission opens the self-scan screen.
        if (requestCode == PERMISSION_CAM || requestCode == PERMISSION_CAM_SCAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchSelfScan()
            }
        } else if (requestCode == PERMISSION_WRITE_EXTERNAL) {

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The paint screen gets the page path, and the result only refreshes the rows.
     */
    fun launchPaint() {
        if (mImageOptionPosition < mImagesForDoc.size) {
            val file = mImagesForDoc.get(mImageOptionPosition)
            val intent = Intent(this, ImagePaintActivity::class.java)
            intent.putExtra("file", file)
            startActivityForResult(intent, ACTIVITY_PAINT)
        }
    }

    private fun launchFilters() {
        if (mImageOptionPosition < mImagesForDoc.size) {
            val file = mImagesForDoc.get(mImageOptionPosition)
            val intent = Intent(this, FiltersActivity::class.java)
            intent.putExtra("file", file)
            // "replace" is passed as true for the filters screen, whose result also only refreshes
            // the rows.
            intent.putExtra("replace", true)
            startActivityForResult(intent, ACTIVITY_FILTERS)
        }
    }

    /**
     * Stores the color and moves the check mark from the previous swatch to the tapped one.
     */
    private fun updateColor(view: View, color: Int) {
        mWaterMarkColor = color
        mCheckedColorIconView.visibility = View.INVISIBLE
        view.visibility = View.VISIBLE
        mCheckedColorIconView = view
    }

    /**
     * Tiles the text over a blank bitmap at alpha 200 and rotated -45 degrees, with the size taken
     * from mTextOption. The method runs on the calling thread and returns the finished bitmap.
     */
    fun tileWaterMark(): Bitmap {
        watermarkTextSettings = WatermarkText(mWatermarkText)
            .setPositionX(0.5)
            .setPositionY(0.5)
            .setTextColor(mWaterMarkColor)
            .setTextAlpha(200)
            .setRotation(-45.0)
            .setTextSize(getTextSize(mTextOption, true).toDouble())

        val watermarkDrawable = WatermarkBuilder
            .create(this, getEmptyBitmap())
            .loadWatermarkText(watermarkTextSettings)
            .setTileMode(true)
            .watermark
            .outputImage

        return watermarkDrawable
    }


    /**
     * Stamps the text once in the center of a blank bitmap. The work runs on a computation thread,
     * and the result is stored and the rows refreshed on the main thread. On error only a log line
     * is written, and mWaterMarkedBitmap keeps its previous value.
     */
    fun centerWatermark() {
        val bitmap = getEmptyBitmap()
        val rubberStampConfig = RubberStampConfig.RubberStampConfigBuilder()
            .base(bitmap)
            .rubberStamp(mWatermarkText + "\n\n\n")
            .rubberStampPosition(RubberStampPosition.CENTER)
            .alpha(200)
            .rotation(-45.0f)
            .textColor(mWaterMarkColor)
            .textSize(getTextSize(mTextOption, false))
            .build()

        val rubberStamp = RubberStamp(this)
        rubberStamp.addStamp(rubberStampConfig)
        getBitmap(rubberStamp, rubberStampConfig)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .single()
            .subscribe({ stamped ->
                mWaterMarkedBitmap = stamped
                mAdapter.notifyDataSetChanged()
            }, { throwable ->
                Utils.log("")
            })
    }

    fun getEmptyBitmap(): Bitmap {
        // Always 595 by 842 pixels, ARGB_8888. Both watermark styles draw on a new bitmap of this
        // size.
        return Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888)
    }

    fun getBitmap(rubberStamp: RubberStamp, rubberStampConfig: RubberStampConfig): Observable<Bitmap> {
        // defer postpones addStamp until subscription, so with subscribeOn it runs on the
        // computation thread instead of the caller's.
        return Observable.defer { Observable.just(rubberStamp.addStamp(rubberStampConfig)) }
    }


    /**
     * Called only from the dialog's OK button. The text is stored first; the watermark is then
     * rebuilt in the chosen style, or cleared when the feature is off.
     */
    fun applySettings(settings: String) {
        mWatermarkText = settings
        if (mAntiCounterFietOn) {
            if (mTileMode) {
                mWaterMarkedBitmap = tileWaterMark()
                mAdapter.notifyDataSetChanged()
            } else {
                centerWatermark()
            }
        } else {
            mWaterMarkedBitmap = null
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The text size and tile listeners write their fields as soon as they change, even if the
     * dialog is cancelled. Only OK rebuilds the watermark through applySettings.
     */
    private fun showSettingsSelector() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.watermark_settings))
        val binding = WatermarkSettingsBinding.inflate(layoutInflater)

        binding.textsizeGroup.check(mTextOption)
        binding.textsizeGroup.setOnCheckedChangeListener { _, checkedId ->
            mTextOption = checkedId
        }
        if (mTileMode) {
            binding.tile.isChecked = true
        } else {
            binding.center.isChecked = true
        }
        binding.onButton.isChecked = mAntiCounterFietOn
        // Checking Off turns the flag off and clears the current bitmap at once.
        binding.offButton.setOnCheckedChangeListener { compoundButton, isCheck ->
            mAntiCounterFietOn = !isCheck
            mWaterMarkedBitmap = null
        }
        binding.tile.setOnCheckedChangeListener { compoundButton, isCheck ->
            mTileMode = isCheck
        }
        binding.text.setText(mWatermarkText)


        // Builds one swatch per color in PrintScreenActivity.mColorArray. The swatch whose color
        // equals mWaterMarkColor starts checked and becomes mCheckedColorIconView.
        for (i in 0 until PrintScreenActivity.mColorArray.size) {
            val colorPickerBinding = AdapterMaterialColorPickerBinding.inflate(layoutInflater)
            val color = resources.getColor(PrintScreenActivity.mColorArray.get(i))
            colorPickerBinding.cardBg.setCardBackgroundColor(color)
            colorPickerBinding.cardBg.setOnClickListener({
                updateColor(colorPickerBinding.checkIcon, color)
            })
            binding.colorholder.addView(colorPickerBinding.root)
            var params = colorPickerBinding.root.layoutParams
            // Size is set after addView, because the layout params exist only once the root has
            // been added to its parent.
            params.height = resources.getDimension(R.dimen.color_card_size).toInt()
            params.width = resources.getDimension(R.dimen.color_card_size).toInt()
            colorPickerBinding.root.layoutParams = params

            if (color == mWaterMarkColor) {
                mCheckedColorIconView = colorPickerBinding.checkIcon
                mCheckedColorIconView.visibility = View.VISIBLE
            }

        }

        builder.setView(binding.root)
        builder.setPositiveButton(getString(R.string.ok), { dialog, whichButton ->
            applySettings(binding.text.text.toString())
        })

        builder.setOnDismissListener({
        })
        builder.show()
    }

}
