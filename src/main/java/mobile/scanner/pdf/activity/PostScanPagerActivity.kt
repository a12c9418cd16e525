/*
 * Shows a list of scanned page images in a swipeable pager and lets the user rotate, filter, crop,
 * retake, delete, share, save or mark pages before returning the list. Two index-aligned lists
 * drive it: mFiles holds each page's source path and mAlteredFiles holds the version shown and
 * returned, and every edit acts on the pager's current item. Filters run in stages:
 * prepareThumbnail builds previews off the UI thread, FilterAdapter shows them, and a tap hides
 * the strip and calls applyFilter, which writes a new file into mAlteredFiles. Rotation goes
 * through RotateTask, guarded by mRotationInProgress. Child screens report back through
 * onActivityResult, which refreshes the current page, and returnResult hands mAlteredFiles to the
 * caller.
 */
package mobile.scanner.pdf.activity

import android.Manifest
import android.app.Activity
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
import com.safedk.android.utils.Logger
import com.scanlibrary.ScanActivity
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
import mobile.scanner.pdf.Utils.Companion.copyFile
import mobile.scanner.pdf.Utils.Companion.log
import mobile.scanner.pdf.camera.activities.MainScanActivity
import mobile.scanner.pdf.databinding.ActivityPostScanPagerBinding

import uk.co.senab.photoview.PhotoView

/**
 * Expects a "files" string-list extra with at least one path, and optionally an "id" extra naming
 * the stored document the pages belong to.
 */
class PostScanPagerActivity : BaseActivity() {
    lateinit var mBinding: ActivityPostScanPagerBinding
    var mMode: Int = 0
    /**
     * Records the page index at the moment the retake screen is opened.
     */
    var mRetakePosition = 0
    var mFullScreen = false
    /**
     * Rotation guard. RotateTask.onPreExecute sets it, and either onPostExecute or the
     * secondaryRotate thread clears it. rotateLeft and rotateRight do nothing while it is true.
     */
    var mRotationInProgress = false
    /**
     * Set by prepareThumbnail to the scaled preview size, then applied to every image in the
     * filter strip.
     */
    var mThumbWidth: Int = 0
    var mThumbHeight: Int = 0
    /**
     * Source path of each page. mAlteredFiles must stay the same length with matching indices,
     * since code reads both lists at the pager's current item.
     */
    var mFiles: ArrayList<String> = arrayListOf()
    /**
     * Latest edited version of each page. It starts equal to mFiles and diverges only when a
     * filter writes a new file.
     */
    var mAlteredFiles: ArrayList<String> = arrayListOf()
    lateinit var mFileAdapter: FileAdapter
    /**
     * Filled by the thumbnail thread and cleared both before each rebuild and when the strip
     * closes.
     */
    var thumbnailItemList: ArrayList<ThumbnailItem> = arrayListOf()
    lateinit var mFilterAdapter: FilterAdapter
    /**
     * Side length of each square filter card, and also the target length of a preview's longer
     * side.
     */
    var mFilterItemHeight: Int = 0
    /**
     * If non-empty, onDestroy deletes the file at this path.
     */
    var mCreatedFile = ""
    /**
     * Maps a position, as a string, to the PhotoView last bound there; each bind replaces the
     * entry.
     */
    var mImageMap = HashMap<String, ImageView>()
    /**
     * Becomes true once an anti-counterfeit result inserts a new page, and is reported to the
     * caller as the "added" extra.
     */
    var mFileAddedFlag = false

