/*
 * Lets the user switch PDF password protection on or off, stored in config.enablePdfPassword and
 * config.pdfPassword. init prefills the checkbox and both fields from config, and done runs
 * savePassword.
 */
package mobile.scanner.pdf.activity

import android.os.Bundle
import android.text.TextUtils

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityAddPasswordBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast

class PdfPasswordActivity : BaseActivity() {
    lateinit var mBinding: ActivityAddPasswordBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAddPasswordBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()
    }

    fun init(){
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mBinding.enablePassword.isChecked = config.enablePdfPassword
        mBinding.password1.setText(config.pdfPassword)
        mBinding.repeatPassword.setText(config.pdfPassword)
        mBinding.doneButton.setOnClickListener {
            savePassword()
        }
    }
    fun savePassword() {
        // The enabled flag is stored only with a matching password, so a mismatch keeps the old
        // setting and password.
        if (mBinding.enablePassword.isChecked) {
            // Both entries are trimmed before comparing, so "abc " and "abc" match and the trimmed
            // "abc" is stored.
            if (TextUtils.equals(mBinding.password1.text?.trim(), mBinding.repeatPassword.text?.trim())) {
                config.enablePdfPassword = true
                config.pdfPassword = mBinding.password1.text?.trim().toString()
                toast(R.string.pwd_enabled)
                finish()
            } else {
                showError(getString(R.string.password_mismatch), null)
            }
        } else {
            // Turning protection off also clears the stored password, so the fields start empty
            // next time.
            config.enablePdfPassword = false
            config.pdfPassword = ""
            toast(R.string.pwd_disabled)
            finish()
        }
    }
}
