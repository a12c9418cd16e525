/*
 * Lets the user place saved signature images as stickers on a page preview and save the result.
 * init reads the page image path and page number from the launching intent, shows a watermark
 * bitmap shared through PrintScreenActivity, and after layout grows the preview card to fit its
 * parent. Each onResume rebuilds the thumbnail strip from the app's external "signature" folder,
 * and tapping a thumbnail puts that image at the centre of the StickerView. The done button
 * renders the StickerView to a PNG in that same folder and returns its path, with the page path,
 * as the activity result.
 */
package mobile.scanner.pdf.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityAddSignatureBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast
import mobile.scanner.pdf.sticker.DrawableSticker
import mobile.scanner.pdf.sticker.Sticker
import mobile.scanner.pdf.sticker.StickerView

class AddSignatureActivity : BaseActivity() {

    lateinit var mBinding: ActivityAddSignatureBinding
    /**
     * Kept in step with the thumbnail strip: loadSignatures clears and refills both together.
     */
    var mSignatures = ArrayList<File>() // preloaded signatures
    lateinit var mStickerView: StickerView

    var mPath: String? = ""
    lateinit var mStickerListener: StickerView.OnStickerOperationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAddSignatureBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init() {

        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mBinding.doneButton.setOnClickListener {
            saveSignature()
        }
        mBinding.addSignature.setOnClickListener {
            launchCreateSignature()
        }
        mStickerView = mBinding.stickerView
        mPath = intent?.getStringExtra("path")
        val pageNumber = intent?.getStringExtra("number")
        intent?.getStringExtra("watermark")
        mBinding.image.setImageURI(Uri.parse("file://$mPath"))
        mBinding.pageNumber.setText(pageNumber)
        // The watermark comes from a static field on PrintScreenActivity; when it is null the
        // preview keeps its layout default.
        if(PrintScreenActivity.mWaterMarkedBitmap!=null){
            mBinding.watermarkPreview.setImageBitmap(PrintScreenActivity.mWaterMarkedBitmap)
        }
        // Posted so updatemargins runs after layout, because it reads the cards' actual width and
        // height, which are zero before the first layout pass.
        mBinding.imageCardParent.post {
            updatemargins()
        }

        ContextCompat.getDrawable(this, R.drawable.pdf_icon)


        // Initialize the stickerlister.
        mStickerListener = object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                replaceSticker(sticker)
            }

            override fun onStickerClicked(sticker: Sticker) {}
            override fun onStickerDeleted(sticker: Sticker) {
                Utils.log("sticker deleted...")
                removeSticker(sticker)
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.log("sticker drag finished...")

                replaceSticker(sticker)

            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                replaceSticker(sticker)
            }

            override fun onStickerFlipped(sticker: Sticker) {
                replaceSticker(sticker)
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {}
            override fun onStickerTouchedDown(sticker: Sticker) {}
        }

        // Set after the saveSignature listener above, so it replaces that one and done runs
        // saveSticker.
        mBinding.doneButton.setOnClickListener { saveSticker() }

