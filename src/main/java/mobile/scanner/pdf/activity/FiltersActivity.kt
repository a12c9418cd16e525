/*
 * Previews photo filters on one image file and keeps the chosen result. init reads the source path
 * and replace flag from the intent, and prepareThumbnail builds one scaled thumbnail per filter on
 * a worker thread for FilterAdapter to show. Tapping a thumbnail calls applyFilter, which writes a
 * filtered copy next to the source and records its path in mAlteredFiles. The done button's
 * saveFilter then either overwrites the source with that copy or returns the copy's path to the
 * caller.
 */
package mobile.scanner.pdf.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ybq.android.spinkit.Style
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.MyFilterPack
import mobile.scanner.pdf.MyThumbnailsManager
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityFiltersBinding

class FiltersActivity : BaseActivity() {

    lateinit var mBinding: ActivityFiltersBinding
    /**
     * This runs on every construction, so the native image-processing library is loaded before
     * onCreate and before any Filter is processed.
     */
    init {
        System.loadLibrary("NativeImageProcessor")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityFiltersBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        init()
    }

    override fun onDestroy() {
        // Releases the thumbs that prepareThumbnail added to MyThumbnailsManager, which is reached
        // statically rather than owned by this activity.
        MyThumbnailsManager.clearThumbs()
        super.onDestroy()
    }
    /**
     * Side in pixels of each square filter card, read from R.dimen.big_grid_width; it is also the
     * longest side a thumbnail may have.
     */
    var mFilterItemHeight:Int = 0
    var mThumbHeight:Int = 0
    var mThumbWidth:Int = 0
    lateinit var mFilterAdapter: FilterAdapter
    var mSource: String? = ""
    /**
     * Path of the latest filtered copy. It stays empty until applyFilter writes a file, and
     * saveFilter checks it to decide whether there is a result.
     */
    var mAlteredFiles: String? = ""
    /**
     * When true, the result overwrites the source file; when false, the copy's path is returned in
     * the result intent.
     */
    var mReplace = true

    fun init() {
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mFilterAdapter = FilterAdapter()

        // The intent must carry a "file" path, because prepareThumbnail and applyFilter
        // dereference mSource with !!.
        mSource = intent.getStringExtra("file")
        mReplace = intent.getBooleanExtra("replace", true)
        mBinding.image.setImageURI(Uri.parse("file://${mSource}"))
        setUpFilterRecyclerView()
        mBinding.filterRecycler.adapter = mFilterAdapter
        prepareThumbnail(mSource!!)
        mBinding.doneButton.setOnClickListener {
            saveFilter()
        }
    }

    fun saveFilter() {
        // With no filtered copy, the activity finishes without setting a result, so the caller
        // receives the default RESULT_CANCELED.
        if (!TextUtils.isEmpty(mAlteredFiles)) {
            if (mReplace) {
                // The source is deleted first so the filtered copy can be moved to its path;
                // RESULT_OK then carries no data because the path is unchanged.
                File(mSource).delete()
                Utils.moveFile(File(mAlteredFiles), File(mSource))
                setResult(RESULT_OK)
            } else {
                val intent = Intent()
                // The original file is kept, and the filtered copy's path goes back under the
                // "result" extra.
                intent.putExtra("result", mAlteredFiles)
                setResult(RESULT_OK, intent)
            }

        }
        finish()
    }

    fun setUpFilterRecyclerView() {
        mFilterItemHeight = resources.getDimension(R.dimen.big_grid_width).toInt()
        mBinding.filterRecycler.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
    }

    var thumbnailItemList:ArrayList<ThumbnailItem> =  ArrayList<ThumbnailItem>()

    /**
     * Clears the list and refreshes the adapter on the UI thread, then decodes and scales the
     * source on a worker thread; if loadBitmap returns null, no thumbnails are added.
     */
    fun prepareThumbnail(source: String) {
        thumbnailItemList.clear()
        mFilterAdapter.notifyDataSetChanged()
        showProgress(Style.CUBE_GRID, getString(R.string.loading_filters))
        val runnable = Runnable {
            val bmp = loadBitmap(source)
            bmp?.let {

                val bmpHeight = it.height
                val bmpWidth = it.width
                // Fits the bitmap into a square of side mFilterItemHeight and keeps its aspect
                // ratio. With side 200, a 1000x500 bitmap gives 200x100 and a 600x1200 one gives
                // 100x200, while a square bitmap takes the else branch and stays 200x200.
                var maxWidth = mFilterItemHeight
                var maxHeight = mFilterItemHeight
                if (it.width > it.height)
                    maxHeight = (it.height * maxWidth) / it.width
                else {
                    maxWidth = (it.width * maxHeight) / it.height
                }
                // onBindViewHolder sizes every thumbnail's ImageView to these stored dimensions.
                mThumbWidth = maxWidth
                mThumbHeight = maxHeight
                Utils.log("maxWidth $maxWidth maxHeight $maxHeight")
                Utils.log("bmpWidth $bmpWidth bmpHeight $bmpHeight")

                val thumbImage = Bitmap.createScaledBitmap(
                    it, maxWidth,
                    maxHeight, false
                )

                // The unfiltered entry is added before the filter entries, and every entry shares
                // the same scaled thumbImage.
                val thumb  = ThumbnailItem()
                thumb.image = thumbImage
                thumb.filterName = getString(R.string.filter_normal)
                MyThumbnailsManager.addThumb(thumb)

                val list = MyFilterPack.getFilterPack(this)

                for (f in list) {
                    val filterThumb = ThumbnailItem()
                    filterThumb.image = thumbImage
                    filterThumb.filter = f
                    filterThumb.filterName = f.name
                    MyThumbnailsManager.addThumb(filterThumb)
                }
                val thumbs = MyThumbnailsManager.processThumbs(this)
                // The list backs the adapter, so it is filled on the UI thread, before the notify
                // below.
                runOnUiThread { thumbnailItemList.addAll(thumbs) }
                Utils.log("total thumnails ${thumbs.size}")
            }
            // This runs whether or not the bitmap loaded, so the progress dialog is dismissed even
            // after a failed decode.
            runOnUiThread {
                dismissCustomProgress()
                mFilterAdapter.notifyDataSetChanged()
            }
        }
        Thread(runnable).start()
    }