    /**
     * Runs in the instance initializer, so the library is in place before any filter is built;
     * repeat loads in the same process are ignored by the runtime.
     */
    init {
        // native library used by the photo filters
        System.loadLibrary("NativeImageProcessor")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPostScanPagerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // May finish the activity at once when no files were passed.
        this.init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rotate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Checks run in order: an open filter strip only closes, an empty page list leaves directly,
     * and anything else asks before discarding.
     */
    override fun onBackPressed() {
        if (mBinding.filterRecycler.visibility == View.VISIBLE) {
            animateHideFilters()
        } else if (mFiles.size == 0) {
            super.onBackPressed()
        } else {
            confirmDiscard()
        }
    }

    /**
     * The home arrow follows the same order as onBackPressed. Only the finish branch returns
     * early; every other item falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (mBinding.filterRecycler.visibility == View.VISIBLE) {
                    animateHideFilters()
                } else if (mFiles.size == 0) {
                    this.finish()
                    return true
                } else {
                    confirmDiscard()
                }
            }
            R.id.menu_rotate_left -> {
                rotateLeft()
            }
            R.id.menu_rotate_right -> {
                rotateRight()
            }
            R.id.menu_delete -> {
                confirmFileDelete()
            }
            R.id.menu_share -> {
                shareDocFiles()
            }
            R.id.menu_anti_counterfeit -> {
                launchImageAntiCounter()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Removes the temporary file before the activity goes away.
        deltempFile()
        super.onDestroy()
    }

    fun deltempFile() {
        if (!TextUtils.isEmpty(mCreatedFile)) {
            val file = File(mCreatedFile)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Rechecks the live permission state rather than reading grantResults. On a grant it saves the
     * current page to the gallery; otherwise it shows a message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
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

    /**
     * Edit screens receive the current file path and rewrite it in place, so on success only the
     * current page is reloaded. RESULT_OK is then passed up so the caller knows pages changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACTIVITY_RETAKE) {
            if (resultCode == Activity.RESULT_OK) {
                replacePhoto(data?.getStringExtra("path"))
            }
        } else if (requestCode == ACTIVITY_SECOND_CROP || requestCode == ACTIVITY_ADD_TEXT || requestCode == ACTIVITY_PAINT || requestCode == ACTIVITY_CANVAS) {
            if (resultCode == Activity.RESULT_OK) {
                mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
                setResult(Activity.RESULT_OK)
            }
        } else if (ACTIVITY_ANTI_COUNTERFEIT_IMAGE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // With overwrite false the child wrote a separate file, which is inserted as a new
                // page; with true only a reload is needed. A missing extra makes the !! below
                // throw.
                val overwrite = data?.getBooleanExtra("overwrite", false)
                val originalPath = data?.getStringExtra("file")
                val newpath = data?.getStringExtra("newfile")
                if (!overwrite!!) {
                    mFileAddedFlag = true
                    // The new page goes right after its source. For example, with mFiles [a, b, c]
                    // and originalPath b, the lists become [a, b, new, c] and the pager moves to
                    // index 2. If no path matches, nothing is inserted and the pager stays put.
                    val size = mFiles.size
                    var added = mBinding.itemsPager.currentItem
                    for (i in 0 until size) {
                        if (TextUtils.equals(mFiles[i], originalPath)) {
                            mFiles.add(i + 1, newpath!!)
                            mAlteredFiles.add(i + 1, newpath)
                            added = i + 1
                            break
                        }
                    }
                    mFileAdapter.notifyDataSetChanged()
                    mBinding.itemsPager.setCurrentItem(added)
                    updateSubtitle()
                    // Stores the new page order in the document when an "id" extra is present.
                    addFileToDocument()
                } else {
                    mFileAdapter.notifyDataSetChanged()
                }
                // The "added" flag is sent for both the overwrite and insert branches, so it stays
                // true after any earlier insert.
                val resultData = Intent()
                resultData.putExtra("added", mFileAddedFlag)
                setResult(Activity.RESULT_OK, resultData)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both lists start as copies of the passed paths. The adapters are created only in the
     * non-empty branch, so the other branch must finish before any adapter is used.
     */
    fun init() {
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setUpFilterRecyclerView()
        val files = intent?.getStringArrayListExtra("files")
        if (files != null && files.size > 0) {
            for (file in files) {
                mFiles.add(file)
            }
            mAlteredFiles.addAll(mFiles)
            log("total files : " + files.size)
            intent?.getStringExtra("path")
            mFileAdapter = FileAdapter()
            mFilterAdapter = FilterAdapter()
            mBinding.filterRecycler.adapter = mFilterAdapter
            mBinding.itemsPager.adapter = mFileAdapter
            // Keeps the "n/total" subtitle in step with swipes.
            mBinding.itemsPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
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
            this.setResult(Activity.RESULT_CANCELED)
            this.finish()
        }
    }

    /**
     * Shares the edited versions, not the sources. The FileProvider authority is the package name,
     * so the provider must be registered under that authority, with paths that cover these files.
     */
    fun shareDocFiles() {
        val uris = ArrayList<Uri>()
        for (file in mAlteredFiles) {
            uris.add(FileProvider.getUriForFile(this, packageName, File(file)))
        }
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.type = "*/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        safedkStartActivity(
            this,
            Intent.createChooser(
                shareIntent,
                getString(R.string.share)
            )
        )
    }

