/*
 * Reviews a batch of scanned page images before they are returned to the caller. The pages appear
 * in a ViewPager2, and the user can delete, retake, crop, rotate, filter, share or save the
 * current page. Two index-aligned path lists carry the state: mFiles holds the unfiltered
 * originals and mAlteredFiles holds what is shown, shared and returned. Nearly every action works
 * on the pager's currentItem in both lists. Heavy image work runs on plain threads or an
 * AsyncTask, and results reach the UI through runOnUiThread or onPostExecute. Child screens report
 * back through onActivityResult, and returnResult hands mAlteredFiles back in the "files" extra.
 */
package com.scanlibrary

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.Style
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.MyFilterPack
import mobile.scanner.pdf.MyThumbnailsManager
import mobile.scanner.pdf.NewDBManager
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.activity.ImageAntiCounterfeitActivity
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.databinding.ActivityPostScanPagerBinding

import uk.co.senab.photoview.PhotoView

class NewScanActivity : BaseActivity() {
    lateinit var mBinding: ActivityPostScanPagerBinding
    var mMode = 0
    /**
     * Original page paths in the order received. Filters read their source from here, and delete,
     * retake, anti-counterfeit and the stored document page list also work on these paths.
     */
    var mFiles = ArrayList<String>()
    /**
     * Paths actually displayed and returned. Entry i equals mFiles[i] until a filter writes a new
     * file for that page, and both lists must always stay the same length and order.
     */
    var mAlteredFiles = ArrayList<String>()
    lateinit var mFileAdapter: FileAdapter
    lateinit var mFilterAdapter: FilterAdapter
    var mRetakePosition = 0
    /**
     * Side length in pixels of each square filter card, taken from the big_grid_width dimension.
     * It is also the bounding box for the filter thumbnail.
     */
    var mFilterItemHeight = 0
    var mRotationInProgress = false
    /**
     * The thumbnail size is computed by prepareThumbnail on a worker thread and read by
     * FilterAdapter when it binds each card.
     */
    var mThumbWidth = 0
    var mThumbHeight = 0
    /**
     * Backing data of FilterAdapter. It is filled on the thumbnail thread and emptied when the
     * filter panel finishes hiding.
     */
    var thumbnailItemList: ArrayList<ThumbnailItem> = arrayListOf()
    var mCreatedFile = ""
    /**
     * Maps a position string to the PhotoView most recently bound there, so each position keeps
     * only its last holder.
     */
    var mImageMap = HashMap<String, ImageView>()
    /**
     * Set once an anti-counterfeit result inserts a page, and stays set for the life of the
     * activity. It is reported to the caller in the "added" extra.
     */
    var mFileAddedFlag = false
    var mFullScreen = false

