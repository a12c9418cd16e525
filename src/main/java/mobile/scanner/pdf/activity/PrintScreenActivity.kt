/*
 * Lets the user reorder and drop pages and set a watermark, then builds the PDF off the main
 * thread. mFiles is the one page list: the adapter, the move and remove helpers and PDFMaker all
 * read it, and PDFMaker works on a copy. The watermark is a single transparent A4 bitmap in the
 * companion, built by applySettings and drawn over every preview. That bitmap is also passed to
 * the PDF generator and cleared in onDestroy. A ViewPager with one page holds the list so it sits
 * under a tab.
 */
package mobile.scanner.pdf.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.github.ybq.android.spinkit.Style
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vinaygaba.rubberstamp.RubberStamp
import com.vinaygaba.rubberstamp.RubberStampConfig
import com.vinaygaba.rubberstamp.RubberStampPosition
import com.watermark.androidwm_light.WatermarkBuilder
import com.watermark.androidwm_light.bean.WatermarkText

import java.io.File
import java.io.IOException
import java.util.Collections

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.SettingsActivity
import mobile.scanner.pdf.databinding.ActivityPdfPrintBinding
import mobile.scanner.pdf.databinding.AdapterMaterialColorPickerBinding
import mobile.scanner.pdf.databinding.FragmentDocImagesBinding
import mobile.scanner.pdf.databinding.WatermarkSettingsBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.helper.ItemTouchHelperAdapter
import mobile.scanner.pdf.helper.ItemTouchHelperViewHolder
import mobile.scanner.pdf.helper.OnStartDragListener
import mobile.scanner.pdf.helper.SimpleItemTouchHelperCallback

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Document to PDF: the pages of one document ("files", in order) can be reordered or left out,
 * then made into a PDF with the watermark, password, metadata and settings options. The PDF is
 * made by the same BaseActivity code as Quick PDF and shown in PrintOutputActivity.
 */
class PrintScreenActivity : BaseActivity(), OnStartDragListener {
    lateinit var mBinding: ActivityPdfPrintBinding
    lateinit var mPagesView: FragmentDocImagesBinding
    lateinit var mAdapter: ImageAdapter
    lateinit var mItemTouchHelper: ItemTouchHelper
    /**
     * Page image paths in PDF order; every change goes through moveImage, removeImageItem or
     * onItemMove, so the adapter stays in step.
     */
    var mFiles = ArrayList<String>()
    var mWatermarkText = "Confidential"
    var mWaterMarkColor: Int = Color.GRAY
    /**
     * Watermark dialog state, kept between openings: on or off, tile or centre, and the checked
     * text-size radio id.
     */
    var mAntiCounterFietOn = false
    var mTileMode = true
    var mTextOption = 0
    /**
     * The check mark now visible in the colour row, hidden when another colour is picked.
     */
    var mCheckedColorIconView: View? = null

    /** The palette of the watermark colours (colour resource ids) and the current watermark. */
    companion object {
        /**
         * These are colour resource ids resolved with resources.getColor, and index 0 is the
         * default watermark colour.
         */
        val mColorArray: Array<Int> = arrayOf(R.color.gnt_gray, R.color.white, R.color.black, R.color.orange, R.color.blue, R.color.green)
        /**
         * Shared by every instance and read by PDFMaker and the adapter; null means no watermark.
         */
        var mWaterMarkedBitmap: Bitmap? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPdfPrintBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init() {
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent?.getCharSequenceExtra("title")
        // Copied in, so reordering and removing never change the intent's list; a missing extra
        // gives no pages.
        mFiles.addAll(intent?.getStringArrayListExtra("files") ?: ArrayList())
        mTextOption = R.id.medium_text
        // This must equal a palette entry so the dialog shows a check mark on first opening.
        mWaterMarkColor = resources.getColor(mColorArray[0])

        mAdapter = ImageAdapter(this)
        mPagesView = FragmentDocImagesBinding.inflate(layoutInflater)
        mPagesView.addSomthing.visibility = View.GONE
        mPagesView.recyclerView.layoutManager = LinearLayoutManager(this)
        mPagesView.recyclerView.adapter = mAdapter
        mItemTouchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(mAdapter))
        mItemTouchHelper.attachToRecyclerView(mPagesView.recyclerView)
        // A one-page adapter that always hands back the same root view, so the list keeps its
        // state and the tab shows its title.
        mBinding.viewPager.adapter = object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mPagesView.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return mPagesView.root
            }