    /**
     * The strip scrolls horizontally. Its item size is read once from a dimension resource.
     */
    fun setUpFilterRecyclerView() {
        mFilterItemHeight = resources.getDimension(R.dimen.big_grid_width).toInt()
        mBinding.filterRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    fun initButtons() {
        mBinding.edit.setOnClickListener {
        }
        mBinding.delete.setOnClickListener {
            confirmFileDelete()
        }
        mBinding.retake.setOnClickListener {
            this.launchRetakePhoto()
        }
        mBinding.doneButton.setOnClickListener {
            returnResult()
        }
        mBinding.crop.setOnClickListener {
            secondaryCrop()
        }
        // The filters button toggles the strip, while a tap on the dimmed background can only
        // close it.
        mBinding.filters.setOnClickListener {
            if (mBinding.filterRecycler.visibility == View.GONE || mBinding.filterRecycler.visibility == View.INVISIBLE) {
                launchFilters()
            } else {
                animateHideFilters()
            }
        }
        mBinding.filtersBg.setOnClickListener {
            if (mBinding.filterRecycler.visibility == View.VISIBLE) {
                animateHideFilters()
            }
        }
    }

    /**
     * Previews are built from the source file, so a filter always starts from the unfiltered page.
     */
    fun launchFilters() {
        showProgress(Style.CUBE_GRID, getString(R.string.loading_filters))
        val source = mFiles[mBinding.itemsPager.currentItem]
        log("Preparing thum : $source")
        prepareThumbnail(source)
    }

    /**
     * Sends the source path. The result, possibly a new page, is handled in onActivityResult.
     */
    private fun launchImageAntiCounter() {
        val file = mFiles[mBinding.itemsPager.currentItem]
        val intent = Intent(this, ImageAntiCounterfeitActivity::class.java)
        intent.putExtra("file", file)
        safedkStartActivityForResult(
            this,
            intent,
            ACTIVITY_ANTI_COUNTERFEIT_IMAGE
        )
    }

    /**
     * Copies the current source page into the public Pictures folder, in a subfolder named after
     * the app.
     */
    private fun saveImageToGalleryLegacy() {
        val saveFolderParent: File = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val saveFolder = File(saveFolderParent, getString(R.string.app_name))
        if (!saveFolder.exists()) {
            saveFolder.mkdirs()
        }
        val src = File(mFiles[mBinding.itemsPager.currentItem])
        if (src.exists()) {
            var dest = File(saveFolder, src.name)
            // On a name clash a random UUID is prefixed. For example, an existing scan.jpg makes
            // the copy "<uuid>scan.jpg", so earlier saves are never overwritten.
            if (dest.exists()) {
                dest = File(saveFolder, UUID.randomUUID().toString() + src.name)
            }
            copyFile(mFiles[mBinding.itemsPager.currentItem], dest.absolutePath)
            log("src : " + mFiles[mBinding.itemsPager.currentItem] + " dest : " + dest.absolutePath);
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show()
            // Asks the media scanner to index the copy so gallery apps can list it; the completion
            // callback does nothing.
            val filesToScan = arrayOf(dest.absolutePath)
            MediaScannerConnection.scanFile(
                this, filesToScan, null
            ) { path, uri ->
            }
        } else {
            Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The crop screen edits the displayed version. The source is passed as "extrafile" only when a
     * filter made the two paths differ. "cleartemp" is false so the screen leaves temporary files
     * in place.
     */
    fun secondaryCrop() {
        val original = mFiles[mBinding.itemsPager.currentItem]
        val altered = mAlteredFiles[mBinding.itemsPager.currentItem]

        val intent = Intent(this, ScanActivity::class.java)
        intent.putExtra("cleartemp", false)
        if (!TextUtils.equals(original, altered)) {
            intent.putExtra("extrafile", original)
        }
        intent.putExtra("file", altered)
        log("Extra file $original")
        safedkStartActivityForResult(
            this,
            intent,
            ACTIVITY_SECOND_CROP
        )
    }

    /**
     * Deletion happens only after the user confirms in the dialog.
     */
    private fun confirmFileDelete() {
        showError(
            getString(R.string.confirm_delete_message),
            getString(R.string.confirm_remove_message),
            getString(R.string.menu_delete),
            { _, _ ->
                deleteCurrentFile()
            },
            getString(R.string.cancel), null, true
        )
    }

    /**
     * Finishing from here sets no result, so any edits are not passed back.
     */
    fun confirmDiscard() {
        showError(
            getString(R.string.confirm_discard),
            getString(R.string.confirm_discard_message),
            getString(R.string.discard),
            { _, _ ->
                this.finish()
            },
            getString(R.string.cancel), null
        )
    }

    /**
     * Removes the page from both lists at the same index and deletes both files from disk. When
     * the two paths are equal, the second delete finds nothing and returns false. Removing the
     * last page closes the screen.
     */
    fun deleteCurrentFile() {
        val path = mFiles.removeAt(mBinding.itemsPager.currentItem)
        File(path).delete()
        val alteredPath = mAlteredFiles.removeAt(mBinding.itemsPager.currentItem)
        File(alteredPath).delete()
        mFileAdapter.notifyItemRemoved(mBinding.itemsPager.currentItem)
        updateSubtitle()
        if (mFiles.size == 0) {
            this.finish()
        }
    }

    /**
     * Returns the edited versions in page order.
     */
    fun returnResult() {
        val result = Intent()
        result.putExtra("files", mAlteredFiles)
        setResult(Activity.RESULT_OK, result)
        this.finish()
    }

    fun launchRetakePhoto() {
        mRetakePosition = mBinding.itemsPager.currentItem
        val intent = Intent(this, MainScanActivity::class.java)
        intent.putExtra("mode", 1) //for retake
        safedkStartActivityForResult(
            this,
            intent,
            ACTIVITY_RETAKE
        )
    }

    /**
     * Replaces the page the pager shows now and deletes the old source file. Both lists then point
     * to the new photo, so any filter applied earlier is dropped. A null or missing path is
     * ignored.
     */
    fun replacePhoto(newPhoto: String?) {
        if (newPhoto != null) {
            val retakefile = File(newPhoto)
            if (retakefile.exists()) {
                val original = mFiles[mBinding.itemsPager.currentItem]
                File(original).delete()
                mFiles[mBinding.itemsPager.currentItem] = newPhoto
                mAlteredFiles[mBinding.itemsPager.currentItem] = newPhoto
                mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
            }
        }
    }

    fun updateSubtitle() {
        // One-based position over total. For example, the third of five pages shows "3/5".
        supportActionBar?.subtitle = (mBinding.itemsPager.currentItem + 1).toString() + "/" + mFiles.size
    }

    /**
     * Works on a background thread. It filters the source, never the previous altered file, so a
     * second filter replaces the first rather than stacking.
     */
    fun applyFilter(filter: Filter) {
        showProgress(Style.CUBE_GRID, getString(R.string.applying_filter))
        val thread = Thread {
            val original = mFiles[mBinding.itemsPager.currentItem]
            val filtered = filter.processFilter(loadBitmap(original))
            try {
                val originalFile = File(original)
                // The UUID prefix gives each filtered result a new name in the source's folder,
                // and the source stays untouched. For example, scan.jpg becomes "<uuid>scan.jpg".
                val id = UUID.randomUUID()
                val newFilename = id.toString() + originalFile.name
                val newFile = File(originalFile.parent, newFilename)
                FileOutputStream(newFile).use { out -> filtered.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                // Only a successful write changes the page. If the stream can't be opened the
                // altered path stays as it was, but the progress dialog is still dismissed below.
                mAlteredFiles[mBinding.itemsPager.currentItem] = newFile.absolutePath
                log("applying filter..." + filter.name + " new file : " + newFile.absolutePath)
            } catch (exception: FileNotFoundException) {
                log("exception applying filter... " + exception.message)
                exception.printStackTrace()
            }
            runOnUiThread {
                dismissCustomProgress()
                mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
            }
        }
        thread.start()
    }

    /**
     * Skipped while a rotation is running, so taps can't queue overlapping rewrites of the same
     * file.
     */
    fun rotateRight() {
        if (!mRotationInProgress) {
            RotateTask().execute()
        }
    }

    fun rotateLeft() {
        if (!mRotationInProgress) {
            val task = RotateTask()
            // Must be set before execute, because onPreExecute and doInBackground read it.
            task.mRotateRight = false
            task.execute()
        }
    }

    /**
     * Persists only file names, each followed by "|". For example, pages a.jpg and b.jpg are
     * stored as "a.jpg|b.jpg|". Without the "id" extra (pages not yet in a document) nothing is stored.
     */
    fun addFileToDocument() {
        val id = intent?.getStringExtra("id") ?: return
        var joinedFiles = ""
        // Names come from the source list, so files written by filters are not recorded here.
        for (filePath in mFiles) {
            joinedFiles += File(filePath).name + "|"
        }
        NewDBManager(this).updateFilesInDocument(id, joinedFiles, System.currentTimeMillis())
    }


    /**
     * Clears and refreshes the strip first so old previews disappear while the new ones are built.
     */
    fun prepareThumbnail(source: String) {
        thumbnailItemList.clear()
        mFilterAdapter.notifyDataSetChanged()
        val thread = Thread(Runnable {
            val wantedWidth = mFilterItemHeight
            val bitmap = loadBitmap(source)
            if (bitmap != null) {
                var maxWidth: Int
                var maxHeight: Int
                val bmpHeight = bitmap.height
                val bmpWidth = bitmap.width
                // The longer side is scaled to the card size and the other side keeps the aspect
                // ratio, truncated by integer division. For example, with a card of 200, a
                // 3000x4000 page gives 150x200, and a 4000x3000 page gives 200x150. A square page
                // takes the portrait branch.
                if (bitmap.width > bitmap.height) { //landscape image
                    maxWidth = wantedWidth
                    maxHeight = bitmap.height * wantedWidth / bitmap.width
                } else { //portrait image
                    maxHeight = wantedWidth
                    maxWidth = bitmap.width * wantedWidth / bitmap.height
                }
                mThumbWidth = maxWidth
                mThumbHeight = maxHeight
                log("maxWidth $maxWidth maxHeight $maxHeight")
                log("bmpWidth $bmpWidth bmpHeight $bmpHeight")
                val thumbImage = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false)
                /**add normal bitmap first */
                val thumbnailItem = ThumbnailItem()
                thumbnailItem.image = thumbImage
                thumbnailItem.filterName = getString(R.string.filter_normal)
                MyThumbnailsManager.addThumb(thumbnailItem)
                val filters = MyFilterPack.getFilterPack(this)
                for (filter in filters) {
                    val filterItem = ThumbnailItem()
                    filterItem.image = thumbImage
                    filterItem.filter = filter
                    filterItem.filterName = filter.name
                    MyThumbnailsManager.addThumb(filterItem)
                }
                // processThumbs turns the queued items into the list the adapter shows.
                thumbnailItemList.addAll(MyThumbnailsManager.processThumbs(this))
            }
            log("total thumnails " + thumbnailItemList.size)
            // If the bitmap could not be loaded the list stays empty, yet the strip is still
            // shown.
            runOnUiThread {
                dismissCustomProgress()
                animateShowFilters()
                mFilterAdapter.notifyDataSetChanged()
            }
        })
        thread.start()
    }

    /**
     * Visibility is set only when each animation ends. Until then, back and filter-button checks
     * still see the strip as hidden.
     */
    fun animateShowFilters() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        val animBg = AnimationUtils.loadAnimation(this, R.anim.appear)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mBinding.filterRecycler.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        animBg.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mBinding.filtersBg.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        mBinding.filterRecycler.startAnimation(anim)
        mBinding.filtersBg.startAnimation(animBg)
    }

    /**
     * When the slide ends, the strip is emptied and given a fresh adapter, and the thumbnail
     * manager is cleared, so the next opening rebuilds everything.
     */
    fun animateHideFilters() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.slide_down)
        val animBg = AnimationUtils.loadAnimation(this, R.anim.disappear)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mBinding.filterRecycler.visibility = View.GONE
                thumbnailItemList.clear()
                mFilterAdapter = FilterAdapter()
                mBinding.filterRecycler.adapter = mFilterAdapter
                mFilterAdapter.notifyDataSetChanged()
                MyThumbnailsManager.clearThumbs()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        animBg.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mBinding.filtersBg.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        mBinding.filterRecycler.startAnimation(anim)
        mBinding.filtersBg.startAnimation(animBg)
    }

