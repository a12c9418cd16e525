/*
 * Hosts the drawing canvas and copies the saved brush and canvas settings from config into it at
 * start. Each change is written back to config, so the next session starts the same way. The
 * canvas reports through CanvasListener to show or hide undo and redo. Save writes the canvas
 * bitmap as a JPEG and returns its path.
 */
package mobile.scanner.pdf.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import java.io.File
import java.io.FileOutputStream
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityDrawBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.interfaces.CanvasListener
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * Sketch screen. Started with "itemid" (library document: the sketch is saved in the docs
 * folder), "docfolder" (quick PDF: saved in that folder) or "path" (page viewer: drawn over that
 * picture and saved over it). Finishes with RESULT_OK and "added", the saved image's path.
 * Brush colour and size, canvas colour and the size preview follow helpers/Config.
 */
class DrawingActivity : BaseActivity(), CanvasListener {

    lateinit var mBinding: ActivityDrawBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDrawBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val canvas = mBinding.myCanvas
        canvas.mListener = this
        canvas.brushColor = config.brushColor
        canvas.canvasBackgroundColor = config.canvasBackgroundColor
        // The picture becomes the canvas background, so strokes are drawn over it; decodeFile
        // gives null for a file it cannot read.
        intent.getStringExtra("path")?.let { canvas.setBackgroundBitmap(BitmapFactory.decodeFile(it)) }
        mBinding.strokePreviewHolder.visibility = if (config.showBrushSize) View.VISIBLE else View.GONE
        // The bar is set before its listener is attached, so this start-up value is not written
        // back through onProgressChanged.
        mBinding.strokeWidthBar.progress = config.brushSize.toInt()
        setBrushSize(config.brushSize)
        mBinding.strokeWidthBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A progress of 0 is stored as 1, so the saved brush size never drops to zero.
                config.brushSize = progress.coerceAtLeast(1).toFloat()
                setBrushSize(config.brushSize)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Both buttons stay hidden until the canvas calls the CanvasListener methods below.
        toggleUndoVisibility(false)
        toggleRedoVisibility(false)
        mBinding.undo.setOnClickListener { canvas.undo() }
        mBinding.redo.setOnClickListener { canvas.redo() }
        mBinding.eraser.setOnClickListener {
            canvas.isEraserOn = !canvas.isEraserOn
            mBinding.eraser.isSelected = canvas.isEraserOn
        }
        mBinding.colorPicker.setOnClickListener {
            pickColor(config.brushColor) {
                config.brushColor = it
                canvas.brushColor = it
                // Picking a brush colour turns the eraser off, and the size preview is redrawn so
                // it shows the new colour.
                canvas.isEraserOn = false
                mBinding.eraser.isSelected = false
                setBrushSize(canvas.brushSize)
            }
        }
        mBinding.options.setOnClickListener {
            pickColor(config.canvasBackgroundColor) {
                config.canvasBackgroundColor = it
                canvas.canvasBackgroundColor = it
            }
        }
        mBinding.save.setOnClickListener { saveImage() }
    }

    /**
     * Opens the AmbilWarna colour dialog at color; picked runs only on OK, and cancelling changes
     * nothing.
     */
    private fun pickColor(color: Int, picked: (Int) -> Unit) {
        val dialog = AmbilWarnaDialog(this, color, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) = picked(color)
            override fun onCancel(dialog: AmbilWarnaDialog?) {}
        })
        dialog.dialog.setTitle(getString(R.string.pick_color))
        dialog.show()
    }

    /**
     * The preview square's side equals the brush size in pixels: a size of 12f gives a 12 x 12
     * view filled with the brush colour.
     */
    private fun setBrushSize(size: Float) {
        mBinding.myCanvas.brushSize = size
        val params = mBinding.strokeWidthPreview.layoutParams
        params.width = size.toInt()
        params.height = size.toInt()
        mBinding.strokeWidthPreview.layoutParams = params
        mBinding.strokeWidthPreview.setBackgroundColor(mBinding.myCanvas.brushColor)
    }

    fun saveImage() {
        val path = intent.getStringExtra("path")
        val folder = intent.getStringExtra("docfolder")?.let { File(it) } ?: getExternalFilesDir("docs")
        // With a path, the picture is overwritten in place; otherwise a new file is named from the
        // current time in milliseconds.
        val file = if (path != null) File(path) else File(folder, "sketch_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        // Quality 100 is the highest JPEG setting, and use closes the stream even if compress
        // throws.
        FileOutputStream(file).use { mBinding.myCanvas.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra("added", file.absolutePath))
        finish()
    }

    override fun toggleUndoVisibility(visible: Boolean) {
        mBinding.undo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun toggleRedoVisibility(visible: Boolean) {
        mBinding.redo.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