    /**
     * Runs at construction, before onCreate, so the native image processing code used by the
     * photofilters Filter objects is loaded before any filter is applied.
     */
    init {
        System.loadLibrary("NativeImageProcessor")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before init, because init wires every view through mBinding.
        mBinding = ActivityPostScanPagerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // init may call finish when the intent carries no files. In that case the lateinit
        // adapters are never created.
        init()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rotate, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Back presses are handled in order: an open filter panel is closed first, an empty page list
     * leaves at once, and otherwise the user must confirm before unsaved edits are dropped.
     */
    override fun onBackPressed() {
        if (mBinding.filterRecycler.visibility == View.VISIBLE) {
            animateHideFilters()
        } else if (mFiles.size == 0) {
            super.onBackPressed()
        } else confirmDiscard()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Mirrors onBackPressed. Only the empty-list case returns early; the other branches
            // fall through to super like every other menu item.
            android.R.id.home -> {
                if (mBinding.filterRecycler.visibility == View.VISIBLE) {
                    animateHideFilters()
                } else if (mFiles.size == 0) {
                    finish()
                    return true
                } else confirmDiscard()
            }

            R.id.menu_share -> {
                shareDocFiles()
            }

            R.id.menu_anti_counterfeit -> {
                launchImageAntiCounter()
            }

            R.id.menu_delete -> {
                confirmFileDelete()
            }

            R.id.menu_rotate_right -> {
                rotateRight()
            }

            R.id.menu_rotate_left -> {
                rotateLeft()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        deltempFile()

        super.onDestroy()
    }

    /**
     * Removes the file at mCreatedFile when that path is non-empty and the file exists. It is
     * called from onDestroy.
     */
    fun deltempFile() {
        if (!TextUtils.isEmpty(mCreatedFile)) {
            val file = File(mCreatedFile)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Re-checks the live permission state instead of reading grantResults. A grant leads
        // straight to the gallery copy of the current page.
        if (requestCode == PERMISSION_WRITE_EXTERNAL) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                saveImageToGalleryLegacy()
            } else {
                showError("Please provide permission to use this feature!", null)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // There are three groups of results: a retaken photo, in-place edits to the current page,
        // and anti-counterfeit output.
        if (requestCode == ACTIVITY_RETAKE) {
            if (resultCode == Activity.RESULT_OK) {
                // replacePhoto ignores a null path or a file that does not exist, so a result
                // without a usable "path" leaves the page unchanged.
                replacePhoto(data?.getStringExtra("path"))
            }
        } else if (requestCode == ACTIVITY_SECOND_CROP || requestCode == ACTIVITY_ADD_TEXT || requestCode == ACTIVITY_PAINT || requestCode == ACTIVITY_CANVAS) {
            if (resultCode == Activity.RESULT_OK) {
                mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
                setResult(Activity.RESULT_OK)
            }
        } else if (requestCode == ACTIVITY_ANTI_COUNTERFEIT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // A true overwrite means the anti-counterfeit screen rewrote the same file, so
                // only a refresh is needed.
                val overwrite = data?.getBooleanExtra("overwrite", false)
                val oldFile = data?.getStringExtra("file")
                val newFile = data?.getStringExtra("newfile")
                if (overwrite!!) {
                    mFileAdapter.notifyDataSetChanged()
                } else {
                    // The new file goes in both lists right after the page it came from. The stored
                    // document page list is then rewritten to include it, and the caller learns of
                    // the addition through the "added" extra.
                    mFileAddedFlag = true
                    // Falls back to the current page when oldFile is not in mFiles, and in that
                    // case nothing is inserted. For example, with mFiles [a,b,c] and oldFile b,
                    // the new file lands at index 2, the pager moves there and the subtitle reads
                    // 3/4.
                    var added = mBinding.itemsPager.currentItem
                    for (i in 0 until mFiles.size) {
                        if (TextUtils.equals(mFiles[i], oldFile)) {
                            mFiles.add(i + 1, newFile!!)
                            mAlteredFiles.add(i + 1, newFile)
                            added = i + 1
                            break
                        }
                    }
                    mFileAdapter.notifyDataSetChanged()
                    mBinding.itemsPager.currentItem = added
                    updateSubtitle()
                    addFileToDocument()
                }
                // A result is set even on overwrite. "added" stays false unless some earlier
                // insertion during this activity set the flag.
                val intent = Intent()
                intent.putExtra("added", mFileAddedFlag)
                setResult(Activity.RESULT_OK, intent)
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The filter list's layout manager is set up first. The adapters and pager callback are
     * attached only when pages exist; otherwise the activity cancels and finishes.
     */
    fun init() {
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setUpFilterRecyclerView()

        val files = intent?.getStringArrayListExtra("files")
        if (files != null && files.size > 0) {
            for (s in files) {
                mFiles.add(s)
            }
            // Both lists start identical, and they diverge only when a filter produces a new file.
            mAlteredFiles.addAll(mFiles)
            Utils.log("total files : ${files.size}")

            intent?.getStringExtra("path")
            mFileAdapter = FileAdapter()
            mFilterAdapter = FilterAdapter()
            mBinding.filterRecycler.adapter = mFilterAdapter
            mBinding.itemsPager.adapter = mFileAdapter
            mBinding.itemsPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                // Keeps the "n/total" subtitle in step with swipes.
                override fun onPageSelected(position: Int) {
                    updateSubtitle()
                    super.onPageSelected(position)
                }
            })

            initButtons()

            updateSubtitle()

            setAdHolder(mBinding.adHolder)
        } else {
            Toast.makeText(this, "No files scanned!", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Shares the altered versions of all pages. The FileProvider authority is the package name,
     * and getUriForFile throws IllegalArgumentException for a path outside the provider's
     * configured roots.
     */
    fun shareDocFiles() {
        val uris: ArrayList<Uri> = ArrayList()

        mAlteredFiles.forEach { item: String ->

            uris.add(FileProvider.getUriForFile(this, packageName, File(item)))
        }

        val intent =
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "*/*"
                // Lets the receiving app read the content URIs in EXTRA_STREAM.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    /**
     * Holds one page of the document shown in the pager.
     */

    class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mImage: PhotoView

        init {
            mImage = itemView.findViewById(R.id.doc_item)


        }

        override fun onClick(v: View) {
            v.id
        }
    }

    /**
     * Item count and images both come from mAlteredFiles, so it must stay aligned with mFiles for
     * position-based actions to hit the shown page.
     */
    inner class FileAdapter : RecyclerView.Adapter<DocViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val v = layoutInflater.inflate(R.layout.doc_item, parent, false)

            return DocViewHolder(v)
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {


            // thumbnail(0.1f) shows a tenth-size preview while the full image loads. The
            // lastModified signature invalidates Glide's cache when rotate, crop or paint rewrites
            // the same path, which would otherwise keep showing the stale image.
            Glide.with(this@NewScanActivity)
                .load("file://" + mAlteredFiles[position])

                .thumbnail(0.1f)
                .signature(ObjectKey(File(mAlteredFiles[position]).lastModified()))
                .into(holder.mImage)


            mImageMap.remove("$position")
            mImageMap["$position"] = holder.mImage

        }

        override fun getItemCount(): Int {

            return mAlteredFiles.size

        }
    }

    /**
     * The filter strip scrolls horizontally, and the card size is read once here.
     */
    fun setUpFilterRecyclerView() {
        mFilterItemHeight = resources.getDimension(R.dimen.big_grid_width).toInt()
        mBinding.filterRecycler.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
    }

    fun initButtons() {
        mBinding.edit.setOnClickListener {
        }
        mBinding.delete.setOnClickListener { confirmFileDelete() }
        mBinding.retake.setOnClickListener { launchRetakePhoto() }
        mBinding.doneButton.setOnClickListener { returnResult() }
        mBinding.crop.setOnClickListener { secondaryCrop() }
        mBinding.filters.setOnClickListener {
            // Either GONE or INVISIBLE counts as hidden, so the button opens the panel in both
            // states and closes it otherwise.
            if (mBinding.filterRecycler.visibility == View.GONE || mBinding.filterRecycler.visibility == View.INVISIBLE) {
                launchFilters()
            } else {
                animateHideFilters()

            }
        }
        // Tapping the dimmed background behind the strip closes the panel.
        mBinding.filtersBg.setOnClickListener {
            if (mBinding.filterRecycler.visibility == View.VISIBLE) {
                animateHideFilters()
            }

        }
    }

    /**
     * Thumbnails come from the original file rather than the altered one. Each filter therefore
     * previews against the unfiltered page, matching what applyFilter processes.
     */
    fun launchFilters() {
        showProgress(Style.CUBE_GRID, getString(R.string.loading_filters))
        val src = mFiles[mBinding.itemsPager.currentItem]
        Utils.log("Preparing thum : $src")
        prepareThumbnail(src)
    }

    /**
     * The original path is sent; onActivityResult handles either an overwrite or a new file to
     * insert after it.
     */
    private fun launchImageAntiCounter() {
        val file = mFiles[mBinding.itemsPager.currentItem]
        val intent = Intent(this, ImageAntiCounterfeitActivity::class.java)
        intent.putExtra("file", file)
        startActivityForResult(intent, ACTIVITY_ANTI_COUNTERFEIT_IMAGE)
    }

    /**
     * Copies the current original into a folder named after the app under public Pictures. A name
     * clash gets a random UUID prefix, and the media scanner is then asked to index the copy so
     * galleries show it.
     */
    private fun saveImageToGalleryLegacy() {
        val appDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            getString(com.scanlibrary.R.string.app_name)
        )
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        val sourceFile = File(mFiles[mBinding.itemsPager.currentItem])
        if (sourceFile.exists()) {
            var destFile = File(appDir, sourceFile.name)
            if (destFile.exists()) {
                destFile = File(appDir, UUID.randomUUID().toString() + sourceFile.name)
            }
            Utils.copyFile(mFiles[mBinding.itemsPager.currentItem], destFile.absolutePath)
            Utils.log("src : ${mFiles[mBinding.itemsPager.currentItem]} dest : ${destFile.absolutePath}")
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show()

            // Notify the media scanner to index the new image file
            MediaScannerConnection.scanFile(
                this,
                arrayOf(destFile.absolutePath),
                null
            ) { path, uri ->
            }
        } else {
            Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The crop screen edits the altered file. When a filter has produced a separate file, the
     * original is also passed as "extrafile". cleartemp false is passed alongside.
     */
    fun secondaryCrop() {
        val extraFile = mFiles[mBinding.itemsPager.currentItem]
        val file = mAlteredFiles[mBinding.itemsPager.currentItem]
        val intent = Intent(this, ScanActivity::class.java)
        intent.putExtra("cleartemp", false)
        if (!TextUtils.equals(extraFile, file)) {
            intent.putExtra("extrafile", extraFile)
        }
        intent.putExtra("file", file)
        Utils.log("Extra file $extraFile")
        startActivityForResult(intent, ACTIVITY_SECOND_CROP)
    }

    private fun confirmFileDelete() {
        showError(
            getString(R.string.confirm_delete_message),
            getString(R.string.confirm_remove_message),
            getString(R.string.menu_delete),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    deleteCurrentFile()
                }

            },
            getString(R.string.cancel),
            null, true
        )
    }

    /**
     * Finishing here sets no new result, so the caller gets RESULT_CANCELED unless an earlier edit
     * already set RESULT_OK.
     */
    fun confirmDiscard() {
        showError(getString(R.string.confirm_discard),
            getString(R.string.confirm_discard_message),
            getString(R.string.discard),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    finish()
                }

            },
            getString(R.string.cancel),
            null
        )
    }

    /**
     * currentItem is still the old index between the two removals and the notify call, so the same
     * page is dropped from both lists. When the page was never filtered, both paths are the same
     * file and the second delete finds nothing. Removing the last page closes the activity.
     */
    fun deleteCurrentFile() {
        val file = mFiles.removeAt(mBinding.itemsPager.currentItem)
        File(file).delete()
        val alteredFile = mAlteredFiles.removeAt(mBinding.itemsPager.currentItem)
        File(alteredFile).delete()
        mFileAdapter.notifyItemRemoved(
            mBinding.itemsPager.currentItem
        )
        updateSubtitle()
        if (mFiles.size == 0) {
            finish()
        }
    }

    /**
     * The caller receives the displayed versions, filtered where a filter was applied.
     */
    fun returnResult() {
        val result = Intent()
        result.putExtra("files", mAlteredFiles)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Opens the camera screen in mode 1; the photo comes back through ACTIVITY_RETAKE.
     */
    fun launchRetakePhoto() {
        mRetakePosition = mBinding.itemsPager.currentItem
        val intent = Intent(this, MainScanActivity::class.java)
        intent.putExtra("mode", 1)
        startActivityForResult(intent, ACTIVITY_RETAKE)
    }

    /**
     * Deletes the old original and points both lists at the new photo, which drops any filtered
     * version of that page from the list.
     */
    fun replacePhoto(file: String?) {
        if (file != null && File(file).exists()) {
            val old = mFiles[mBinding.itemsPager.currentItem]
            File(old).delete()
            mFiles[mBinding.itemsPager.currentItem] = file
            mAlteredFiles[mBinding.itemsPager.currentItem] = file
            mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
        }
    }

    /**
     * For example, the first of three pages shows as 1/3.
     */
    fun updateSubtitle() {
        supportActionBar?.subtitle =
            "${(mBinding.itemsPager.currentItem + 1)}/${mFiles.size}"
    }

    inner class FilterAdapter : RecyclerView.Adapter<FilterViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val v = layoutInflater.inflate(R.layout.doc_item_preview, null)

            return FilterViewHolder(v)
        }

        override fun getItemCount(): Int {
            return thumbnailItemList.size
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val item: ThumbnailItem = thumbnailItemList[position]

            // Each card is a square of mFilterItemHeight, and the image inside takes the
            // aspect-fitted thumbnail size. FIT_XY therefore does not distort it.
            val params = holder.mCardView.layoutParams
            params.height = mFilterItemHeight
            params.width = mFilterItemHeight
            holder.mCardView.layoutParams = params

            val imageParams = holder.mImage.layoutParams
            imageParams.height = mThumbHeight
            imageParams.width = mThumbWidth
            holder.mImage.layoutParams = imageParams

            holder.mItemOptions.visibility = View.GONE
            holder.mImage.setImageBitmap(item.image)
            holder.mImage.scaleType = ImageView.ScaleType.FIT_XY

            // Closing the panel first lets the filter run on the page that is still current.
            holder.mImage.setOnClickListener {
                animateHideFilters()
                applyFilter(item.filter)
            }
        }
    }

    /**
     * Runs on a worker thread. It reads the original, writes the filtered result as a quality-100
     * JPEG under a new UUID-prefixed name beside it, and points the altered entry at that file.
     * The original is kept, so picking another filter starts again from the unfiltered page
     * instead of stacking.
     */
    fun applyFilter(filter: Filter) {
        showProgress(Style.CUBE_GRID, getString(com.scanlibrary.R.string.applying_filter))
        val runnable = Runnable {
            val src = mFiles[mBinding.itemsPager.currentItem]
            val bmp = filter.processFilter(loadBitmap(src))
            try {
                val srcFile = File(src)
                val newFileName = UUID.randomUUID().toString() + srcFile.name
                val newFile = File(srcFile.parent, newFileName)
                FileOutputStream(newFile).use { fos -> bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos) }
                mAlteredFiles[mBinding.itemsPager.currentItem] = newFile.absolutePath
                Utils.log("applying filter..." + filter.name + " new file : " + newFile.absolutePath)
            } catch (e: FileNotFoundException) {
                Utils.log("exception applying filter... " + e.message)
                e.printStackTrace()
            }
            // Dismissing the progress dialog and rebinding must happen on the main thread.
            runOnUiThread {
                dismissCustomProgress()

                mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)

            }
        }
        val thread = Thread(runnable)
        thread.start()
    }

    class FilterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mImage: ImageView = itemView.findViewById(R.id.attachment_item)
        var mName: TextView = itemView.findViewById(R.id.attachment_name)
        var mTime: TextView = itemView.findViewById(R.id.file_date)
        var mFileInfo: TextView = itemView.findViewById(R.id.file_info)
        var mFileName: String? = null
        var mMime: String? = null
        var mPosition = 0
        var mCardView: CardView = itemView.findViewById(R.id.cardview)
        /**
         * The !! makes holder construction throw if the inflated layout lacks item_options.
         */
        var mItemOptions = itemView.findViewById<View>(R.id.item_options)!!
        var mMenuOptions: View = itemView.findViewById(R.id.options)

        init {
            mImage.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            v.id
        }

    }

    fun rotateRight() {
        // mRotationInProgress is set in onPreExecute and cleared in onPostExecute, or by
        // secondaryRotate once a separate original is written, so a tap while a rotation runs is
        // ignored rather than queued.
        if (!mRotationInProgress) {
            RotateTask().execute()
        }
    }

    /**
     * Same guard as rotateRight. The direction is switched off before execute so background work
     * sees -90 degrees.
     */
    fun rotateLeft() {
        if (!mRotationInProgress) {
            val task = RotateTask()
            task.mRotateRight = false
            task.execute()
        }
    }

    /**
     * Rotates the current page off the main thread. The displayed file is rotated here, and a
     * separately filtered page's original is rotated too, so later filters, which read the
     * original, come out in the same orientation.
     */
    inner class RotateTask : AsyncTask<Void?, Void?, Boolean>() {
        var mRotateRight = true
        override fun onPreExecute() {
            if (mRotateRight) {
                showProgress(Style.WANDERING_CUBES, getString(R.string.rotating), false)
            } else {
                showProgress(null, getString(R.string.rotating), false)
            }
            mRotationInProgress = true
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            val originalFile = mFiles[mBinding.itemsPager.currentItem]
            val alteredFile = mAlteredFiles[mBinding.itemsPager.currentItem]
            // Positive degrees in Matrix.postRotate turn the image clockwise on screen. A
            // 1000x1500 page becomes 1500x1000 either way.
            val rotate = if (!mRotateRight) -90f else 90f
            rotateImage(alteredFile, rotate)
            // Equal paths mean no filter has been applied and the single file is already rotated.
            // Rotating it again would turn it twice.
            if (!TextUtils.equals(originalFile, alteredFile)) {
                secondaryRotate(originalFile, rotate)
                // True tells onPostExecute that the original is still turning.
                return true
            }
            return false
        }

        override fun onPostExecute(originalTurning: Boolean) {
            mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
            dismissCustomProgress()
            // An original still turning on its own thread keeps further rotations out until it is
            // written; that thread clears the guard.
            if (!originalTurning) {
                mRotationInProgress = false
            }
            logEvent("ROTATE")
            super.onPostExecute(originalTurning)
        }

        /**
         * Overwrites the file in place. If loadBitmap returns null, the file is left untouched.
         * The last argument of createBitmap enables bilinear filtering during the rotation.
         */
        fun rotateImage(file: String, rotate: Float) {
            val bmp = loadBitmap(file)
            if (bmp != null) {
                val scaledBitmap: Bitmap
                val scaledMatrix = Matrix()
                scaledMatrix.postRotate(rotate)
                Utils.log(
                    "Initial size : " + File(file).length() + " width : " + bmp.width
                            + " height : " + bmp.height
                )
                scaledBitmap =
                    Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, scaledMatrix, true)
                // Only the rotated copy is written, so the source pixels are released before
                // compressing.
                bmp.recycle()
                try {
                    FileOutputStream(file).use { fos ->
                        scaledBitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            100, fos
                        )
                    }
                    Utils.log(
                        "After rotate size : " + File(file).length() + " width : " + scaledBitmap.width
                                + " height : " + scaledBitmap.height
                    )
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            Utils.log("First rotate complete")
        }


    }

    /**
     * Does the same in-place rotation on its own thread. It clears the rotation guard even when
     * the bitmap fails to load, so rotations cannot stay blocked.
     */
    fun secondaryRotate(file: String, rotation: Float) {
        val runnable = Runnable {
            val scaledBitmap: Bitmap
            val bitmap = loadBitmap(file)
            if (bitmap != null) {
                val scaledMatrix = Matrix()
                scaledMatrix.postRotate(rotation)
                Utils.log(
                    "Initial size : " + File(file).length() + " width : " + bitmap.width
                            + " height : " + bitmap.height
                )
                scaledBitmap =
                    Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, scaledMatrix, true
                    )
                bitmap.recycle()
                try {
                    FileOutputStream(file).use { fos -> scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                Utils.log("Secondary rotate complete")
            }
            // The rotation that started this thread left the guard to it.
            mRotationInProgress = false
        }
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * VISIBLE is set only when the slide-up ends. Until then the panel still counts as hidden for
     * the back, toggle and background checks.
     */
    fun animateShowFilters() {
        val slideUp =
            AnimationUtils.loadAnimation(
                this, R.anim.slide_up
            )
        val appear =
            AnimationUtils.loadAnimation(
                this,
                R.anim.appear
            )
        slideUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mBinding.filterRecycler.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        appear.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mBinding.filtersBg.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mBinding.filterRecycler.startAnimation(slideUp)
        mBinding.filtersBg.startAnimation(appear)
    }

    /**
     * When the slide-down ends, the panel is GONE, the thumbnail list and manager are emptied, and
     * a fresh adapter is attached, so the next opening starts from no items.
     */
    fun animateHideFilters() {
        val slideDown =
            AnimationUtils.loadAnimation(
                this,
                R.anim.slide_down
            )
        val disappear =
            AnimationUtils.loadAnimation(
                this,
                R.anim.disappear
            )
        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mBinding.filterRecycler.visibility = View.GONE
                //Clear filter adapter
                thumbnailItemList.clear()
                mFilterAdapter = FilterAdapter()
                mBinding.filterRecycler.adapter = mFilterAdapter
                mFilterAdapter.notifyDataSetChanged()
                MyThumbnailsManager.clearThumbs()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        disappear.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mBinding.filtersBg.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mBinding.filterRecycler.startAnimation(slideDown)
        mBinding.filtersBg.startAnimation(disappear)
    }

    /**
     * Clears old items, then scales the page to fit the square card on a worker thread. With
     * mFilterItemHeight 200, a 3000x2000 page gives 200x133 (integer division), a 2000x3000 page
     * gives 133x200, and a square page takes the else branch and gives 200x200.
     */
    fun prepareThumbnail(src: String) {
        thumbnailItemList.clear()
        mFilterAdapter.notifyDataSetChanged()
        val runnable = Runnable {
            val bitmap = loadBitmap(src)
            if (bitmap != null) {
                val maxHeight: Int = mFilterItemHeight
                val maxWidth: Int = mFilterItemHeight
                val height = bitmap.height
                val width = bitmap.width
                var finalWidth = maxWidth
                var finalHeight = maxHeight
                if (bitmap.width > bitmap.height) {
                    finalHeight = maxWidth * bitmap.height / bitmap.width
                } else {
                    finalWidth = maxHeight * bitmap.width / bitmap.height
                }
                mThumbWidth = finalWidth
                mThumbHeight = finalHeight
                Utils.log("maxWidth " + finalWidth + " maxHeight " + finalHeight)
                Utils.log("bmpWidth $width bmpHeight $height")
                val bitmapThumb = Bitmap.createScaledBitmap(
                    bitmap,
                    finalWidth, finalHeight, false
                )
                // The first entry is the unfiltered "normal" preview. One entry per filter pack
                // item follows, all sharing the same thumbnail bitmap.
                val item = ThumbnailItem()
                item.image = bitmapThumb
                item.filterName = getString(R.string.filter_normal)
                MyThumbnailsManager.addThumb(item)
                val filterList = MyFilterPack.getFilterPack(this)
                for (filter in filterList) {
                    val filterItem = ThumbnailItem()
                    filterItem.image = bitmapThumb
                    filterItem.filter = filter
                    filterItem.filterName = filter.name
                    MyThumbnailsManager.addThumb(filterItem)
                }
                // The list processed by MyThumbnailsManager becomes the adapter data.
                thumbnailItemList.addAll(MyThumbnailsManager.processThumbs(this))
            }
            // If the page fails to load, the list stays empty but the panel still opens.
            Utils.log("total thumnails " + thumbnailItemList.size)
            runOnUiThread {
                dismissCustomProgress()
                animateShowFilters()
                mFilterAdapter.notifyDataSetChanged()
            }
        }
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Runs only when the intent carries a document "id". It writes the original file names, each
     * followed by "|", plus the current time. For example, /a/p1.jpg and /a/p2.jpg give
     * "p1.jpg|p2.jpg|".
     */
    fun addFileToDocument() {
        val docId = intent?.getStringExtra("id") ?: return
        var pages = ""
        mFiles.forEach {
            pages += File(it).name + "|"
        }
        val dbManager = NewDBManager(this)
        dbManager.updateFilesInDocument(docId, pages, System.currentTimeMillis())
    }
}
