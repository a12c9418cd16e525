/*
 * Shows a document's page images in a swipeable pager and lets the user edit, rotate, delete,
 * share or export whichever page is on screen. The page paths come from the launching intent and
 * are held in mFiles, and the pager position is an index into that list, so every action works on
 * mFiles[currentItem]. Editing screens are started for a result. When they return, the pager is
 * rebound and the caller's result is refreshed with the "added" flag. Actions that add or remove
 * pages also rewrite the document's stored file list through addFileToDocument. Rotation and
 * single-page PDF export run in AsyncTasks that rebind the pager or share the output when they
 * finish, and a generated PDF's path is kept so the file is deleted in onDestroy.
 */
package mobile.scanner.pdf.activity

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.Style
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.scanlibrary.ScanActivity

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.NewDBManager
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityFilePagerBinding

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class FilePagerActivity : BaseActivity() {
    lateinit var mBinding: ActivityFilePagerBinding
    /**
     * Page file paths in pager order. FileAdapter reads this list directly and the pager position
     * indexes into it, so every change to it must be followed by a notify call on mFileAdapter.
     */
    var mFiles: ArrayList<String> = arrayListOf()
    lateinit var mFileAdapter: FileAdapter
    /**
     * True while the toolbar and bottom button bar are hidden. Only checkSystemUI changes it.
     */
    var mFullScreen = false
    lateinit var mProgressDialog: ProgressDialog
    /**
     * Becomes true once a new page has been inserted during this visit. It is sent back as the
     * "added" extra in every result this activity sets, so a later edit does not hide an earlier
     * insertion.
     */
    var mFileAddedFlag = false
    /**
     * One listener shared by every page's PhotoView, so tapping any image toggles full-screen
     * mode.
     */
    var mPhotoTap: PhotoViewAttacher.OnPhotoTapListener? = null
    /**
     * Path of the last PDF built for sharing. It stays empty until SinglePdfMaker finishes and is
     * deleted in onDestroy.
     */
    var mCreatedFile: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityFilePagerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_doc_files, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back first leaves full-screen mode and only closes the screen when the bars are already
     * visible.
     */
    override fun onBackPressed() {
        if (mFullScreen) {
            checkSystemUI()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_delete -> {
                confirmFileDelete()
            }
            R.id.menu_edit_canvas -> {
                launchSketch()
            }
            R.id.menu_anti_counterfeit -> {
                launchImageAntiCounter()
            }
            R.id.menu_filters -> {
                launchFilters()
            }
            R.id.menu_share -> {
                showShareOptions()
            }
            R.id.menu_gallery_save -> {
                // On API 28 and lower the page is copied into the public Pictures folder, which
                // needs the write permission. A true result from requestWritePermission defers the
                // copy to onRequestPermissionsResult, which runs it once the permission is held.
                // Newer versions insert the page through MediaStore instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    //do filesystem
                    if (!requestWritePermission(PERMISSION_WRITE_EXTERNAL)) {
                        saveImageToGalleryLegacy()
                    }
                } else {
                    //do scoped storage
                    saveImageToGallery()
                }
            }
        }
        // Every handled item still falls through, and the superclass's return value is used.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        deltempFile()
        super.onDestroy()
    }

    /**
     * Removes the temporary PDF made for sharing, if one was created and still exists.
     */
    fun deltempFile() {
        if (!TextUtils.isEmpty(mCreatedFile)) {
            val temp = File(mCreatedFile)
            if (temp.exists()) {
                temp.delete()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The actual permission state is checked again here rather than reading grantResults.
        if (requestCode == PERMISSION_WRITE_EXTERNAL) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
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
        if (requestCode == ACTIVITY_FILTERS || requestCode == ACTIVITY_SECOND_CROP || requestCode == ACTIVITY_ADD_TEXT || requestCode == ACTIVITY_PAINT || requestCode == ACTIVITY_CANVAS) {
            if (resultCode == RESULT_OK) {
                // These editors rewrite the current file in place, so rebinding is enough to show
                // the change. The result keeps the "added" flag of an earlier copy in this visit.
                mFileAdapter.notifyDataSetChanged()
                setResult(RESULT_OK, Intent().putExtra("added", mFileAddedFlag))
            }
        } else if (requestCode == ACTIVITY_DS_EDITOR) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, Intent().putExtra("added", mFileAddedFlag))
                val uri = data?.data
                if (uri != null) {
                    Utils.log("uri : ${uri}")
                }
                Utils.log("output folder : ${cacheDir.list().size}")
                val outputs = cacheDir.listFiles()
                if (outputs != null) {
                    for (output in outputs) {
                        Utils.log("file : ${output.absolutePath}")
                    }
                }
            }
        } else if (requestCode == ACTIVITY_ANTI_COUNTERFEIT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The anti-counterfeit screen reports whether it overwrote the page or wrote a new
                // file.
                val overWrite = data?.getBooleanExtra("overwrite", false)
                val file = data?.getStringExtra("file")
                val newFile = data?.getStringExtra("newfile")
                // For a new file, the path is inserted right after the first page equal to the
                // source. For example, pages [a, b, c] with source b become [a, b, new, c], and
                // the pager then jumps to the new page.
                if (!overWrite!!) {
                    mFileAddedFlag = true
                    for ((index, f) in mFiles.withIndex()) {
                        if (TextUtils.equals(f, file)) {
                            mFiles.add(index + 1, newFile!!)
                            break
                        }
                    }
                    mFileAdapter.notifyDataSetChanged()
                    mBinding.itemsPager.setCurrentItem(mFiles.indexOf(newFile))
                    updateSubtitle()
                    // Stores the new page order so the document includes the added file.
                    addFileToDocument()
                } else {
                    mFileAdapter.notifyDataSetChanged()
                }
                val output = Intent()
                output.putExtra("added", mFileAddedFlag)
                setResult(RESULT_OK, output)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Copies the intent's page list, finds the start page, wires the pager and buttons, and must
     * run before any page is shown.
     */
    fun init() {
        setSupportActionBar(mBinding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = intent?.getStringExtra("title")
        val files = intent?.getStringArrayListExtra("files")!!
        for (file in files) {
            mFiles.add(file)
        }
        Utils.log("total files : ${files.size}")
        intent?.getStringExtra("path")
        val startFile = intent?.getStringExtra("start")
        mFileAdapter = FileAdapter()
        var startIndex = 0
        // Keeps the last index whose path equals "start". If nothing matches or "start" is absent,
        // startIndex stays 0 and the first page opens.
        for (index in 0 until mFiles.size) {
            if (TextUtils.equals(startFile, mFiles[index])) {
                startIndex = index
            }
        }

        // Assigned before the adapter is attached so that the first bound pages already get the
        // tap listener.
        mPhotoTap = PhotoViewAttacher.OnPhotoTapListener { _, _, _ ->
            checkSystemUI()
        }
        mBinding.itemsPager.adapter = mFileAdapter
        // Jumps without animation, so the pager opens directly on the requested page.
        mBinding.itemsPager.setCurrentItem(startIndex, false)
        mBinding.itemsPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Keeps the "n/total" subtitle in step with swipes.
            override fun onPageSelected(position: Int) {
                updateSubtitle()
                super.onPageSelected(position)
            }
        })
        mBinding.rotateRight.setOnClickListener {
            rotateRight()
        }
        mBinding.edit.setOnClickListener {
            launchImageEditor()
        }
        mBinding.freeCrop.setOnClickListener {
            secondaryCrop()
        }
        mBinding.paint.setOnClickListener {
            launchBrush()
        }
        mBinding.fullScreen.setOnClickListener {
            checkSystemUI()
        }
        updateSubtitle()
        setAdHolder(mBinding.adHolder)
    }

    private fun launchSketch() {
        var intent = Intent(this, DrawingActivity::class.java)
        // The sketch screen receives the current page under "path", while the other editors use
        // "file".
        val file = mFiles[mBinding.itemsPager.currentItem]
        intent.putExtra("path", file)
        startActivityForResult(intent, ACTIVITY_CANVAS)
    }

    private fun launchImageAntiCounter() {
        val currentFilePath = mFiles[mBinding.itemsPager.currentItem]
        val antiCounterfeit = Intent(this, ImageAntiCounterfeitActivity::class.java)
        antiCounterfeit.putExtra("file", currentFilePath)
        startActivityForResult(antiCounterfeit, ACTIVITY_ANTI_COUNTERFEIT_IMAGE)
    }

    fun launchBrush() {
        val currentFilePath = mFiles[mBinding.itemsPager.currentItem]
        val paint = Intent(this, ImagePaintActivity::class.java)
        paint.putExtra("file", currentFilePath)
        startActivityForResult(paint, ACTIVITY_PAINT)

    }

    fun launchAddText() {
    }

    fun launchUCropEditor() {
    }

    fun launchImageEditor() {
    }

    private fun checkSystemUI() {
        Utils.log("full screen")
        mFullScreen = !mFullScreen
        if (mFullScreen) {
            hideSystemUI()
        } else {
            showSystemUI()
        }
    }

    private fun showSystemUI() {
        mBinding.buttons.visibility = View.VISIBLE
        supportActionBar!!.show()
    }

    private fun hideSystemUI() {
        mBinding.buttons.visibility = View.GONE
        supportActionBar!!.hide()
    }


    /**
     * Passes replace=true so the filter screen writes its output over the current file.
     */
    private fun launchFilters() {
        var currentFilePath = mFiles[mBinding.itemsPager.currentItem]
        val filters = Intent(this, FiltersActivity::class.java)
        filters.putExtra("file", currentFilePath)
        filters.putExtra("replace", true)
        startActivityForResult(filters, ACTIVITY_FILTERS)
    }

    /**
     * Copies the current page into Pictures/<app name>. If that name is already taken there, a
     * random UUID is prefixed, for example page.jpg becomes <uuid>page.jpg, so the existing
     * gallery file is kept. The media scan makes the copy visible to gallery apps.
     */
    private fun saveImageToGalleryLegacy() {
        val picturesDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val appDir = File(picturesDir, getString(R.string.app_name))
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        val rawFile = File(mFiles[mBinding.itemsPager.currentItem])
        if (rawFile.exists()) {
            var galleryFile = File(appDir, rawFile.name)
            if (galleryFile.exists()) {
                galleryFile = File(appDir, UUID.randomUUID().toString() + rawFile.name)
            }
            Utils.copyFile(
                mFiles[mBinding.itemsPager.currentItem],
                galleryFile.absolutePath
            )
            Utils.log("src : ${mFiles[mBinding.itemsPager.currentItem]} dest : ${galleryFile.absolutePath}")
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show()
            MediaScannerConnection.scanFile(
                this, arrayOf(galleryFile.absolutePath), null
            ) { _, _ -> }
        } else {
            Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates a pending MediaStore image entry, streams the page file into it, then clears
     * IS_PENDING so that other apps can see it.
     */
    private fun saveImageToGallery() {
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val picturesDir = Environment.DIRECTORY_PICTURES
        // This is a relative path built from the directory name alone, so RELATIVE_PATH becomes
        // "Pictures/<app name>/" rather than an absolute location.
        val appDir = File(picturesDir, getString(R.string.app_name))
        val rawFile = File(mFiles[mBinding.itemsPager.currentItem])
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, rawFile.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.SIZE, rawFile.length())
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "$appDir/")
        // Keeps the entry hidden from other apps while its bytes are being written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        val item = contentResolver.insert(collection, values)
        try {
            contentResolver.openOutputStream(item!!, "w").use { outputStream ->
                var len: Int
                val buffer = ByteArray(512)
                FileInputStream(rawFile).use { input ->
                    while (input.read(buffer, 0, buffer.size).also { len = it } > 0) {
                        outputStream?.write(buffer, 0, len)
                    }
                }
            }
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show()
        } catch (ex: FileNotFoundException) {
            Toast.makeText(this, "Failed to save", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }
        // Only IS_PENDING is sent in the update, so the other columns written at insert stay
        // unchanged.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        contentResolver.update(item!!, values, null, null)
    }

    private fun showShareOptions() {
        val options = arrayOf<CharSequence>(
            getString(R.string.share_as_image),
            getString(R.string.share_as_pdf)
        )
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.share_single_image))
        // Option 0 shares the image file itself. Option 1 builds a one-page PDF in the background
        // and shares that.
        builder.setItems(options) { _, position ->
            if (position == 0) {
                shareCurrentImage()
            } else if (position == 1) {
                SinglePdfMaker().execute(mFiles[mBinding.itemsPager.currentItem])
            }
        }
        builder.show()
    }

    fun shareCurrentImage() {
        shareFile(File(mFiles[mBinding.itemsPager.currentItem]).absolutePath, "image/*")
    }

    fun secondaryCrop() {
        var currentFilePath = mFiles[mBinding.itemsPager.currentItem]
        val cropPage = Intent(this, ScanActivity::class.java)
        cropPage.putExtra("file", currentFilePath)
        startActivityForResult(cropPage, ACTIVITY_SECOND_CROP)
    }

    /**
     * Deletion runs only after the user confirms it in this dialog.
     */
    private fun confirmFileDelete() {
        showError(
            getString(R.string.confirm_delete_message),
            getString(R.string.confirm_remove_message),
            getString(R.string.menu_delete),
            { _, _ -> deleteCurrentFile() },
            getString(R.string.cancel),
            null,
            true
        )
    }

    /**
     * Removes the first occurrence of the current path from the list, deletes the file on disk,
     * records the deletion in the database and rewrites the document's file list. It then reports
     * the change to the caller.
     */
    fun deleteCurrentFile() {
        val currentFilePath = mFiles[mBinding.itemsPager.currentItem]
        mFiles.remove(currentFilePath)
        val file = File(currentFilePath)
        if (file.exists()) {
            file.delete()
        }
        val database = NewDBManager(this)
        database.addDeleted(currentFilePath, 3, System.currentTimeMillis())
        addFileToDocument()
        setResult(RESULT_OK, Intent().putExtra("added", mFileAddedFlag))
        if (mFiles.size > 0) {
            // At this point currentItem still holds the removed position, which is why it is the
            // index given to the adapter.
            mFileAdapter.notifyItemRemoved(mBinding.itemsPager.currentItem)
            updateSubtitle()
        } else {
            // With no pages left there is nothing to show, so the screen closes with the result
            // already set.
            finish()
        }
    }

    /**
     * Shows the 1-based position over the page count, for example the third of five pages reads
     * "3/5".
     */
    fun updateSubtitle() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.subtitle =
                "${mBinding.itemsPager.currentItem + 1}/${mFiles.size}"
        }
    }

    /**
     * The task takes the path at call time, so swiping during the rotation still rotates the page
     * that was shown when the button was pressed.
     */
    fun rotateRight() {
        val task = RotateRightTask()
        task.mPath = mFiles[mBinding.itemsPager.currentItem]
        task.execute()
    }

    /**
     * Joins the file names, not full paths, each followed by '|', for example [/x/a.jpg, /x/b.jpg]
     * gives "a.jpg|b.jpg|". The result is stored with the current time under the intent's "id",
     * which must be present or the !! throws.
     */
    fun addFileToDocument() {
        val id = intent?.getStringExtra("id")!!
        var allFiles = ""
        mFiles.forEach { path ->
            allFiles += "${File(path).name}|"
        }
        val time = System.currentTimeMillis()
        val database = NewDBManager(this)
        database.updateFilesInDocument(id, allFiles, time)
    }

    /**
     * Rotates one image file in place on a background thread, then rebinds the pager. mPath must
     * be set before execute.
     */
    inner class RotateRightTask : AsyncTask<Void, Void, Boolean>() {

        var mPath: String = ""
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            val bmp = BitmapFactory.decodeFile(mPath)
            val matrix = Matrix()
            // A positive angle turns the image clockwise, and the true filter flag smooths the
            // result. Width and height swap, so a 1000x1500 page becomes 1500x1000.
            matrix.postRotate(90f)
            Utils.log("Initial size : ${File(mPath).length()} width : ${bmp.width} height : ${bmp.height}")
            val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            bmp.recycle()
            try {
                // Writes JPEG at quality 100 over the source path, so the rotation is permanent.
                FileOutputStream(mPath).use { out -> rotated.compress(Bitmap.CompressFormat.JPEG, 100, out) }
                Utils.log("After rotate size : ${File(mPath).length()} width : ${rotated.width} height : ${rotated.height}")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return false
        }

        override fun onPostExecute(result: Boolean?) {
            // Rebinding reloads the rewritten file because the image signature changes with its
            // modification time.
            mFileAdapter.notifyDataSetChanged()
            super.onPostExecute(result)
        }
    }

    /**
     * Holds the zoomable image view for one page.
     */
    class DocViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var mImage: PhotoView = view.findViewById(R.id.doc_item)

        override fun onClick(view: View) {
            when (view.id) {

            }
        }
    }

    inner class FileAdapter : RecyclerView.Adapter<DocViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val viewItem = layoutInflater.inflate(R.layout.doc_item, parent, false)
            return DocViewHolder(viewItem)
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
            // The signature is keyed on the file's modification time. A page rewritten in place by
            // rotation or an editor therefore misses Glide's cache and shows its new content, and
            // a tenth-size thumbnail appears first while the full image loads.
            Glide.with(this@FilePagerActivity).load("file://${mFiles[position]}")
                .thumbnail(0.1f)
                .signature(ObjectKey(File(mFiles[position]).lastModified()))
                .into(holder.mImage)
            // Every page gets the same shared listener so a tap toggles full screen on any page.
            holder.mImage.setOnPhotoTapListener(mPhotoTap)
        }

        override fun getItemCount(): Int {
            return mFiles.size
        }
    }

    /**
     * Builds a PDF from the single page path passed to execute, showing a progress indicator while
     * it works, then shares the result.
     */
    inner class SinglePdfMaker : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            showProgress(Style.FOLDING_CUBE, getString(R.string.preparing_pdf))
            super.onPreExecute()
        }

        override fun doInBackground(vararg paths: String?): String {
            val pages: ArrayList<String> = ArrayList()
            // generatePDFinHaru takes a list, so the one page is wrapped in a list here.
            pages.add(paths[0]!!)
            return generatePDFinHaru(pages, mSP)
        }

        override fun onPostExecute(result: String?) {
            dismissCustomProgress()
            // An empty result shares nothing. A non-empty path is remembered for deletion in
            // onDestroy even if the file turns out to be missing.
            if (!TextUtils.isEmpty(result)) {
                val pdf = File(result!!)
                mCreatedFile=result
                if (pdf.exists()) {
                    shareFile(result, "application/pdf")
                }
            }
            super.onPostExecute(result)
        }
    }
}