        loadPreAddedStickers()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a signature made in CreateSignatureActivity shows up on return.
        loadSignatures()
    }

    override fun onDestroy() {
        mBinding.stickerViewHolder.removeAllViews()
        super.onDestroy()
    }

    fun launchCreateSignature() {
        startActivityForResult(Intent(this,CreateSignatureActivity::class.java),ACTIVITY_CREATE_SIGNATURE)
    }

    fun loadSignatures() {
        val signatures = getExternalFilesDir("signature")?.listFiles()
        // Runs on every resume, so the list is rebuilt rather than appended to.
        mBinding.signatureHolder.removeAllViews()
        mSignatures.clear()

        signatures?.forEach {
            // Only files whose names begin with "sig" are listed; the timestamp-named PNGs that
            // saveSticker writes here do not match.
            if (it.name.startsWith("sig")) {
                val imageView = ImageView(this)
                imageView.setBackgroundColor(Color.WHITE)
                imageView.setImageURI(Uri.parse("file://" + it.absolutePath))
                imageView.setOnClickListener {
                    addSignatureToView(it)
                }
                imageView.tag = it.absolutePath
                mBinding.signatureHolder.addView(imageView)
                // Read only after addView, because the parent assigns default layout params there
                // and they are null before.
                val params = imageView.layoutParams
                params.width = resources.getDimension(R.dimen.recycler_size).toInt()
                imageView.layoutParams = params
                mSignatures.add(it)
            }
        }
        // Counts every file in the folder, including those skipped by the "sig" filter.
        Utils.log("Signature Files found " + signatures?.size)
    }

    fun addSignatureToView(view: View) {
        // The tag is the absolute path set in loadSignatures; the file is decoded at full size.
        val path = view.tag as String
        val bitmap = BitmapFactory.decodeFile(path)
        val drawable = BitmapDrawable(bitmap)
        val sticker = DrawableSticker(drawable)
        mStickerView.addSticker(sticker, StickerView.CENTER)
        addStickerToMap(sticker)
    }

    fun loadPreAddedStickers() {
    }


    fun removeSticker(sticker: Sticker) {
    }

    fun addStickerToMap(sticker: Sticker) {
    }

    fun replaceSticker(sticker: Sticker) {
    }



    fun saveSignature() {
    }

    fun saveSticker() {
        val bitmap = mStickerView.createBitmap()
        val outputDir = getExternalFilesDir("signature") // context being the Activity pointer
        // Named by the current time in milliseconds, so each save makes a new file.
        val outputFile = File(outputDir, System.currentTimeMillis().toString() + ".png")
        val outputStream = FileOutputStream(outputFile)
        // use closes the stream even if compress throws; PNG is lossless, so the quality of 100
        // does not change the output.
        outputStream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        toast(R.string.signaure_saved)
        val result = Intent()
        result.putExtra("sigpath", outputFile.absolutePath)
        // The caller gets both the new image and the page path it was launched with.
        result.putExtra("path", intent?.getStringExtra("path"))
        setResult(RESULT_OK, result)
        finish()
        Utils.log("width " + bitmap.width + " height : " + bitmap.height)
    }

    fun updatemargins() {

        val v = mBinding.imageCardParent
        val parentWidth = v.width
        val parentHeight = v.height

        // Room left around the card, less the indicator padding on both sides; adding the card
        // size back below gives maxWidth = parentWidth - 2 * padding.
        val maxAvailableWidth =
            (parentWidth - mBinding.imageCard.width).toFloat() - resources.getDimension(R.dimen.pdf_margin_padding_indicator) * 2
        val maxAvailableHeight = (parentHeight - mBinding.imageCard.height).toFloat() - resources
            .getDimension(R.dimen.pdf_margin_padding_indicator) * 2

        val maxWidth =
            maxAvailableWidth + (mBinding.imageCard.width).toFloat()
        val maxHeight =
            maxAvailableHeight + (mBinding.imageCard.height).toFloat()

        val params = mBinding.imageCard.layoutParams
        // Starts at double size and shrinks in 5% steps until both sides fit. Example: card
        // 400x700, maxWidth 960, maxHeight 1160: scale 200 gives 800x1400, too tall; steps
        // continue to scale 165, giving 660x1155. Sizes use integer division.
        var i = 100
        do {
            val scale = i + 100
            params.width = mBinding.imageCard.width * scale / 100
            params.height = mBinding.imageCard.height * scale / 100
            i -= 5
        } while (params.height > maxHeight || params.width > maxWidth)

        mBinding.imageCard.layoutParams = params

        // After the loop i is 5 below the step that set the size (60 in the example above), so
        // padding 10 becomes 10 + 10 * 60 / 100 = 16.
        if (config.enablePdfMargin) {
            val margin =
                mBinding.image.paddingLeft + mBinding.image.paddingLeft * i / 100
            mBinding.image.setPadding(margin, margin, margin, margin)
        } else {
            mBinding.image.setPadding(0, 0, 0, 0)
        }

        Utils.log("Final Card Width 1: " + mBinding.imageCard.width + " height : " + mBinding.imageCard.height)
        Utils.log("Final Card Width 2: " + mBinding.image.width + " height : " + mBinding.image.height)
        Utils.log("Final Card Width 3: " + mBinding.watermarkPreview.width + " height : " + mBinding.watermarkPreview.height)

        // The sticker holder takes the card's new size and the StickerView fills it, so stickers
        // line up over the page preview.
        var finallayoutParams: ViewGroup.LayoutParams = mBinding.stickerViewHolder.layoutParams
        finallayoutParams.width = mBinding.imageCard.layoutParams.width
        finallayoutParams.height = mBinding.imageCard.layoutParams.height
        mBinding.stickerViewHolder.layoutParams = finallayoutParams


        finallayoutParams = mStickerView.getLayoutParams()
        finallayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        finallayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        mStickerView.setLayoutParams(finallayoutParams)

    }
}
