/*
 * Lets the user preview a text watermark on the image whose path arrives in the "file" intent
 * extra, then save or share the result. The settings dialog gathers text, size, color and
 * tile-or-center mode, and applySettings renders on a background thread, either tiled through
 * WatermarkBuilder or as one centered RubberStamp. Each rendered bitmap goes through
 * loadTileBitmap into mOutputBitmap, which save and share both require. Saving writes a JPEG over
 * the original or into a new copy and returns both paths as the activity result.
 */
package mobile.scanner.pdf.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.cardview.widget.CardView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vinaygaba.rubberstamp.RubberStamp
import com.vinaygaba.rubberstamp.RubberStampConfig
import com.vinaygaba.rubberstamp.RubberStampPosition
import com.watermark.androidwm_light.WatermarkBuilder
import com.watermark.androidwm_light.bean.WatermarkText

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityImageAntiCounterfeitBinding
import mobile.scanner.pdf.databinding.WatermarkSettingsBinding

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ImageAntiCounterfeitActivity : BaseActivity() {

    lateinit var mBinding: ActivityImageAntiCounterfeitBinding
    /**
     * Null until a watermark has been rendered, and set back to null by removeWaterMark; save and
     * share refuse to run while it is null.
     */
    var mOutputBitmap: Bitmap? = null
    var mWatermarkText="Confidential"
    /**
     * Holds a resolved color value, not a resource id, so it can be compared with the colors
     * resolved from mColorArray in the settings dialog.
     */
    var mWaterMarkColor: Int = Color.WHITE
    /**
     * Color resource ids, resolved to color values only when the settings dialog builds its
     * swatches.
     */
    var mColorArray: Array<Int> =
        arrayOf(
            R.color.gnt_gray,
            R.color.white,
            R.color.black,
            R.color.orange,
            R.color.blue,
            R.color.green
        )
    /**
     * Set in showSettingsSelector only when a swatch matches mWaterMarkColor; updateColor reads
     * it, so it relies on that having happened.
     */
    lateinit var mCheckedColorIconView: View
    lateinit var watermarkTextSettings: WatermarkText
    /**
     * True selects tileWaterMark, false selects centerWatermark in applySettings.
     */
    var mTileMode=true
    /**
     * Stores the checked radio button's view id rather than an index, and is passed as is to
     * getTextSize.
     */
    var mTextOption=1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityImageAntiCounterfeitBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_anti_counterfeit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){

            android.R.id.home->{
                finish()
                return true
            }
            R.id.menu_share->{
                shareImage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun init(){
        setSupportActionBar(mBinding.toolbar)
        mTextOption=R.id.medium_text
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mBinding.removeContent.setOnClickListener {
            removeWaterMark()
        }

        mBinding.editContent.setOnClickListener {
            showSettingsSelector()
        }
        mBinding.doneButton.setOnClickListener {
            applyWatermark()
        }

        mBinding.imagePreview.setImageURI(Uri.parse("file://" + intent.getStringExtra("file")))
    }

    /**
     * Checks run in order: no rendered bitmap shows an error, a missing FEATURE_ANTI_COUNTERFEIT
     * entry shows the upgrade message, and only then are the save options offered.
     */
    fun applyWatermark(){
        if(mOutputBitmap==null){
            showError(getString(R.string.create_watermark_msg), null)
        }else{
            if(!mFeaturesList.contains(FEATURE_ANTI_COUNTERFEIT)){
                val string = getString(R.string.upgrade_required)
                upgradeMessage(string)

                return
            }
            showSaveOptions()
        }

    }
    private fun showSaveOptions(){
        val options = arrayOf<CharSequence>(
            getString(R.string.overwrite_original),
            getString(R.string.save_as_copy)
        )


        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.save_options))
        // Indices follow the order of options: 0 overwrites, 1 saves a copy.
        builder.setItems(options, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> {
                    saveWatermark(true)
                }
                1 -> {
                    saveWatermark(false)
                }

            }
        })
        builder.show()
    }
    /**
     * Overwriting writes to the path from the "file" extra. Otherwise a new file named by a random
     * UUID is created under the app's external "docs" directory, so copies never collide.
     */
    fun saveWatermark(overwrite:Boolean){
        var resultPath:String
         val fos:FileOutputStream
        if(overwrite){
            resultPath=intent.getStringExtra("file")!!
              fos= FileOutputStream(File(resultPath))
        }else{

            val copy=File(getExternalFilesDir("docs"),UUID.randomUUID().toString()+".jpeg")
            resultPath=copy.absolutePath
            fos=FileOutputStream(copy)
        }
        // Quality 100 is the highest JPEG setting.
        mOutputBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        val resultIntent = Intent()
        // The caller gets the original path in "file", the written path in "newfile" and which
        // choice was made in "overwrite".
        resultIntent.putExtra("file", intent.getStringExtra("file"))
        resultIntent.putExtra("newfile", resultPath)
        resultIntent.putExtra("overwrite", overwrite)
        setResult(Activity.RESULT_OK, resultIntent)
        logEvent("ANTI_COUNTER_IMAGE")
        finish()
    }
    fun removeWaterMark(){
        // The original image is put back into the view before the old bitmap is recycled, so the
        // view is never left drawing a recycled bitmap.
        val path="file://" + intent.getStringExtra("file")
        mBinding.imagePreview.setImageURI(Uri.parse(path))
        if(mOutputBitmap!=null) {
            mOutputBitmap!!.recycle()
            mOutputBitmap=null
        }
    }
    /**
     * Loading and drawing run on a plain thread to keep them off the UI thread, and the result is
     * handed back through runOnUiThread. If the path is missing or empty, or no bitmap loads, the
     * activity finishes.
     */
    fun tileWaterMark(){
        Thread {
            val path:String?=intent.getStringExtra("file")
            var inputBitmap:Bitmap?=null
            if(path!=null&&!TextUtils.isEmpty(path)) {
                inputBitmap=loadBitmap(path)
            }

            if(inputBitmap!=null){
                // text size is scaled to the image height
                val textsize=getTextSize(mTextOption,true)
                // Example: an image 1684 pixels tall with a text size of 20 gives 1684 * 20 / 842
                // = 40.
                val scaledSize=(inputBitmap.height* textsize /842)

                // Centered at 0.5, 0.5 with alpha 200 of 255 and turned -45 degrees; tile mode
                // repeats the text across the image.
                watermarkTextSettings = WatermarkText("$mWatermarkText\n")
                    .setPositionX(0.5)
                    .setPositionY(0.5)
                    .setTextColor(mWaterMarkColor)
                    .setTextAlpha(200)
                    .setRotation(-45.0)
                    .setTextSize(scaledSize.toDouble())
                val watermark = WatermarkBuilder
                    .create(this, inputBitmap)
                    .loadWatermarkText(watermarkTextSettings)
                    .setTileMode(true)
                    .getWatermark()
                val outputimage=watermark.getOutputImage()

                    runOnUiThread {

                        loadTileBitmap(outputimage)
                    }
            }else{
                finish()
            }


        }.start()
    }
    /**
     * Like tileWaterMark, it finishes the activity when no bitmap can be loaded. Drawing goes
     * through the Observable from getBitmap, which is subscribed on the UI thread.
     */
    fun centerWatermark(){
        Thread {
            val path:String?=intent.getStringExtra("file")
            var inputBitmap:Bitmap?=null
            if(path!=null&&!TextUtils.isEmpty(path)) {
                inputBitmap=loadBitmap(path)
            }

            if(inputBitmap!=null) {
                // text size is scaled to the image height
                val textsize=getTextSize(mTextOption,false)
                val scaledSize=(inputBitmap.height* textsize /842)
                val config= RubberStampConfig.RubberStampConfigBuilder()
                    .base(inputBitmap)
                    .rubberStamp("$mWatermarkText\n\n\n")
                    .rubberStampPosition(RubberStampPosition.CENTER)
                    .alpha(200)
                    .rotation(-45.0f)
                    .textColor(mWaterMarkColor)
                    .textSize(scaledSize)
                    .build()

                val rubberStamp =
                    RubberStamp(this)
                rubberStamp.addStamp(config)
                val stamping=getBitmap(rubberStamp,config)
                runOnUiThread {

                   // Stamping runs on the computation scheduler and the result is delivered on the
                   // main thread. single() emits an error unless exactly one bitmap arrives, and
                   // that error takes the failure branch.
                   stamping.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                       .single()
                        .subscribe({ bitmap->
                            loadTileBitmap(bitmap)

                        }, {
                            Utils.log("stamping failed: ${it.message}")
                            showError(getString(R.string.unknown_error_occurred), null)
                        })
                }
            }else{
                finish()
            }
        }.start()

    }
    /**
     * Recycles the previously rendered bitmap before replacing it, so at most one rendered bitmap
     * is held at a time.
     */
    fun loadTileBitmap(bitmap: Bitmap){

        if(mOutputBitmap!=null){
            mOutputBitmap!!.recycle()
        }
        mOutputBitmap=bitmap
        mBinding.imagePreview.setImageBitmap(mOutputBitmap!!)
    }
    fun getBitmap(rubberStamp: RubberStamp, config: RubberStampConfig?): Observable<Bitmap> {
        // defer postpones the addStamp call until subscription, so it runs on whatever scheduler
        // subscribeOn picks rather than on the calling thread.
        return Observable.defer {
            Observable.just(
                rubberStamp.addStamp(config)
            )
        }
    }
    private fun showSettingsSelector() {

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.watermark_settings))
        val layout=WatermarkSettingsBinding.inflate(layoutInflater)
        layout.textsizeGroup.check(mTextOption)
        // The choice is stored as soon as it is checked, so it persists even if the dialog is
        // dismissed without OK.
        layout.textsizeGroup.setOnCheckedChangeListener { group, checkedId ->
            mTextOption=checkedId

        }
        if(mTileMode){
            layout.tile.isChecked=true
        }else{
            layout.center.isChecked=true
        }
        layout.radioholder.visibility=View.GONE
        // mTileMode follows only the tile button's checked state, and this listener also updates
        // it before OK is pressed.
        layout.tile.setOnCheckedChangeListener { compoundButton, b ->
            mTileMode=b
        }
        layout.text.setText(mWatermarkText)
        // One swatch is built per color entry and sized to color_card_size. A tap on a swatch
        // changes mWaterMarkColor right away through updateColor.
        for (i in mColorArray.indices) {
            val colorView = layoutInflater.inflate(R.layout.adapter_material_color_picker, null)
            val color=resources.getColor(mColorArray[i])
            colorView.findViewById<CardView>(R.id.cardBg).setCardBackgroundColor(color)
            colorView.findViewById<CardView>(R.id.cardBg).setOnClickListener {
                val view = colorView.findViewById<View>(R.id.checkIcon)
                updateColor(view,color)

            }
            layout.colorholder.addView(colorView)
            val layparams=colorView.layoutParams

            layparams.height=resources.getDimension(R.dimen.color_card_size).toInt()
            layparams.width=resources.getDimension(R.dimen.color_card_size).toInt()
            colorView.layoutParams=layparams
            // Shows the check mark on the swatch whose color matches the current one and records
            // it for updateColor.
            if(color==mWaterMarkColor){
                mCheckedColorIconView=colorView.findViewById<View>(R.id.checkIcon)
                mCheckedColorIconView.visibility=View.VISIBLE

            }
        }
        builder.setView(layout.root)
        // Only OK stores the typed text and starts rendering with the current settings.
        builder.setPositiveButton(
            getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                applySettings(layout.text.text.toString())
            })
        builder.setOnDismissListener {

        }
        builder.show()

    }
    fun applySettings(text:String){
        mWatermarkText=text
        if(mTileMode){
            tileWaterMark()
        }else{
            centerWatermark()
        }

    }
    /**
     * Moves the check mark from the previously selected swatch to the tapped one and records the
     * new color.
     */
    private fun updateColor(view: View, color: Int) {

        mWaterMarkColor = color
        mCheckedColorIconView.visibility = View.INVISIBLE
        view.visibility = View.VISIBLE
        mCheckedColorIconView = view
    }
    fun shareImage(){
        // As with saving, there is nothing to share until a watermark has been previewed.
        if(mOutputBitmap==null){
            showError(getString(R.string.create_watermark_msg), null)
            return
        }
        // The copy goes into an internal "temp" folder under the original file's name, so sharing
        // the same image again replaces the earlier copy.
        val output = File(filesDir, "temp")
        if (!output.exists()) {
            output.mkdirs()
        }
        val originalFileName:String=intent.getStringExtra("file")!!
        val copy=File(output,File(originalFileName).name)
        val fos= FileOutputStream(copy)
        mOutputBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        val path: String = copy.absolutePath
        val mimeType = getMimeType(path)
        shareFile(path,mimeType!!)


    }

}