    /**
     * The filter is always applied to the original mSource rather than to the previous result, so
     * picking another thumbnail replaces the effect instead of stacking it.
     */
    fun applyFilter(filter: Filter) {
        showProgress(Style.CUBE_GRID, getString(R.string.applying_filter))
        val runnable = Runnable {
            val source = mSource!!
            val bmp = loadBitmap(source)
            val filterBmp = filter.processFilter(bmp)
            try {
                val file = File(source)
                // The random UUID prefix gives each application its own file beside the source, so
                // repeated taps never overwrite each other or the source.
                val newFileName = UUID.randomUUID().toString() + file.name
                val newFile = File(file.parent, newFileName)
                val newOutputStream = FileOutputStream(newFile)
                newOutputStream.use { filterBmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                // This is set on the worker thread only after compression finishes, and the UI
                // block below then shows this file.
                mAlteredFiles = newFile.absolutePath
                Utils.log("applying filter...${filter.name} new file : ${newFile.absolutePath}")

            } catch (e: FileNotFoundException) {
                Utils.log("exception applying filter... ${e.message}")
                e.printStackTrace()
            }
            runOnUiThread {
                mBinding.image.setImageURI(Uri.parse("file://${mAlteredFiles}"))
                dismissCustomProgress()
            }
        }
        Thread(runnable).start()

    }

    inner class FilterAdapter : RecyclerView.Adapter<PostScanPagerActivity.FilterViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostScanPagerActivity.FilterViewHolder {
            val view = layoutInflater.inflate(R.layout.doc_item_preview, null)
            return PostScanPagerActivity.FilterViewHolder(view)
        }

        override fun getItemCount(): Int {
            return thumbnailItemList.size
        }

        override fun onBindViewHolder(holder: PostScanPagerActivity.FilterViewHolder, position: Int) {

            val thumbItem = thumbnailItemList[position]
            // The card is a fixed square, while the image inside takes the aspect-preserving
            // thumbnail size from prepareThumbnail, and FIT_XY fills exactly that box.
            var lp = holder.mCardView.layoutParams
            lp.height = mFilterItemHeight
            lp.width = mFilterItemHeight
            holder.mCardView.layoutParams = lp

            lp = holder.mImage.layoutParams
            lp.height = mThumbHeight
            lp.width = mThumbWidth
            holder.mImage.layoutParams = lp

            holder.mItemOptions.visibility  = View.GONE
            holder.mImage.setImageBitmap(thumbItem.image)
            holder.mImage.scaleType = ImageView.ScaleType.FIT_XY
            holder.mImage.setOnClickListener {
                val filter = thumbItem.filter
                applyFilter(filter)
            }
        }

    }
    /**
     * Looks up its views once in init and registers itself as mImage's click listener; onClick
     * matches R.id.attachment_item but runs no code.
     */
    class FilterViewHolder(itemView: View):RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var mPosition = 0
        var mImage: ImageView
        var mName: TextView
        var mTime: TextView
        var mFileName: String? = null
        var mMime: String? = null
        var mItemOptions:View
        var mFileInfo:TextView
        var mCardView: CardView
        var mMenuOptions:View
        override fun onClick(view: View) {
            when (view.id) {
                R.id.attachment_item -> {

                }
            }
        }

        init {
            mImage = itemView.findViewById(R.id.attachment_item)
            mName = itemView.findViewById(R.id.attachment_name)
            mTime = itemView.findViewById(R.id.file_date)
            mFileInfo = itemView.findViewById(R.id.file_info)
            mCardView = itemView.findViewById(R.id.cardview)
            mItemOptions = itemView.findViewById<View>(R.id.item_options)
            mMenuOptions = itemView.findViewById(R.id.options)
            mImage.setOnClickListener(this)
        }
    }
}
