/*
 * Shows the entries of the folder named by the "path" intent extra as a grid of thumbnails, and
 * lets the user make subfolders or start a camera capture or image pick from the menu. init sets
 * up the toolbar, grid and adapter, then starts DocLoader. DocLoader lists the folder on a worker
 * thread into mDocsArray, with folders first by name and then files newest first. Its
 * onPostExecute copies that list into the adapter on the main thread and refreshes the grid.
 * createFolder runs a fresh loader so the new folder shows up, and a camera capture waiting on
 * permission is started from onRequestPermissionsResult.
 */
package mobile.scanner.pdf.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.safedk.android.utils.Logger

import java.io.File
import java.util.Collections

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityDocsBinding
import mobile.scanner.pdf.model.DocItem

class DocFilesActivity : BaseActivity() {
    /**
     * Rebuilt by DocLoader's background thread and read in onPostExecute; the adapter keeps its
     * own copy, so the grid never draws from the list while it is being refilled.
     */
    var mDocsArray = ArrayList<DocItem>()
    lateinit var mBinding: ActivityDocsBinding
    private lateinit var mDocAdapter: DocAdapter
    lateinit var mFolderNameEditText: EditText
    /**
     * Set once in init from the "path" extra; every load lists it and new folders are made
     * directly inside it.
     */
    lateinit var mStartFolder: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before init, which reads the toolbar and recycler from it.
        mBinding = ActivityDocsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_files, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_camera ->
                if (requestCameraPermission(PERMISSION_CAM_SCAN)) {
                    // permission dialog pop up, wait for user selection then retry
                } else {
                    // Reached only when requestCameraPermission returns false; a capture started
                    // later from onRequestPermissionsResult uses ACTIVITY_SCAN_CLICK instead, so
                    // the result code depends on which path started it.
                    safedkStartActivityForResult(this, getTakePictureIntent(getExternalFilesDir("docs")!!), ACTIVITY_CAMERA_CLICK)
                }
            R.id.menu_gallery -> pickImage(ACTIVITY_PICK_IMAGE)
        }
        // Except for home, every branch falls through to the superclass call, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }


    fun init() {
        // The "path" extra is a precondition: the !! throws if the launching intent lacks it.
        mStartFolder = File(intent.getStringExtra("path")!!)

        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The layout manager and adapter are in place before the loader starts, so onPostExecute
        // always finds mDocAdapter initialized.
        setupRecyclerView()
        mDocAdapter = DocAdapter()
        mBinding.itemsRecycler.setAdapter(mDocAdapter)
        // A new DocLoader is made for each load because an AsyncTask instance can execute only
        // once.
        DocLoader().execute()
    }

    fun setupRecyclerView() {
        val colCount = Utils.calculateColumnCount(this, resources.getDimension(R.dimen.big_grid_width).toInt())
        mBinding.itemsRecycler.setLayoutManager(GridLayoutManager(this, colCount))
    }

    /**
     * Sorts newest first: with mLastModified 200 and 100 the first compare returns -1, so 200 goes
     * ahead. Both items need mLastModified set, or the !! throws; DocLoader sets it for files only
     * and uses this comparator only on files.
     */
    class DateComparator : Comparator<DocItem?> {
        override fun compare(o1: DocItem?, o2: DocItem?): Int {
            return if (o1?.mLastModified!! > o2?.mLastModified!!)
                -1
            else if (o1?.mLastModified!! < o2!!.mLastModified!!)
                1
            else
                0
        }
    }

    /**
     * Uses String.compareTo, which is case-sensitive, so "Zed" sorts before "apple" because
     * uppercase letters have lower code points. Both names must be non-null.
     */
    class NameComparator : Comparator<DocItem?> {
        override fun compare(o1: DocItem?, o2: DocItem?): Int {
            return o1?.name?.compareTo(o2?.name!!)!!
        }

    }

    private fun createFolderDialog() {
        mFolderNameEditText = EditText(this)
        mFolderNameEditText.layoutParams = LinearLayout.LayoutParams(-1, -1)
        val container = LinearLayout(this)
        container.addView(mFolderNameEditText);
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(30,
                0, 30, 0)
        // Replaces the MATCH_PARENT pair set above with full width, wrapped height and 30 pixel
        // side margins.
        mFolderNameEditText.layoutParams = params
        mFolderNameEditText.setText("")

        val alertDialog: AlertDialog = MaterialAlertDialogBuilder(this)
                .setTitle(R.string.new_folder)
                .setCancelable(true)
                .setView(container)
                .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    // Validate against empty folder name
                    if (TextUtils.isEmpty(mFolderNameEditText.getText().toString().trim { it <= ' ' })) {
                        Toast.makeText(this, getString(R.string.empty_folder), Toast.LENGTH_SHORT).show()
                    } else {
                        // The untrimmed text is passed on, so the trim only serves the empty
                        // check: "  " is rejected, but " A " makes a folder named " A ".
                        createFolder(mFolderNameEditText.getText().toString())
                    }
                }
                .setNegativeButton(getString(R.string.cancel), null).create()

        // Popup IME manually
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mFolderNameEditText.requestFocus()
        alertDialog.show();
    }

    /**
     * mkdir makes only the last path element, so a name like "a/b" needs "a" to already exist
     * inside mStartFolder. An existing folder is left as it is.
     */
    fun createFolder(folderName: String) {
        val f = File(mStartFolder, folderName)
        if (!f.exists())
            f.mkdir()

        Toast.makeText(this, R.string.folder_created, Toast.LENGTH_SHORT).show()
        DocLoader().execute()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) break
        }
        // Capture starts only when the request code is PERMISSION_CAM_SCAN and CAMERA is granted
        // at this moment; any other request only reaches the superclass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && requestCode == PERMISSION_CAM_SCAN) {
            safedkStartActivityForResult(this, getTakePictureIntent(getExternalFilesDir("docs")!!), ACTIVITY_SCAN_CLICK)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Keeps its own list, which onPostExecute replaces as a whole, and decides how to draw each
     * entry by checking the disk rather than itemType.
     */
    private inner class DocAdapter : RecyclerView.Adapter<DocViewHolder>() {
        var mFilesArray = ArrayList<DocItem>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocViewHolder {
            val view = layoutInflater.inflate(R.layout.file_item, null)
            return DocViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mFilesArray.size
        }

        override fun onBindViewHolder(holder: DocViewHolder, position: Int) {
            val li = mFilesArray.get(position)
            val f = File(li.path)
            // Checked on disk at bind time, so a path that no longer exists returns false and
            // takes the file branch.
            if (f.isDirectory) {
                holder.mShare.visibility = View.GONE
                holder.mDelete.visibility = View.GONE

                holder.mFileInfo.text = li.name
                // The Glide signature is the folder's lastModified, so the cached thumbnail is
                // reused until that timestamp changes, for example when an entry is added inside
                // it.
                Glide.with(this@DocFilesActivity).load(R.drawable.folder).thumbnail(0.1f).signature(ObjectKey(File(li.path).lastModified())).into(holder.mImage)
            } else {
                holder.mShare.visibility = View.GONE
                holder.mDelete.visibility = View.GONE
                holder.mFileInfo.text = ""
                Glide.with(this@DocFilesActivity).load("file://" + li.path).thumbnail(0.1f).signature(ObjectKey(File(li.path).lastModified())).into(holder.mImage)
            }

        }
    }

    /**
     * Looks up each child view once per inflated item and registers itself as the click listener
     * for the image, delete and share views.
     */
    class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mImage: ImageView
        var mPlay: ImageView
        var mName: TextView
        var mDelete: View
        var mShare: View
        var mPosition = 0
        var mFileName: String? = null
        var mMime: String? = null
        var mFileInfo: TextView

        override fun onClick(v: View) {
            when (v.id) {
            }
        }

        init {
            mImage = itemView.findViewById(R.id.attachment_item)
            mPlay = itemView.findViewById(R.id.play)
            mName = itemView.findViewById(R.id.attachment_name)
            // These !! throw when the holder is created if the file_item layout lacks the delete,
            // share or file_info ids.
            mDelete = itemView.findViewById<View>(R.id.delete)!!
            mShare = itemView.findViewById<View>(R.id.share)!!
            mFileInfo = itemView.findViewById<TextView>(R.id.file_info)!!
            mImage.setOnClickListener(this)

            //--bind for deletion
            mDelete.setOnClickListener(this)
            //--bind for share
            mShare.setOnClickListener(this)
        }
    }

    inner class DocLoader : AsyncTask<Void?, Void?, Int?>() {

        override fun doInBackground(vararg params: Void?): Int? {
            // A start path that is a file or does not exist yields one entry for the path itself,
            // marked as a folder, added to whatever mDocsArray already holds.
            if (mStartFolder.isDirectory()) {
                val listFile = mStartFolder.listFiles()
                Utils.log("total inner files " + listFile?.size)
                val folders = ArrayList<DocItem>()
                val files = ArrayList<DocItem>()
                val dirs = ArrayList<DocItem>()
                if (listFile != null)
                    for (f in listFile) {
                        val li = DocItem()
                        li.path = f.absolutePath
                        li.name = f.name
                        if (f.isDirectory) {
                            Utils.log("found a directory")
                            li.itemType = 0
                            // Recurses through every level below this folder, so the load time
                            // grows with the whole subtree, not just this level.
                            loadInnerFiles(li)
                            dirs.add(li)
                        } else {
                            li.itemType = 1
                            li.mLastModified = f.lastModified()
                            files.add(li)
                        }
                    }
                // Folders are sorted by name and files newest first. Files go in first and folders
                // are then inserted at index 0, so folders [A, B] and files [f2 newer, f1] give
                // [A, B, f2, f1].
                Collections.sort(dirs, NameComparator())
                Collections.sort(files, DateComparator())
                mDocsArray.clear()
                mDocsArray.addAll(files)
                mDocsArray.addAll(0, dirs)
            } else {
                val li = DocItem()
                li.path = mStartFolder.absolutePath
                li.name = mStartFolder.getName()
                li.itemType = 0 //This indicate a folder
                mDocsArray.add(li)
            }
            Utils.clog("size : " + mDocsArray.size)
            // The result is always 0, and onPostExecute only passes it on to the superclass.
            return 0
        }

        override fun onPostExecute(result: Int?) {
            val adapter = mDocAdapter
            adapter.mFilesArray.clear()
            adapter.mFilesArray.addAll(mDocsArray)
            adapter.notifyDataSetChanged()
            super.onPostExecute(result)
        }

        /**
         * Builds a DocItem for each entry below li and calls itself for each subfolder, so the
         * recursion goes as deep as the folders are nested.
         */
        private fun loadInnerFiles(li: DocItem) {
            // listFiles gives null for a folder that cannot be read, which then has no entries.
            val listFile = File(li.path).listFiles()
            val len = listFile?.size ?: 0
            val files = ArrayList<DocItem>()
            val dirs = ArrayList<DocItem>()
            // With len 0, as when listFiles gives null, the loop body never touches listFile.
            for (i in 0 until len) {
                if (TextUtils.equals(listFile.get(i).name, ".")) {

                } else {
                    val ld = DocItem()
                    ld.path = listFile.get(i).absolutePath
                    ld.name = listFile.get(i).name
                    if (listFile.get(i).isDirectory()) {
                        ld.itemType = 0
                        dirs.add(ld)
                        loadInnerFiles(ld)
                    } else {
                        files.add(ld)
                    }
                }
            }
        }
    }

    companion object {
        // Starts the activity for a result, skipping a null intent
        @JvmStatic
        fun safedkStartActivityForResult(activity: DocFilesActivity, intent: Intent?, requestCode: Int) {
            // Logs a fixed debug line on every call, including calls that pass a null intent.
            Logger.d("SafeDK-Special|SafeDK: Call> Lmobile/scanner/pdf/activity/DocFilesActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            // A null intent returns quietly: nothing starts and no activity result comes back for
            // requestCode.
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
