/*
 * Screen with a toolbar, an up button and a signature pad, whose done button calls saveSignature
 * to ask the pad for a transparent bitmap of the signature.
 */
package mobile.scanner.pdf.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import mobile.scanner.pdf.databinding.ActivityEmptyBinding

class EmptyActivity : AppCompatActivity() {

    lateinit var mBinding: ActivityEmptyBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and init, which read its root, toolbar,
        // doneButton and signaturePad.
        mBinding = ActivityEmptyBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init() {
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mBinding.doneButton.setOnClickListener {
            saveSignature()
        }
    }

    fun saveSignature() {
        mBinding.signaturePad.getTransparentSignatureBitmap(true)
    }
}
