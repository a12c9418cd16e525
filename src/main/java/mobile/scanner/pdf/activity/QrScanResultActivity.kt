/*
 * Reads the decoded text and its format name from the launching intent, classifies the text as a
 * link or as plain text with the platform's web-URL pattern, and fills the result card once in
 * onCreate. The four action rows each capture that same text in their click listeners, so nothing
 * is read from the intent again. Up hands the shown text back as the activity result before
 * finishing.
 */
package mobile.scanner.pdf.activity

import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.databinding.ActivityScanResultBinding
import mobile.scanner.pdf.extensions.toast
import java.text.DateFormat
import java.util.Date

/**
 * Shows a code decoded by QrScannerActivity ("result", "format") with its type, and offers copy,
 * share, open (links) and a web search. Up returns RESULT_OK with the text, which leaves the scanner.
 */
class QrScanResultActivity : BaseActivity() {
    lateinit var mBinding: ActivityScanResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityScanResultBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setAdHolder(mBinding.adHolder)

        // A missing extra becomes an empty string, so the views and every listener below work with
        // a non-null value.
        val text = intent.getStringExtra("result") ?: ""
        supportActionBar?.title = intent.getStringExtra("format")
        // matches() needs the whole text to be a URL, so a link with words around it counts as
        // plain text.
        val isUrl = Patterns.WEB_URL.matcher(text).matches()
        mBinding.resultTxt.text = text
        // The date shown is when this screen was created, formatted for the device locale; the
        // intent carries no time.
        mBinding.resultDate.text = DateFormat.getDateTimeInstance().format(Date())
        mBinding.resultTypeText.setText(if (isUrl) R.string.result_type_url else R.string.result_type_text)
        mBinding.resultTypeIcon.setImageResource(if (isUrl) R.drawable.ic_result_url else R.drawable.ic_result_text)
        mBinding.openLayout.visibility = if (isUrl) View.VISIBLE else View.GONE

        mBinding.copyClipboard.setOnClickListener {
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text))
            toast(R.string.copied)
        }
        mBinding.shareLayout.setOnClickListener {
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(share, getString(R.string.share)))
        }
        mBinding.openLayout.setOnClickListener {
            val url = if (text.contains("://")) text else "http://$text"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        mBinding.ProductSearchLayout.setOnClickListener {
            // Hands the raw text to whatever app handles web searches; no query is built here.
            startActivity(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The result is read back from the text view, which holds the string set in onCreate.
            setResult(RESULT_OK, Intent().putExtra("result", mBinding.resultTxt.text.toString()))
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
