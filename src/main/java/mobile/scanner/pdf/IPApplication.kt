/*
 * Sets up app-wide state and ad SDKs when the process starts, and loads and shows interstitial ads
 * for activities. onCreate opens the preferences file, registers AdMob test devices, starts
 * AppLovin in MAX mode, starts Audience Network only for users without a pro subscription, and
 * refreshes currency conversions. loadInterstitialBase checks feature flags, a daily cap and a
 * per-launch cap, then asks AdMob; if AdMob fails, the callback falls back to AppLovin using the
 * activity held weakly in mActivity. showInterstitialBase prefers a loaded AdMob ad over a MAX
 * one, keeps a 60-second gap between shows, and updates the show counters stored in preferences.
 */
package mobile.scanner.pdf

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Calendar
import mobile.scanner.pdf.activity.SubscriptionActivity
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.model.Document
import mobile.scanner.pdf.model.Folder
import mobile.scanner.pdf.uc.unitconverterultimate.util.Conversions

class IPApplication : Application() {
    var mIAPSubscription = false
    var mFolders = arrayListOf<Folder>()
    var mDocuments = arrayListOf<Document>()
    lateinit var mSP: SharedPreferences
    /**
     * Counts AdMob interstitials shown since the process started; loadInterstitialBase stops
     * requesting once it reaches 2. MAX shows do not raise it.
     */
    var mInterstitialShownCount = 0
    /**
     * Time of the last interstitial show in milliseconds. It starts at 0, so the 60-second gap is
     * already met before the first show.
     */
    var mLastInterShown : Long = 0
    var mMaxInterstitialLoaded = false
    var mAdMobInterstitialLoaded = false
    /**
     * Held weakly so a pending load does not keep a finished activity alive; both networks' load
     * callbacks clear it once loading ends.
     */
    var mActivity: WeakReference<Activity>? = null
    /**
     * Assigned only in the AdMob load callback, so callers check isInitialized before touching it.
     */
    lateinit var mAdmobInter: InterstitialAd
    var mMaxInterstitialAd: MaxInterstitialAd? = null
    var mRewardedAd: RewardedAd? = null

    override fun onCreate() {
        super.onCreate()

        // mSP must be set before any counter method runs, because getAdShowCount, incrementAdCount
        // and markAdTime all read it.
        mSP = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        MultiDex.install(this)
        // Devices that receive AdMob test ads
        val testDevices: List<String> = Arrays.asList(
            "9A077990E79F09EE800C94200347FD5D",
            "217425330DA911CFB7FDF5ED547790F2",
            "19EB5009923545EC54E180ABC0F810E5",
            "D50F8FC6815C3A5E5CDE0985BFF59E1D"
        )

        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()

        MobileAds.setRequestConfiguration(configuration)
        AppLovinSdk.getInstance(this).mediationProvider = AppLovinMediationProvider.MAX
        AppLovinSdk.initializeSdk(this) {}
        // Users with any of the three pro subscriptions skip Audience Network startup entirely.
        if (!(TextUtils.equals(SubscriptionActivity.SKU_PRO_ANNUALLY, this@IPApplication.config.activeSubscription)
                    || TextUtils.equals(SubscriptionActivity.SKU_PRO, this@IPApplication.config.activeSubscription)
                    || TextUtils.equals(SubscriptionActivity.SKU_PRO_MONTHLY, this@IPApplication.config.activeSubscription))) {
            AudienceNetworkAds
                .buildInitSettings(this)
                .withInitListener {
                    Utils.log("FB Audience nw init : ${it?.isSuccess}")
                }
                .initialize()
        }

        /// initialize currency conversion table
        Conversions.getInstance().updateCurrencyConversions(this)
    }