    /**
     * Does the same rotation as RotateTask.rotateImage, but on its own thread for the source file.
     * It overwrites the file at JPEG quality 100.
     */
    fun secondaryRotate(path: String, degrees: Float) {
        val thread = Thread(Runnable {
            val bitmap = loadBitmap(path)
            if (bitmap != null) {
                val matrix = Matrix()
                matrix.postRotate(degrees)
                log("Initial size : " + File(path).length() + " width : " + bitmap.width + " height : " + bitmap.height)
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                // The source bitmap is freed once the rotated copy exists, to keep two full-size
                // pages from staying in memory.
                bitmap.recycle()
                try {
                    FileOutputStream(path).use { out -> rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                log("Secondary rotate complete")
            }
            // The rotation that started this thread left the guard to it.
            mRotationInProgress = false
        })
        thread.start()
    }

    /**
     * Each wrapper writes a fixed log line, ignores a null intent, and otherwise starts the
     * activity on the given instance.
     */
    companion object {
        @JvmStatic
        fun safedkStartActivityForResult(
            activity: PostScanPagerActivity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lmobile/scanner/pdf/activity/PostScanPagerActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun safedkStartActivity(
            activity: PostScanPagerActivity,
            intent: Intent?
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lmobile/scanner/pdf/activity/PostScanPagerActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }

    /**
     * onPreExecute sets the guard and shows progress on the UI thread. doInBackground rewrites the
     * displayed file and, when it differs, starts the source rotation. onPostExecute reloads the
     * page.
     */
    inner class RotateTask : AsyncTask<Void?, Void?, Boolean?>() {
        /**
         * Right is the default; the two directions also use different progress styles.
         */
        var mRotateRight = true

        override fun onPreExecute() {
            if (mRotateRight) {
                showProgress(
                    Style.WANDERING_CUBES,
                    getString(R.string.rotating),
                    false
                )
            } else {
                showProgress(null, getString(R.string.rotating), false)
            }
            mRotationInProgress = true
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            // The current page is read when the task runs, not when the menu item was tapped.
            val original = mFiles[mBinding.itemsPager.currentItem]
            val altered = mAlteredFiles[mBinding.itemsPager.currentItem]
            // A right turn is +90 degrees and a left turn is -90.
            val degrees = if (mRotateRight) 90f else -90f
            rotateImage(altered, degrees)
            // The source is rotated only when it is a different file. Otherwise the single shared
            // file would turn twice. True tells onPostExecute that the source is still turning.
            if (!TextUtils.equals(original, altered)) {
                secondaryRotate(original, degrees)
                return true
            }
            return false
        }

        override fun onPostExecute(sourceTurning: Boolean?) {
            mFileAdapter.notifyItemChanged(mBinding.itemsPager.currentItem)
            dismissCustomProgress()
            // A source still turning on its own thread keeps further rotations out until it is
            // written; that thread clears the guard.
            if (sourceTurning != true) {
                mRotationInProgress = false
            }
            logEvent("ROTATE")
            super.onPostExecute(sourceTurning)
        }

        /**
         * Overwrites the file at path with the rotated image, at JPEG quality 100. If the bitmap
         * can't be loaded, nothing is written but completion is still logged.
         */
        fun rotateImage(path: String, degrees: Float) {
            val bitmap = loadBitmap(path)
            if (bitmap != null) {
                val matrix = Matrix()
                matrix.postRotate(degrees)
                log("Initial size : " + File(path).length() + " width : " + bitmap.width + " height : " + bitmap.height)
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                bitmap.recycle()
                try {
                    FileOutputStream(path).use { out -> rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                    log("After rotate size : " + File(path).length() + " width : " + rotatedBitmap.width + " height : " + rotatedBitmap.height)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            Utils.log("First rotate complete")
        }


    }

    /**
     * Holds the zoomable page view for one pager item.
     */
    class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var mImage: PhotoView

        init {
            mImage = itemView.findViewById(R.id.doc_item)
        }

        override fun onClick(v: View) {
            when (v.id) {
            }
        }
    }

    /**
     * The item count and images come from mAlteredFiles, so the pager always shows the edited
     * versions.
     */
    inner class FileAdapter() : RecyclerView.Adapter<DocViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val itemView = layoutInflater.inflate(R.layout.doc_item, parent, false)
            return DocViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mAlteredFiles.size
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
            Glide.with(this@PostScanPagerActivity).load("file://" + mAlteredFiles[position])
                .thumbnail(0.1f)
                .signature(ObjectKey(File(mAlteredFiles[position]).lastModified()))
                .into(holder.mImage)
            mImageMap.remove(position.toString())
            mImageMap[position.toString()] = holder.mImage
        }
    }

    /**
     * Each card is a square of mFilterItemHeight, and the image inside uses the computed thumbnail
     * size. Tapping an item closes the strip and applies that item's filter to the current page.
     */
    inner class FilterAdapter() : RecyclerView.Adapter<FilterViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val itemView = layoutInflater.inflate(R.layout.doc_item_preview, null)
            return FilterViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return thumbnailItemList.size
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val thumbnailItem = thumbnailItemList[position]
            val cParams = holder.mCardView.layoutParams
            cParams.height = mFilterItemHeight
            cParams.width = mFilterItemHeight
            holder.mCardView.layoutParams = cParams
            val iParams = holder.mImage.layoutParams
            iParams.height = mThumbHeight
            iParams.width = mThumbWidth
            holder.mImage.layoutParams = iParams
            holder.mItemOptions.visibility = View.GONE
            holder.mImage.setImageBitmap(thumbnailItem.image)
            holder.mImage.scaleType = ImageView.ScaleType.FIT_XY
            holder.mImage.setOnClickListener {
                animateHideFilters()
                val filter = thumbnailItem.filter
                applyFilter(filter)
            }
        }
    }

    /**
     * Looks up the views of one preview card. FilterAdapter sizes the card and image and hides the
     * options view.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var mImage: ImageView = itemView.findViewById(R.id.attachment_item)
        var mName: TextView = itemView.findViewById(R.id.attachment_name)
        var mTime: TextView
        var mFileInfo: TextView
        var mItemOptions: View
        var mMenuOptions: View
        var mMime: String? = null
        var mFileName: String? = null
        var mPosition = 0
        var mCardView: CardView

        override fun onClick(v: View) {
            when (v.id) {
            }
        }

        init {
            mTime = itemView.findViewById(R.id.file_date)
            mFileInfo = itemView.findViewById(R.id.file_info)
            mCardView = itemView.findViewById(R.id.cardview)
            mItemOptions = itemView.findViewById(R.id.item_options)
            mMenuOptions = itemView.findViewById(R.id.options)
            // FilterAdapter's bind replaces this listener with its own click handler.
            mImage.setOnClickListener(this)
        }
    }
}