            override fun isViewFromObject(view: View, `object`: Any) = view == `object`
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
            override fun getPageTitle(position: Int): CharSequence = getString(R.string.tab_text_1)
            override fun getCount() = 1
        }
        mBinding.tabs.setupWithViewPager(mBinding.viewPager)

        mBinding.antiCounterfeit.setOnClickListener { showSettingsSelector() }
        // Of these three screens, only the settings result is acted on here, in onActivityResult.
        mBinding.pdfPassword.setOnClickListener { startActivityForResult(Intent(this, PdfPasswordActivity::class.java), ACTIVITY_PDF_PASSWORD) }
        mBinding.metadata.setOnClickListener { startActivityForResult(Intent(this, MetadataActivity::class.java), ACTIVITY_ADD_METADATA) }
        mBinding.pdfSettings.setOnClickListener { startActivityForResult(Intent(this, SettingsActivity::class.java), ACTIVITY_PDF_SETTINGS) }
        mBinding.generatePdf.setOnClickListener { alertAndGenerate() }
        mBinding.generatePdfNew.setOnClickListener { alertAndGenerate() }
        mBannerListener = QuickPdfBannerListener()
        setAdHolder(mBinding.adHolder)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The watermark lives in the companion, so without this it would carry over to the next
        // time this screen opens.
        mWaterMarkedBitmap = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Margin and page-number settings change the previews, so every row is rebound.
        if (requestCode == ACTIVITY_PDF_SETTINGS) mAdapter.notifyDataSetChanged()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        mItemTouchHelper.startDrag(viewHolder!!)
    }

    /** Same rule as Quick PDF: a paid feature in use but not held gives the upgrade warning first. */
    fun alertAndGenerate() {
        // Two cases warn: an enabled, non-empty password without the password feature, or any
        // watermark without the anti-counterfeit feature. The dialog offers the upgrade or
        // carrying on anyway.
        val shouldWarn = (config.enablePdfPassword && !TextUtils.isEmpty(config.pdfPassword) && !mFeaturesList.contains(FEATURE_PASSWORD_PDF)) ||
                (mWaterMarkedBitmap != null && !mFeaturesList.contains(FEATURE_ANTI_COUNTERFEIT))
        if (shouldWarn) {
            showError(null, getString(R.string.feature_restricted), getString(R.string.learn_more), { _, _ -> launchUpgrade() },
                getString(R.string.proceed), { _, _ -> proceedGeneratingPdf() })
        } else {
            proceedGeneratingPdf()
        }
    }

    fun proceedGeneratingPdf() {
        // An empty page list never reaches the generator.
        if (mFiles.size > 0) {
            PDFMaker().execute()
        } else {
            Toast.makeText(this, R.string.no_pages, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a progress spinner, builds and encrypts the PDF on a worker thread, then opens
     * PrintOutputActivity or shows a failure toast.
     */
    inner class PDFMaker : AsyncTask<Void, Void, String>() {
        override fun onPreExecute() {
            showProgress(Style.ROTATING_PLANE, getString(R.string.preparing_pdf), false)
        }

        /** Returns the PDF path, or "" when it could not be made or encrypted. */
        override fun doInBackground(vararg voids: Void): String {
            // A copy of mFiles is passed, so edits made on the main thread meanwhile do not change
            // the list being rendered.
            val fileName = generatePDFinHaru(ArrayList(mFiles), mWaterMarkedBitmap, null, mSP)
            val file = File(fileName)
            if (!file.exists()) return ""
            // If encryption throws IOException, the partly made PDF is deleted so no file is left
            // behind.
            return try {
                encryptDocument(fileName)
                fileName
            } catch (e: IOException) {
                file.delete()
                ""
            }
        }

        override fun onPostExecute(result: String) {
            dismissCustomProgress()
            if (result.isNotEmpty()) {
                val output = Intent(this@PrintScreenActivity, PrintOutputActivity::class.java)
                output.putExtra("path", result)
                startActivity(output)
            } else {
                Toast.makeText(this@PrintScreenActivity, R.string.problem_pdf, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Swaps two neighbouring pages, and a target outside 0 until size is ignored, as when moving
     * the first page up or the last down. Every row is then rebound, so numbers and move buttons
     * stay right. For example, after row 2 moves up, rows 1 and 2 both show new numbers.
     */
    fun moveImage(from: Int, to: Int) {
        if (to < 0 || to >= mFiles.size) return
        Collections.swap(mFiles, from, to)
        mAdapter.notifyItemMoved(from, to)
        mAdapter.notifyItemRangeChanged(0, mFiles.size)
    }

    /** Leaves the page out of this PDF; the document's file is kept. */
    fun removeImageItem(position: Int) {
        // A position at or past the end is ignored.
        if (position < mFiles.size) {
            mFiles.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyItemRangeChanged(0, mFiles.size)
        }
    }

    /**
     * Shows mFiles as rows with a number, move buttons, remove and overlays; a long press on the
     * image is handled by PrintScreenImageLongClickListener.
     */
    inner class ImageAdapter(dragStartListener: OnStartDragListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {
        var mDragStartListener: OnStartDragListener = dragStartListener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder = ImageHolder(layoutInflater.inflate(R.layout.image_item_below, parent, false))
            // The listeners read adapterPosition at click time, so recycled or moved holders act
            // on their current row.
            holder.mRemove.setOnClickListener { removeImageItem(holder.adapterPosition) }
            holder.mMoveUp.setOnClickListener { moveImage(holder.adapterPosition, holder.adapterPosition - 1) }
            holder.mMoveDown.setOnClickListener { moveImage(holder.adapterPosition, holder.adapterPosition + 1) }
            // The options controls are hidden because this screen only reorders and removes pages.
            holder.mOptions.visibility = View.GONE
            holder.mOptionsNew.visibility = View.GONE
            holder.mImageView.setOnLongClickListener(PrintScreenImageLongClickListener(this, holder))
            return holder
        }

        override fun getItemCount() = mFiles.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageHolder = holder as ImageHolder
            val item = mFiles[position]
            imageHolder.mItemNumber.text = String.format("%d", position + 1)
            // Keyed on the file's modified time, so an edited page image loads fresh rather than
            // from Glide's cache. The 0.1 thumbnail shows first while the full image loads.
            Glide.with(this@PrintScreenActivity).load("file://$item").thumbnail(0.1f)
                .signature(ObjectKey(File(item).lastModified())).into(imageHolder.mImageView)
            imageHolder.mMoveUp.visibility = if (position > 0) View.VISIBLE else View.GONE
            imageHolder.mMoveDown.visibility = if (position < mFiles.size - 1) View.VISIBLE else View.GONE
            // Every row overlays the same watermark bitmap; INVISIBLE keeps the view's space,
            // unlike GONE.
            imageHolder.mWatermarkView.setImageBitmap(mWaterMarkedBitmap)
            imageHolder.mWatermarkView.visibility = if (mWaterMarkedBitmap != null) View.VISIBLE else View.INVISIBLE
            // The padding previews the PDF margin setting.
            val margin = if (config.enablePdfMargin) resources.getDimension(R.dimen.pdf_margin_padding_indicator).toInt() else 0
            imageHolder.mImageView.setPadding(margin, margin, margin, margin)
            imageHolder.mPageNumber.visibility = if (config.enablePageNo) View.VISIBLE else View.GONE
            // The second of five pages shows 2/5.
            imageHolder.mPageNumber.text = "${position + 1}/${mFiles.size}"
        }

        /**
         * Called for each step of a drag, and only the two moved rows are notified here;
         * onItemClear renumbers everything once the drag ends.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            Collections.swap(mFiles, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onItemDismiss(position: Int) {
        }
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        val mRoot: View = itemView.findViewById(R.id.root)
        val mImageView: ImageView = itemView.findViewById(R.id.image)
        val mRemove: ImageView = itemView.findViewById(R.id.delete_button)
        val mItemNumber: TextView = itemView.findViewById(R.id.item_number)
        val mOptions: View = itemView.findViewById(R.id.options_button)
        val mOptionsNew: View = itemView.findViewById(R.id.options)
        val mMoveUp: View = itemView.findViewById(R.id.move_up)
        val mMoveDown: View = itemView.findViewById(R.id.move_down)
        val mWatermarkView: ImageView = itemView.findViewById(R.id.watermark_preview)
        val mPageNumber: TextView = itemView.findViewById(R.id.page_number)

        /**
         * Enlarges the row while it is dragged.
         */
        override fun onItemSelected() {
            mRoot.scaleX = 1.1f
            mRoot.scaleY = 1.1f
        }

        /** Renumbers the rows once a drag is dropped. */
        override fun onItemClear() {
            mRoot.scaleX = 1.0f
            mRoot.scaleY = 1.0f
            // Posted so the full rebind runs after the RecyclerView finishes handling the drop
            // rather than during it.
            mPagesView.recyclerView.post { mAdapter.notifyDataSetChanged() }
        }
    }

    /** The same watermark dialog and drawing as Quick PDF: text, size, tile or centre, colour, on/off. */
    private fun showSettingsSelector() {
        val binding = WatermarkSettingsBinding.inflate(layoutInflater)
        // A new view is inflated on each opening, so the controls are restored from the stored
        // fields.
        binding.textsizeGroup.check(mTextOption)
        binding.textsizeGroup.setOnCheckedChangeListener { _, checkedId -> mTextOption = checkedId }
        if (mTileMode) binding.tile.isChecked = true else binding.center.isChecked = true
        binding.onButton.isChecked = mAntiCounterFietOn
        binding.offButton.isChecked = !mAntiCounterFietOn
        // The on state is derived from the off button, so it changes whenever off does.
        binding.offButton.setOnCheckedChangeListener { _, isCheck -> mAntiCounterFietOn = !isCheck }
        // Likewise, centre mode is whatever is not tile mode.
        binding.tile.setOnCheckedChangeListener { _, isCheck -> mTileMode = isCheck }
        binding.text.setText(mWatermarkText)
        // One card per palette colour. The card matching mWaterMarkColor starts with the check
        // mark, and tapping a card sets the colour and moves the mark.
        for (colorRes in mColorArray) {
            val picker = AdapterMaterialColorPickerBinding.inflate(layoutInflater)
            val color = resources.getColor(colorRes)
            picker.cardBg.setCardBackgroundColor(color)
            picker.cardBg.setOnClickListener {
                mWaterMarkColor = color
                mCheckedColorIconView?.visibility = View.INVISIBLE
                picker.checkIcon.visibility = View.VISIBLE
                mCheckedColorIconView = picker.checkIcon
            }
            binding.colorholder.addView(picker.root)
            val params = picker.root.layoutParams
            params.height = resources.getDimension(R.dimen.color_card_size).toInt()
            params.width = params.height
            picker.root.layoutParams = params
            if (color == mWaterMarkColor) {
                mCheckedColorIconView = picker.checkIcon
                picker.checkIcon.visibility = View.VISIBLE
            }
        }
        // The text and the watermark bitmap change only on OK. Size, mode, on or off and colour
        // are stored as soon as they are picked, so closing the dialog without OK keeps those
        // choices.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.watermark_settings))
            .setView(binding.root)
            .setPositiveButton(getString(R.string.ok)) { _, _ -> applySettings(binding.text.text.toString()) }
            .show()
    }

    fun applySettings(settings: String) {
        mWatermarkText = settings
        // Off clears the watermark. Tile mode repeats the text across the page with the watermark
        // library, and centre mode stamps it once with RubberStamp on a background thread.
        if (!mAntiCounterFietOn) {
            mWaterMarkedBitmap = null
            mAdapter.notifyDataSetChanged()
        } else if (mTileMode) {
            // Text at alpha 200 of 255, turned -45 degrees, sized by getTextSize for the tile
            // case.
            val text = WatermarkText(mWatermarkText).setPositionX(0.5).setPositionY(0.5).setTextColor(mWaterMarkColor)
                .setTextAlpha(200).setRotation(-45.0).setTextSize(getTextSize(mTextOption, true).toDouble())
            mWaterMarkedBitmap = WatermarkBuilder.create(this, getEmptyBitmap()).loadWatermarkText(text).setTileMode(true).watermark.outputImage
            mAdapter.notifyDataSetChanged()
        } else {
            // Built on a new empty page, so the stamp lands on a transparent layer.
            val stampConfig = RubberStampConfig.RubberStampConfigBuilder().base(getEmptyBitmap())
                .rubberStamp(mWatermarkText + "\n\n\n").rubberStampPosition(RubberStampPosition.CENTER)
                .alpha(200).rotation(-45.0f).textColor(mWaterMarkColor).textSize(getTextSize(mTextOption, false)).build()
            // Stamping runs on the computation scheduler, and the result arrives on the main
            // thread, where the shared bitmap is replaced and all rows are rebound. Errors are
            // ignored, leaving the previous watermark in place.
            Observable.defer(PrintScreenBitmapCall(RubberStamp(this), stampConfig))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .single()
                .subscribe({ bitmap ->
                    mWaterMarkedBitmap = bitmap
                    mAdapter.notifyDataSetChanged()
                }, { _ -> })
        }
    }

    /** A transparent A4-sized (595 x 842) layer for the watermark. */
    fun getEmptyBitmap(): Bitmap = Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888)
}
