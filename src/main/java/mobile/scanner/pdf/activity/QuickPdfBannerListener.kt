package mobile.scanner.pdf.activity

import mobile.scanner.pdf.BaseActivity

/**
 * Banner callbacks that do nothing when a banner loads or fails.
 */
class QuickPdfBannerListener : BaseActivity.BannerFailListener {
    override fun onBannerLoaded() {}
    override fun onBannerFailed() {}
}
