/*
 * Drives the app's activities and IPApplication under Robolectric against the replacement server,
 * which is started once for the class. Results are checked through the shared preferences file,
 * the config, the server's recorded mails and the started intents. Tests rely on a fresh
 * application and fresh preferences per test, and they set config before building an activity so
 * that its onCreate sees the values. They also pump the main looper themselves: idle runs posted
 * work, idleMainLooper runs delays, and waitFor waits for replies from other threads.
 */
package mobile.scanner.pdf

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.tabs.TabLayout
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.concurrent.TimeUnit
import mobile.scanner.pdf.BaseActivity.AccountType
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.activity.PinSetupActivity
import mobile.scanner.pdf.activity.SubscriptionActivity
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.server.ReplacementServer
import org.json.JSONArray
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

/** Core (issue 5): start, lock, forgot PIN, log toggle, remote settings, settings, upgrade, tiers, PIN setup. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startServer() {
            // Port 0 picks a free port; the property must be set before any activity is built,
            // hence @BeforeClass.
            System.setProperty("mobile.scanner.pdf.server", ReplacementServer.start(0))
        }

        @JvmStatic @AfterClass
        fun stopServer() {
            ReplacementServer.stop()
            // Clearing the property keeps the setting from reaching later test classes.
            System.clearProperty("mobile.scanner.pdf.server")
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Opens the same file the app writes, in private mode (0).
     */
    private val sp = app.getSharedPreferences(Utils.PREFS_FILE_NAME, 0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done], while Volley's and the server's threads go on. */
    private fun waitFor(done: () -> Boolean) {
        // Allows 15 s of wall-clock time; the 20 ms sleep gives the other threads time, and idle
        // then runs what they posted.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Lists the error dialogs currently attached as fragments; lastMessage is null when there are
     * none.
     */
    private fun dialogs(a: BaseActivity) = a.supportFragmentManager.fragments.filterIsInstance<BaseActivity.ErrorDialog>()
    private fun lastMessage(a: BaseActivity) = dialogs(a).lastOrNull()?.mMessage
    private fun press(d: BaseActivity.ErrorDialog) {
        (d.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle runs what the button's handler posted.
        idle()
    }

    private fun splash(): SplashScreen = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

    private fun lockedSplash(): SplashScreen {
        // A PRO subscription, a set PIN and the enabled flag are in place before the build, so the
        // splash opens locked.
        app.config.activeSubscription = SubscriptionActivity.SKU_PRO
        app.config.pin = "1234"
        app.config.enablePin = true
        return splash()
    }

    /** Whether the device reports a biometric sensor (Robolectric's default device does). */
    private fun sensor(present: Boolean) =
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(present)

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the following start,
     * and null means none.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    // S1
    @Test
    fun splashShowsTheVersionAndOpensTheLibraryAfterTwoSeconds() {
        val a = splash()
        assertEquals("Version 1.0", a.mBinding.version.text.toString())
        assertEquals(View.INVISIBLE, a.mBinding.keypadHolder.visibility)
        // 1.9 s and then 0.2 s more bracket the two-second delay: nothing has started at 1.9 s,
        // and DocsActivity has at 2.1 s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertNull(started(a))
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(DocsActivity::class.java.name, started(a))
        assertTrue(a.isFinishing)
    }

    // S2 and the PIN rule: four right digits open, a wrong PIN shows the mismatch and clears, 99 deletes
    @Test
    fun appLockOpensTheLibraryOnlyWithTheRightPin() {
        sensor(false)
        val a = lockedSplash()
        val keys = a.mBinding.keypadinclude
        assertEquals(View.VISIBLE, a.mBinding.keypadHolder.visibility)
        assertEquals(View.GONE, a.mBinding.useBiometric.visibility)
        keys.one.performClick(); keys.nine.performClick(); keys.back.performClick()
        assertEquals("1", a.mEnteredPassword)
        // With 1 left, the digits 2, 3 and 5 make the four-digit 1235, which is wrong, so the
        // mismatch dialog shows and the entry empties.
        keys.two.performClick(); keys.three.performClick(); keys.five.performClick()
        idle()
        assertEquals(a.getString(R.string.pin_mismatch), lastMessage(a))
        assertEquals("", a.mEnteredPassword)
        // Three more seconds show that a locked splash starts nothing on its own.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(started(a))
        listOf(keys.one, keys.two, keys.three, keys.four).forEach { it.performClick() }
        assertEquals(DocsActivity::class.java.name, started(a))
    }

    // S2, biometric path where the device reports a sensor
    @Test
    fun biometricPromptOpensTheLibraryWhereTheDeviceHasASensor() {
        sensor(true)
        val a = lockedSplash()
        assertEquals(View.VISIBLE, a.mBinding.useBiometric.visibility)
        // idle lets the prompt open before the shadow completes it.
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(DocsActivity::class.java.name, started(a))
    }

    // S3, through the mailer replacement; a refused mail shows the error
    @Test
    fun forgotPinMailsThePinToTheRecoveryAddress() {
        app.config.pinEmail = "owner@example.org"
        val a = lockedSplash()
        a.mBinding.forgotPin.performClick()
        // The first dialog only asks to confirm the recipient; pressing it sends the mail through
        // the server.
        idle()
        assertEquals("Your PIN will be sent to owner@example.org.", lastMessage(a))
        press(dialogs(a).last())
        waitFor { lastMessage(a) == a.getString(R.string.pin_sent) }
        // Exactly one success dialog, so the reply is reported once.
        assertEquals(1, dialogs(a).count { it.mMessage == a.getString(R.string.pin_sent) })
        val mail = ReplacementServer.MAILS.last()
        assertEquals("owner@example.org", mail.to)
        assertEquals(a.getString(R.string.forgot_pin), mail.subject)
        assertEquals("Your PIN for the scanner app is 1234", mail.body)

        // An empty recovery address makes sending fail and shows the error instead.
        app.config.pinEmail = ""
        a.sendEmail()
        waitFor { lastMessage(a) == a.getString(R.string.pin_send_error) }
    }

    // S4
    @Test
    fun fiveTapsOnTheIconToggleLogging() {
        val a = splash()
        // Four taps are not enough; the fifth switches log_enabled on.
        repeat(4) { a.mBinding.icon.performClick() }
        assertFalse(sp.getBoolean("log_enabled", false))
        a.mBinding.icon.performClick()
        assertTrue(sp.getBoolean("log_enabled", false))
    }

    // S5
    @Test
    fun remoteSettingsAreStoredFromTheTitleData() {
        splash()
        waitFor { sp.contains("targetApp") }
        assertEquals("mobile.scanner.pdf", sp.getString("targetApp", ""))
        // Defaults are the opposite of the expected values, so an absent key fails the check as
        // well.
        assertFalse(sp.getBoolean("forceupdate", true) || sp.getBoolean("suspended", true))
        assertTrue(sp.getBoolean("showad", false))
        assertEquals(3, sp.getInt("frequency", 0))
        assertEquals(4, sp.getInt(Utils.MAX_INTER_PREFS, 0))
        assertEquals("Scanning tips", JSONArray(sp.getString("extramenu", "[]")).getJSONObject(0).getString("title"))
        // The fetch time is stored with the settings and must fall within the last minute.
        assertTrue(System.currentTimeMillis() - sp.getLong("lastfetch_info", 0) < 60000)
    }

    // rule: the title data is fetched at most every 12 hours
    @Test
    fun titleDataIsFetchedAtMostEveryTwelveHours() {
        val hour = 3600 * 1000L
        // 11 h since the last fetch, so the task runs but skips fetching; the half second plus
        // idle give any stray reply time to land.
        sp.edit().putLong("lastfetch_info", System.currentTimeMillis() - 11 * hour).commit()
        val a = splash()
        a.RedirectInfoFetch().execute().get()
        Thread.sleep(500)
        idle()
        assertFalse(sp.contains("targetApp"))
        // 13 h is past the window, so the fetch runs and stores targetApp.
        sp.edit().putLong("lastfetch_info", System.currentTimeMillis() - 13 * hour).commit()
        a.RedirectInfoFetch().execute().get()
        waitFor { sp.contains("targetApp") }
    }

    // Q7
    @Test
    fun settingsAreStoredWhereThePdfCodeReadsThem() {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val f = a.supportFragmentManager.findFragmentById(R.id.settings) as SettingsActivity.SettingsFragment
        val quality = f.findPreference<ListPreference>("image_quality")!!
        assertEquals("Medium", quality.summary)
        quality.value = "low"
        assertEquals("Low", quality.summary)
        // page_margin starts on, and one click turns it off.
        f.findPreference<SwitchPreferenceCompat>("page_margin")!!.performClick()
        assertEquals("low", sp.getString("image_quality", ""))
        assertFalse(sp.getBoolean("page_margin", true))

        val picture = File(app.cacheDir, "big.jpg")
        val bitmap = Bitmap.createBitmap(2000, 3000, Bitmap.Config.ARGB_8888)
        FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var pdf = ""
        // The PDF is made off the main thread, while waitFor keeps the main looper running for
        // anything posted there.
        val worker = Thread { pdf = a.generatePDFinHaru(arrayListOf(picture.absolutePath), sp) }.apply { start() }
        waitFor { !worker.isAlive }
        // PDFBox needs its resource loader set up before it loads a document.
        PDFBoxResourceLoader.init(app)
        PDDocument.load(File(pdf)).use { doc ->
            val res = doc.getPage(0).resources
            val image = res.getXObject(res.xObjectNames.first()) as PDImageXObject
            // "low" fits the picture into the A4 page without margins: no wider than the page
            assertTrue(image.width <= doc.getPage(0).mediaBox.width.toInt())
        }
    }

    // A1
    @Test
    fun upgradeScreenShowsStoreProductsAndABuyEndsUnpaid() {
        val a = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        idle()
        assertEquals(3, a.findViewById<TabLayout>(R.id.tabs).tabCount)
        val items = a.mSubscribeView.availableSubscriptions
        assertEquals(2, items.childCount)
        // Buys the first offer of the first product. The purchase never completes, so the stored
        // subscription stays empty and the tier stays BASIC.
        items.getChildAt(0).findViewById<ViewGroup>(R.id.offers_holder).getChildAt(0).findViewById<View>(R.id.subscribe).performClick()
        idle()
        assertEquals("", a.config.activeSubscription)
        assertEquals(AccountType.BASIC, a.checkAccountType())

        // This menu item opens the store's subscription page as an ACTION_VIEW intent.
        shadowOf(a).clickMenuItem(R.id.my_subscriptions)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://play.google.com/store/account/subscriptions", view.dataString)
        // Emptying the list first shows that reload fills it again with both products.
        a.mSubscribeView.availableSubscriptions.removeAllViews()
        shadowOf(a).clickMenuItem(R.id.reload_subscription)
        idle()
        assertEquals(2, a.mSubscribeView.availableSubscriptions.childCount)
    }

    // A2
    @Test
    fun rewardedOfferChecksTheCountryAndUnlocksNothingWithoutAReward() {
        // Sets the country the server reports; the config keeps it in lower case.
        ReplacementServer.country = "US"
        val a = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        idle()
        a.mOffersView.checkOffer.performClick()
        waitFor { lastMessage(a) == a.getString(R.string.no_offer_message) }
        assertEquals("us", a.config.userCountry)
        // rewardedWatch stays 0, so no reward window opened.
        assertEquals(0L, a.config.rewardedWatch)
        assertEquals(AccountType.BASIC, a.checkAccountType())
    }

    /** A one-page PDF, password-protected by encryptDocument when the account holds the feature. */
    private fun encryptedWith(a: BaseActivity): Boolean {
        PDFBoxResourceLoader.init(app)
        val pdf = File(app.cacheDir, "doc.pdf")
        // Creates a blank one-page document, saved unencrypted.
        PDDocument().use { it.addPage(PDPage()); it.save(pdf) }
        a.encryptDocument(pdf.absolutePath)
        // Loading with "secret" also works on an unencrypted file, which then reports false.
        return PDDocument.load(pdf, "secret").use { it.isEncrypted }
    }

    // A3: the tier gates the PDF password; upgradeMessage leads to the upgrade screen
    @Test
    fun tierGatesPaidFeaturesAndUpgradeMessageOpensTheUpgradeScreen() {
        app.config.enablePdfPassword = true
        app.config.pdfPassword = "secret"
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Without a subscription the feature is off, and the file stays plain.
        assertFalse(a.hasFeature(BaseActivity.FEATURE_PASSWORD_PDF))
        assertFalse(encryptedWith(a))
        app.config.activeSubscription = SubscriptionActivity.SKU_STUDENT
        // checkAccountType recomputes the tier and features from the new subscription before the
        // second try.
        a.checkAccountType()
        assertTrue(encryptedWith(a))

        a.upgradeMessage(a.getString(R.string.upgrade_required))
        idle()
        press(dialogs(a).last())
        val upgrade = shadowOf(a).nextStartedActivityForResult
        assertEquals(SubscriptionActivity::class.java.name, upgrade.intent.component!!.className)
        assertEquals(a.ACTIVITY_UPGRADE, upgrade.requestCode)
    }

    // rule: the tier comes from the stored subscription, else from a reward watched less than 48 h ago
    @Test
    fun tierComesFromTheStoredSubscriptionAndTheFortyEightHourWindow() {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val tiers = mapOf(
            SubscriptionActivity.SKU_PRO to AccountType.PRO, SubscriptionActivity.SKU_PRO_ANNUALLY to AccountType.PRO,
            SubscriptionActivity.SKU_PRO_MONTHLY to AccountType.PRO, SubscriptionActivity.SKU_STUDENT to AccountType.STUDENT
        )
        for ((sku, tier) in tiers) {
            app.config.activeSubscription = sku
            assertEquals(tier, a.checkAccountType())
            // Only the PRO SKUs remove the banner, while every paid SKU removes interstitials.
            assertEquals(tier == AccountType.PRO, a.hasFeature(BaseActivity.FEATURE_NO_BANNER))
            assertTrue(a.hasFeature(BaseActivity.FEATURE_NO_INTERSTITIAL))
        }
        app.config.activeSubscription = ""
        val hour = 3600 * 1000L
        // 47 h ago is inside the 48 h window: the VIDEO tier, with the PIN lock but still
        // interstitials.
        app.config.rewardedWatch = System.currentTimeMillis() - 47 * hour
        assertEquals(AccountType.VIDEO, a.checkAccountType())
        assertTrue(a.hasFeature(BaseActivity.FEATURE_APPLOCK_PIN))
        assertFalse(a.hasFeature(BaseActivity.FEATURE_NO_INTERSTITIAL))
        // 49 h ago is past the window: BASIC, with an empty feature list.
        app.config.rewardedWatch = System.currentTimeMillis() - 49 * hour
        assertEquals(AccountType.BASIC, a.checkAccountType())
        assertTrue(a.mFeaturesList.isEmpty())
    }

    // A4
    @Test
    fun pinSetupTakesThePinTwiceTheEmailFromTheChooserAndRefusesTheLockOnBasic() {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        val a = Robolectric.buildActivity(PinSetupActivity::class.java).setup().get()
        a.mBinding.emailButton.performClick()
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals(a.ACTIVITY_ACCOUNT_PICK, chooser.requestCode)
        // receiveResult hands the chosen account name back as the chooser's result, and it becomes
        // the recovery email.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.org"))
        assertEquals("owner@example.org", a.config.pinEmail)
        a.mBinding.pin1.setText("1234")
        // 1234 against 1243: the mismatch dialog shows and no PIN is stored.
        a.mBinding.pin2.setText("1243")
        a.mBinding.doneButton.performClick()
        idle()
        assertEquals(a.getString(R.string.pin_mismatch), lastMessage(a))
        assertEquals("", a.config.pin)
        a.mBinding.pin2.setText("1234")
        a.mBinding.doneButton.performClick()
        assertEquals("1234", a.config.pin)
        assertTrue(a.isFinishing)

        val b = Robolectric.buildActivity(PinSetupActivity::class.java).setup().get()
        // Turning the lock on with a BASIC account shows the upgrade message and switches it back
        // off.
        b.mBinding.pinSwitch.isChecked = true
        idle()
        assertEquals(b.getString(R.string.upgrade_required), lastMessage(b))
        assertFalse(b.config.enablePin || b.mBinding.pinSwitch.isChecked)
    }

    // rule: the daily ad counts start again on a new day
    @Test
    fun adCountsStartAgainOnANewDay() {
        val ip = app as IPApplication
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // The count is stored per ad type, together with the day of the year it belongs to.
        sp.edit().putInt("${Utils.ADMOB_INTER}_day", today).putInt("${Utils.ADMOB_INTER}_adcount", 4).commit()
        assertEquals(4, ip.getAdShowCount(Utils.ADMOB_INTER))
        assertEquals(5, ip.incrementAdCount(Utils.ADMOB_INTER))
        // With five shows today, the load is refused.
        assertFalse(ip.loadInterstitialBase(Activity(), arrayListOf()))
        // Any other stored day, here yesterday, makes the count start again from 0.
        sp.edit().putInt("${Utils.ADMOB_INTER}_day", today - 1).commit()
        assertEquals(0, ip.getAdShowCount(Utils.ADMOB_INTER))
        assertEquals(1, ip.incrementAdCount(Utils.ADMOB_INTER))
    }

    // rule: AdMob's no fill falls back to AppLovin; a shown interstitial is used up, so a later load asks again
    @Test
    fun aFailedLoadFallsBackToAppLovinAndAShownInterstitialIsLoadedAgain() {
        val ip = app as IPApplication
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // true means a load was started; idle lets the no-fill answers come back.
        assertTrue(ip.loadInterstitialBase(a, arrayListOf()))
        idle()
        assertNull(ip.mActivity) // AppLovin was asked too and answered, which lets the activity go
        var shown = 0
        // A fake interstitial counts show calls instead of displaying anything.
        ip.mAdmobInter = object : InterstitialAd() { override fun show(activity: Activity) { shown++ } }
        ip.mAdMobInterstitialLoaded = true
        assertTrue(ip.showInterstitialBase(a))
        // Moving the last show 61 s back means the refusal below comes from the used-up ad, not
        // from the time since the last show.
        ip.mLastInterShown -= 61000
        assertFalse(ip.isInterstitialLoaded() || ip.showInterstitialBase(a))
        assertEquals(1, shown)
        // Because the ad was used up, a new load starts.
        assertTrue(ip.loadInterstitialBase(a, arrayListOf()))
    }
}
