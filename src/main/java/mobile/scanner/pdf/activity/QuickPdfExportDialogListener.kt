package mobile.scanner.pdf.activity

import android.content.DialogInterface

/**
 * Dialog click handler that shows the interstitial ad for the given activity, whichever button was
 * pressed.
 */
class QuickPdfExportDialogListener(private val activity: QuickPdfActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.mIPApplication.showInterstitialBase(activity)
    }
}
