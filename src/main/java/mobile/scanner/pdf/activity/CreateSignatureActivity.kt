/*
 * Lets the user draw a signature, pick its pen color and save it as a PNG. onCreate inflates the
 * binding and calls init, which wires the clear, done and color buttons and applies the starting
 * pen color to the pad. The color dialog sends a chosen color to setPalateColor, which stores it
 * in mPenColor and passes it to the pad, so the next dialog opens on the last chosen color.
 * saveSignature writes the pad's bitmap to a timestamped file, shows a toast, logs an event and
 * closes the screen.
 */
package mobile.scanner.pdf.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import java.io.File
import java.io.FileOutputStream
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityCreateSignatureBinding
import mobile.scanner.pdf.extensions.toast
import yuku.ambilwarna.AmbilWarnaDialog

class CreateSignatureActivity : BaseActivity() {

    lateinit var mBinding: ActivityCreateSignatureBinding
    /**
     * Read both as the dialog's starting color and as the pad's pen color; stays black until a
     * color is confirmed.
     */
    var mPenColor = Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCreateSignatureBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init() {
        setSupportActionBar(mBinding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        mBinding.removeContent.setOnClickListener {
            mBinding.signaturePad.clear()
        }

        mBinding.doneButton.setOnClickListener {
            saveSignature()
        }

        mBinding.colorPicker.setOnClickListener {
            colorPicker()
        }

        mBinding.signaturePad.setPenColor(mPenColor)
    }

    fun saveSignature() {
        val signatureBitmap = mBinding.signaturePad.getTransparentSignatureBitmap(true)
        val dir: File? = getExternalFilesDir("signature")
        // The millisecond timestamp gives each save its own file name within the signature folder.
        val outputFile = File(dir, "sig_" + System.currentTimeMillis() + ".png")
        // use closes the stream once compress returns or throws.
        FileOutputStream(outputFile).use { fos ->
            signatureBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        toast(R.string.signaure_saved)
        logEvent("CREATE_SIGNATURE")
        finish()
    }

    fun colorPicker() {
        val dialog = AmbilWarnaDialog(this, mPenColor,  object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                setPalateColor(color)
            }

            // Cancelling leaves mPenColor and the pad unchanged.
            override fun onCancel(dialog: AmbilWarnaDialog?) {}
        })

        dialog.dialog.setTitle(getString(R.string.pick_color))
        dialog.show()
    }

    fun setPalateColor(color: Int) {
        var paletteIcon: Drawable? = resources.getDrawable(R.drawable.baseline_palette_white_24)
        paletteIcon?.let {
            // Tinting the palette icon makes the button show the current pen color.
            DrawableCompat.setTint(it, color)
            mBinding.colorPicker.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
        }

        mPenColor = color
        mBinding.signaturePad.setPenColor(mPenColor)
    }

}