    /**
     * Returns true only when a new AdMob request was started, not when an ad is ready. Example:
     * daily count 4, cap 5 and 1 shown this launch start a request if nothing is loaded; a daily
     * count of 5 does not.
     */
    fun loadInterstitialBase(activity: Activity, features: ArrayList<Int>): Boolean {
        var toShow = false
        if(!features.contains(BaseActivity.FEATURE_NO_INTERSTITIAL)) {
            val showCount = getAdShowCount(Utils.ADMOB_INTER)
            // The daily cap comes from preferences under MAX_INTER_PREFS and defaults to 5 when
            // unset.
            val max = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE).getInt(Utils.MAX_INTER_PREFS, 5)
            if(showCount < max && mInterstitialShownCount < 2) {
                if(!isInterstitialLoaded() && !isInterLoading()) {
                    // The activity is stored before the request so the failure callback can hand
                    // it to the AppLovin fallback.
                    mActivity = WeakReference(activity)
                    loadAdmobInterstitialBase()
                    Utils.log("Started interstitial request.... ShowCount : $showCount max : $max\nMax Per Launch: 2 Inter ads shown in this launch : $mInterstitialShownCount")
                    toShow = true
                } else
                    Utils.log("Interstitial loaded or is loading. Not requesting again.")
            } else
                Utils.log("Not loading interstitial. ShowCount : $showCount max : $max\nMax Per Launch: 2 Inter ads shown in this launch : $mInterstitialShownCount")
        } else
            Utils.log("Account upgraded. Not loading interstitial.")
        return toShow
    }

    fun isInterLoading(): Boolean {
        return false
    }

    /**
     * While an AdMob ad is loaded and not yet shown, true more than 60 s after the last show.
     * Otherwise it reports the AppLovin flag.
     */
    fun isInterstitialLoaded() : Boolean {
        return if(::mAdmobInter.isInitialized && mAdMobInterstitialLoaded)
            System.currentTimeMillis() - mLastInterShown > 60000
        else
            mMaxInterstitialLoaded
    }
    /**
     * The request is asynchronous; the result only changes state inside the callback, and the call
     * returns at once.
     */
    internal fun loadAdmobInterstitialBase() {
        Utils.log("Requesting AdMob interstitial...")
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, Constants.ADMOB_INTERSTITIAL_ID, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                Utils.log("AdMob interstitial loaded")
                // The fallback activity is no longer needed once AdMob has supplied an ad.
                mActivity = null
                mAdmobInter = ad
                mAdMobInterstitialLoaded = true
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                Utils.log("AdMob interstitial failed ${error.message}")
                // If the activity was collected or cleared, null is passed and
                // loadApplovinInterstitial does nothing.
                loadApplovinInterstitial(mActivity?.get())
                mAdMobInterstitialLoaded = false
            }
        })
    }

    /**
     * Keeps the count under "<network>_adcount" and the day it belongs to under "<network>_day".
     * Example: a stored day of 40 and today of 41 rewrites the day to 41, resets the count and
     * returns 0.
     */
    fun getAdShowCount(network: String): Int {
        var adCount = 0
        //Ad count for the day, reset when the day changes.
        val day = mSP.getInt(network + "_day", -1)
        val c = Calendar.getInstance()
        val today = c[Calendar.DAY_OF_YEAR]
        if (today != day) {
            mSP.edit().putInt(network + "_day", today).commit()
            mSP.edit().putInt(network + "_adcount", 0).commit()
        } else
            adCount = mSP.getInt(network + "_adcount", 0)
        return adCount
    }

    /**
     * Same keys as getAdShowCount. Example: stored day 41 with count 2, today 41, writes and
     * returns 3; on a new day it writes 1.
     */
    fun incrementAdCount(network: String) : Int {
        var adCount = 1
        //Increment the ad count for the day.
        val day = mSP.getInt(network + "_day", -1)
        val c = Calendar.getInstance()
        val today = c[Calendar.DAY_OF_YEAR]
        if (today != day) {
            mSP.edit().putInt(network + "_day", today).commit()
            mSP.edit().putInt(network + "_adcount", 1).commit()
        } else {
            adCount = mSP.getInt(network + "_adcount", 0) + 1
            mSP.edit().putInt(network + "_adcount", adCount).commit()
        }
        Utils.log("Increment ad count Network : $network -> $adCount")
        return adCount
    }

    /**
     * Keeps a global "ad_count" separate from the per-network counters. The day is taken from the
     * last show time, not from a stored day. With no stored time, the default is now, so a first
     * call adds 1 to a count of 0.
     */
    fun markAdTime() {
        val lastAdShownTime = mSP.getLong("last_ad_shown", System.currentTimeMillis())
        var adCount = mSP.getInt("ad_count", 0)
        var c = Calendar.getInstance()
        val today = c[Calendar.DAY_OF_YEAR]
        c = Calendar.getInstance()
        c.timeInMillis = lastAdShownTime

        if (c[Calendar.DAY_OF_YEAR] != today) mSP.edit().putInt("ad_count", 1).commit() else {
            adCount += 1
            mSP.edit().putInt("ad_count", adCount).commit()
        }
        // The timestamp is written after the count, so the next call compares against this show.
        mSP.edit().putLong("last_ad_shown", System.currentTimeMillis()).commit()
    }

    @SuppressLint("StaticFieldLeak")
    fun loadApplovinInterstitial(activity: Activity?) {
        activity?.let {
            Utils.log("Requesting Applovin interstitial...")
            mMaxInterstitialAd = MaxInterstitialAd(Constants.APPLOVIN_INTERSTITIAL, activity)
            mMaxInterstitialAd?.let {
                it.setListener(object : MaxAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        mMaxInterstitialLoaded = true
                        mActivity = null
                        Utils.log("Applovin interstitial loaded...")
                    }

                    override fun onAdDisplayed(ad: MaxAd) {

                    }

                    override fun onAdHidden(ad: MaxAd) {

                    }

                    override fun onAdClicked(ad: MaxAd) {

                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        mActivity = null
                        mMaxInterstitialLoaded = false
                        Utils.log("Applovin interstitial failed..." + error.message)
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                    }
                })
                it.loadAd()
            }
        }
    }

    /**
     * Returns true only if an ad was actually shown. Example: a last show 45 s ago returns false
     * and leaves all flags untouched. The MAX path runs only when the AdMob flag is false, and it
     * also needs isReady.
     */
    fun showInterstitialBase(activity: Activity): Boolean {
        var showed = false
        if(System.currentTimeMillis() - mLastInterShown > 60000) {
            if (mAdMobInterstitialLoaded) {
                if(::mAdmobInter.isInitialized) {
                    mAdmobInter.show(activity)
                    // A shown ad is used up; the next load asks for a new one.
                    mAdMobInterstitialLoaded = false
                    mLastInterShown = System.currentTimeMillis()
                    showed = true
                    markAdTime()
                    incrementAdCount(Utils.ADMOB_INTER)
                    mInterstitialShownCount++
                }
            } else if(mMaxInterstitialLoaded) {
                if (mMaxInterstitialAd == null)
                    showed = false
                else {
                    showed = mMaxInterstitialAd!!.isReady
                    if(showed) {
                        mMaxInterstitialAd?.showAd()
                        // MAX shows update the time and global count but not incrementAdCount or
                        // mInterstitialShownCount, so they do not count toward the daily or
                        // per-launch caps.
                        mMaxInterstitialLoaded = false
                        mLastInterShown = System.currentTimeMillis()
                        markAdTime()
                    }
                }
            }
        }
        Utils.log("ShowInterstitial $showed")
        return showed
    }

    /**
     * The caller's callback receives the loaded ad; this method does not set mRewardedAd.
     */
    fun loadRewardedAd(adLoadCallback: RewardedAdLoadCallback) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this,Constants.ADMOB_REWARDED_ID,adRequest,adLoadCallback)
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any other app code loads classes.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
