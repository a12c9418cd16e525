/*
 * Edits four PDF metadata fields (title, author, keywords, subject) stored in config. init fills
 * the text fields from config and wires the buttons. Done writes all four back and closes, clear
 * empties only the fields, and reset shows fallback values without changing what is stored. When
 * mFeaturesList lacks FEATURE_PDF_METADATA, a click blocker covers the form and a tap on it shows
 * the upgrade message instead.
 */
package mobile.scanner.pdf.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityAddMetadataBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast

class MetadataActivity : BaseActivity() {
    var mSavePrompt = false
    lateinit var mBinding: ActivityAddMetadataBinding

    /**
     * Init and set the layout view of the activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAddMetadataBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Method to init the value in the activity
     * such as toolbar, click events and the stored values
     */
    fun init(){
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Nothing reaches config until this button is pressed; clear and reset change only what
        // the fields show.
        mBinding.doneButtonBg.setOnClickListener{
            saveMetadataValues()
        }
        mBinding.clickBlocker.setOnClickListener{
            upgradeMessage(getString(R.string.upgrade_required))
        }
        mBinding.reset.setOnClickListener {
            resetValues()
        }
        mBinding.clear.setOnClickListener {
            clearValues()
        }
        loadValues()

        // The blocker decides access: gone lets the user edit, visible swallows taps and routes
        // them to upgradeMessage.
        if (mFeaturesList.contains(FEATURE_PDF_METADATA)) {
            mBinding.clickBlocker.visibility = View.GONE
        } else {
            mBinding.clickBlocker.visibility = View.VISIBLE
        }
    }
    /**
     * Method to Load the value
     */
    fun loadValues(){
        config.run {
            mBinding.pdfTitle.setText(pdfTitle)
            mBinding.pdfAuthor.setText(pdfAuthor)
            mBinding.pdfKeywords.setText(pdfKeywords)
            mBinding.pdfSubject.setText(pdfSubject)
        }
    }

    /**
     * Method to reset the value
     */
    fun resetValues(){
        // The four values are saved first because removePdfMetadata wipes them. loadValues then
        // shows whatever config yields once they are removed, and the saved values are written
        // back, so stored settings stay the same until done is pressed.
        config.run {
            val _pdfTitle = pdfTitle
            val _pdfAuthor = pdfAuthor
            val _pdfKeywords = pdfKeywords
            val _pdfSubject = pdfSubject
            config.removePdfMetadata()
            loadValues()
            pdfTitle = _pdfTitle
            pdfAuthor = _pdfAuthor
            pdfKeywords = _pdfKeywords
            pdfSubject = _pdfSubject
        }
    }

    /**
     * Method to clear the value
     */
    fun clearValues(){
        // Only the fields are emptied; saving afterwards stores four empty strings.
        mBinding.pdfTitle.setText("")
        mBinding.pdfAuthor.setText("")
        mBinding.pdfKeywords.setText("")
        mBinding.pdfSubject.setText("")
    }

    /**
     * Method to SAVE the data and show the toast message
     */
    fun saveMetadataValues(){
        config.run {
            // Field text is stored as typed, with no trimming, so surrounding spaces are kept.
            pdfTitle = mBinding.pdfTitle.text.toString()
            pdfAuthor = mBinding.pdfAuthor.text.toString()
            pdfKeywords = mBinding.pdfKeywords.text.toString()
            pdfSubject = mBinding.pdfSubject.text.toString()
            toast(R.string.settings_saved)
            finish()
        }

    }
}
