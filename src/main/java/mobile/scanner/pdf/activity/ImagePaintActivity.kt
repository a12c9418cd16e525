/*
 * Lets the user paint over an image whose path arrives in the "file" intent extra, then writes the
 * result back over that same file. init loads the file into the finger view, wires the undo and
 * colour buttons and applies the starting colour. Each colour picked in the AmbilWarnaDialog goes
 * through setPalateColor, which keeps mFontColor, the palette icon and the stroke colour in step.
 * The done menu item calls saveImage, which compresses the view's bitmap as JPEG at quality 100
 * into the original path, returns RESULT_OK and closes, but only when the view holds a drawable.
 */
package mobile.scanner.pdf.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File
import java.io.FileOutputStream

import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityImagePaintBinding

import yuku.ambilwarna.AmbilWarnaDialog

class ImagePaintActivity : AppCompatActivity() {
    lateinit var mBinding:ActivityImagePaintBinding
    /**
     * Current stroke colour, starting as white; the picker also opens on this value, so it must
     * stay equal to what the view draws with.
     */
    var mFontColor = Color.WHITE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       mBinding = ActivityImagePaintBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init(){
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mBinding.colorPicker.setOnClickListener{
            colorPicker()
        }
        // The path extra becomes a file URI for display; saveImage reads the same extra again as
        // its write target.
        mBinding.finger.setImageURI(Uri.parse("file://${intent.getStringExtra("file")}"))
        mBinding.undo.setOnClickListener {
            mBinding.finger.undo()
        }
        // Running this during init tints the icon and sets the view's stroke colour before any
        // drawing starts.
        setPalateColor(mFontColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_done -> {
                saveImage()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_text, menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun colorPicker(){
        // The dialog opens on the current colour; cancel leaves everything unchanged, while OK
        // routes the new colour through setPalateColor.
        var colorPicker = AmbilWarnaDialog(this,mFontColor,object:AmbilWarnaDialog.OnAmbilWarnaListener{
            override fun onCancel(dialog: AmbilWarnaDialog?) {}

            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                setPalateColor(color)

            }

        })
        colorPicker.dialog.setTitle(getString(R.string.pick_color))
        colorPicker.show()
    }
    fun saveImage(){
        val drawable = mBinding.finger.drawable
        // With no drawable in the view, nothing is written and the activity stays open.
        if(drawable != null){
            val paintedBitmap = (drawable as BitmapDrawable).bitmap
            val options: BitmapFactory.Options = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
            // loading pixels; those sizes are used just for the log line.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(intent?.getStringExtra("file"), options)

            Utils.log("Original width - " + options.outWidth + " height : "+options.outHeight);
            // Opening the stream truncates the source file, so the painted JPEG replaces the
            // original; use closes the stream even if compress throws.
            val out =  FileOutputStream(File(intent?.getStringExtra("file")))
            out.use { paintedBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            Utils.log("width - " + paintedBitmap.width + " height : " + paintedBitmap.height)

            Toast.makeText(this, "file saved", Toast.LENGTH_SHORT).show()

            // RESULT_OK tells the caller that the file at the path has been rewritten.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    fun setPalateColor(color:Int){
        // Tinting the palette icon makes the button show the chosen colour; the same value becomes
        // the stroke colour and is kept in mFontColor, all only when the drawable loads.
        var drawable: Drawable? = resources.getDrawable(R.drawable.baseline_palette_white_24)
        drawable?.run {
            DrawableCompat.setTint(this, color)
            mFontColor = color
            mBinding.colorPicker.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            mBinding.finger.setStrokeColor(color)
        }

    }
    private fun createAddTextDialog() {
        val textInput = EditText(this)
        textInput.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val container = LinearLayout(this)
        container.addView(textInput)

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParams.setMargins(
            30,
            0,
            30,
            0
        )

        // These params replace the ones set above: full width, wrapped height and 30-pixel side
        // margins, since setMargins takes pixels.
        textInput.layoutParams = layoutParams

        textInput.setText("")


        val alertDialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.add_text)
            .setCancelable(true)
            .setView(container)

        alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            val text = textInput.text.toString()
            // Trimming every char up to a space also drops tabs and newlines, so "  \t " counts as
            // empty and adds nothing, though the untrimmed text is what gets passed on.
            val value = text.trim { it <= ' ' }
            if (!TextUtils.isEmpty(value)) {
                addTextToImage(textInput.text.toString())
            }
        }
        alertDialog.setNegativeButton(getString(R.string.cancel), null)

        val alert = alertDialog.create()
        // Asking for a visible soft input state makes the keyboard open along with the dialog.
        alert.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        textInput.requestFocus()
        alert.show()
    }

    fun addTextToImage(text:String){
    }
}
