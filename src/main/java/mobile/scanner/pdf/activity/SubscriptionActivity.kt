/*
 * Runs the upgrade screen: a three-page pager holding feature, subscription and offer views, Play
 * Billing purchases, and a rewarded-video unlock. At startup the billing client connects, then
 * product details are fetched, then purchases are queried. That chain fills mAvailableItems and
 * mActiveSubscriptions, redraws both subscription lists on the UI thread, and sets the stored
 * active subscription and mAccountType. A purchase goes out through launchPurchaseFlow and comes
 * back in onPurchasesUpdated, which acknowledges it and queries purchases again. The offers page
 * resolves the user's country, decides whether a rewarded ad may be offered, and records the watch
 * time once the reward is earned.
 */
package mobile.scanner.pdf.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.ybq.android.spinkit.Style
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.tabs.TabLayout

import java.text.SimpleDateFormat
import java.util.Calendar

import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.FixHeightGlobalLayoutListener
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityFeaturesUpgradeBinding
import mobile.scanner.pdf.databinding.FeatureListBinding
import mobile.scanner.pdf.databinding.OffersCheckBinding
import mobile.scanner.pdf.databinding.SubscriptionItemBinding
import mobile.scanner.pdf.databinding.SubscriptionOfferBinding
import mobile.scanner.pdf.databinding.SubscriptionViewBinding
import mobile.scanner.pdf.extensions.getConfig
import mobile.scanner.pdf.extensions.log

import org.json.JSONObject

/**
 * Acts as its own PurchasesUpdatedListener, so every billing-flow result reaches
 * onPurchasesUpdated below.
 */
class SubscriptionActivity : BaseActivity(), PurchasesUpdatedListener {

    /**
     * Built in init before any query runs; the methods that dereference it with !! depend on that
     * ordering.
     */
    private var mBillingClient: BillingClient? = null

    /**
     * Set only in the product-details callback; showAvailableItems and getSkuItem read it, so they
     * must run after that callback has fired.
     */
    lateinit var mAvailableItems: List<ProductDetails>

    /**
     * Set true once a purchase result arrives and reset to false each time queryPurchases gets its
     * answer; while true, launchPurchaseFlow refuses to start another flow.
     */
    var mPurchaseDone: Boolean = false

    var mStudent: SkuDetails? = null
    var mProMonthly: SkuDetails? = null
    var mProAnnual: SkuDetails? = null

    lateinit var mBinding: ActivityFeaturesUpgradeBinding
    lateinit var mSubscribeView: SubscriptionViewBinding
    lateinit var mFeaturesView: FeatureListBinding
    lateinit var mOffersView: OffersCheckBinding

    /**
     * The two %s placeholders are filled in order by manageSub, first with the product id and then
     * with the package name.
     */
    var deepLink = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    /**
     * Matched exactly against the stored userCountry, so entries must be lowercase codes;
     * tryIp2APi lowercases its result for this reason.
     */
    private val HIGH_ECPM_COUNTRIES = arrayListOf(
        "us",
        "au",
        "jp",
        "ca",
        "nz",
        "be",
        "fr",
        "ch",
        "fi",
        "be",
        "at",
        "gb",
        "za",
        "de",
        "sg",
        "hk",
        "ie",
        "sv",
        "da",
        "ko",
        "no"
    )

    /**
     * Its order gives the pager's page order, and its size is the page count reported by
     * MyPagerAdapter.
     */
    var TAB_TITLES = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityFeaturesUpgradeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()



    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_subscriptions, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen. Reload only re-runs the product and purchase chain when the client
     * reports ready, and otherwise shows the try-later error. Every other case falls through to
     * the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.my_subscriptions -> {
                val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
                openLink(uri)
            }

            R.id.reload_subscription -> {

                if (mBillingClient != null) {
                    val b = mBillingClient?.isReady

                    if (b!!) {
                        showProgress()
                        queryAvailableItems()
                    } else {
                        showError(R.string.try_later)
                    }
                } else {
                    showError(R.string.try_later)
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Order matters here. Titles and page bindings must exist before the adapter is attached,
     * because the adapter reads both. The progress dialog shown here is dismissed only at the end
     * of queryPurchases, so it stays up until both billing queries have returned.
     */
    fun init() {

        setSupportActionBar(mBinding.toolbar)
        TAB_TITLES.add(getString(R.string.features))
        TAB_TITLES.add(getString(R.string.subscription))

        TAB_TITLES.add(getString(R.string.offers))


        showProgress(
            Style.DOUBLE_BOUNCE,
            getString(R.string.validating_purchase)
        )



        mSubscribeView = SubscriptionViewBinding.inflate(layoutInflater)
        mFeaturesView = FeatureListBinding.inflate(layoutInflater)
        mOffersView = OffersCheckBinding.inflate(layoutInflater)

        mOffersView.checkOffer.setOnClickListener {
            checkForOffers()
        }

        mPagerAdapter = MyPagerAdapter()
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout.setupWithViewPager(mBinding.viewPager)
        mBinding.viewPager.setAdapter(mPagerAdapter)

        // Only the features page, at position 0, shows its bottom buttons; on any other page they
        // fade out and become invisible.
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {

                if (position == 0) {
                    mFeaturesView.bottomButtons.animate().alpha(1f)
                    mFeaturesView.bottomButtons.visibility = View.VISIBLE
                } else {
                    mFeaturesView.bottomButtons.animate().alpha(0f)
                    mFeaturesView.bottomButtons.visibility = View.INVISIBLE
                }

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // enablePendingPurchases lets pending purchases be returned. They land in
        // mActiveSubscriptions but are not counted toward the account type, because that mapping
        // reads only PURCHASED states.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            // Only an OK setup result starts the product query. Any other code just logs, leaving
            // the initial progress dialog in place and the lists unpopulated.
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                Utils.log("onBillingSetupFinished ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    showProgress()
                    queryAvailableItems()
                }

            }

            override fun onBillingServiceDisconnected() {
                Utils.log("onBillingServiceDisconnected")
            }
        })

        mFeaturesView.checkPricing.setOnClickListener {
            mBinding.viewPager.currentItem = 1
        }
        mSubscribeView.cTitle.setPaintFlags(mSubscribeView.cTitle.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        mSubscribeView.otherOptions.setPaintFlags(mSubscribeView.otherOptions.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        // Registers a FixHeightGlobalLayoutListener on the pager's layout pass;
        // onConfigurationChanged registers another after a rotation or resize.
        mBinding.viewPager.viewTreeObserver.addOnGlobalLayoutListener(
            FixHeightGlobalLayoutListener(
                this,
                mBinding.viewPager
            )
        )

        // Fills the offers page from the stored watch time before any offer check runs.
        updateWatchTime()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        mBinding.viewPager.viewTreeObserver.addOnGlobalLayoutListener(
            FixHeightGlobalLayoutListener(
                this,
                mBinding.viewPager
            )
        )
        super.onConfigurationChanged(newConfig)
    }

    /**
     * An account already unlocked by video is turned away. Otherwise the country is taken from
     * config, then from the network country of the TelephonyManager, and only if both are empty
     * from the IP lookup. Each of those paths ends in decideOnOffer. A country found here is kept
     * in config, so later calls skip the lookups.
     */
    fun checkForOffers() {

        if (mAccountType == AccountType.VIDEO) {
            showError(getString(R.string.reward_active))
            return
        }

        if (TextUtils.isEmpty(getConfig().userCountry)) {
            val tp = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            getConfig().userCountry = tp.networkCountryIso
        }

        if (TextUtils.isEmpty(getConfig().userCountry)) {
            tryIp2APi()
        } else {
            decideOnOffer()
        }
    }

    /**
     * Countries in the list may always be offered a video. Elsewhere one is offered only after
     * four days, 345,600,000 ms, since the last reward. With rewardedWatch at 0 the delta is huge
     * and the offer goes ahead; a reward three days ago gives 259,200,000 ms and shows the
     * no-offer dialog.
     */
    fun decideOnOffer() {
        if (isHighecpmCountry()) {
            // Shows the dialog here only when an ad was already cached; a fresh load shows it from
            // its own callback.
            if (downloadAdmobRewardedVideo()) {
                sayVideoAvailable()
            }
        } else {
            val timeDelta = System.currentTimeMillis() - getConfig().rewardedWatch
            val fourDays = 4 * 24 * 60 * 60 * 1000L
            if (timeDelta > fourDays) {//four days
                if (downloadAdmobRewardedVideo()) {
                    sayVideoAvailable()
                }
            } else {
                sayVideoUnAvailable()
            }
        }
    }

    fun isHighecpmCountry(): Boolean {
        val highEcpm = HIGH_ECPM_COUNTRIES.contains(getConfig().userCountry)
        Utils.log("High ecpm : $highEcpm")
        return (highEcpm)
    }

    fun sayVideoAvailable() {
        showError(
            getString(R.string.offer_title),
            getString(R.string.offer_message),
            getString(R.string.watch_now),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    displayRewardedAd()
                }
            },
            getString(R.string.cancel),
            null
        )
    }

    fun sayVideoUnAvailable() {
        showError(
            getString(R.string.no_offer_title),
            getString(R.string.no_offer_message),
            getString(R.string.ok),
            null,
            null,
            null
        )
    }

    /**
     * A watch time of 0 means no reward has ever been earned, so the unlock date is hidden.
     * Otherwise the date is formatted as a 12-hour time with AM/PM followed by day-month-year, and
     * the status reads active or expired according to isRewardedVideoEligible.
     */
    fun updateWatchTime() {
        if (getConfig().rewardedWatch == 0L) {
            mOffersView.offerUnlockDate.visibility = View.INVISIBLE
        } else {

            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = getConfig().rewardedWatch

            val rewards = isRewardedVideoEligible()
            val dateFormat = SimpleDateFormat("hh:mm a dd-MM-yyyy")

            val date = String.format(
                getString(R.string.offer_unlock_date),
                dateFormat.format(calendar.time)
            )

            if (rewards) {
                mOffersView.offerUnlockDate.setText(date)
                mOffersView.offerDuration.setText(R.string.offer_active)
            } else {
                mOffersView.offerUnlockDate.setText(date)
                mOffersView.offerDuration.setText(R.string.offer_expired)
            }
        }
    }

    /**
     * Returns true at once if an ad is already held on mIPApplication. Otherwise it shows
     * progress, starts a load, and returns false right away. The load callback stores the ad on
     * mIPApplication, so the next call finds it, and then shows the available or unavailable
     * dialog itself.
     */
    fun downloadAdmobRewardedVideo(): Boolean {

        if (mIPApplication?.mRewardedAd != null) {
            return true
        }

        showProgress(
            Style.DOUBLE_BOUNCE,
            getString(R.string.please_wait)
        )

        mIPApplication?.loadRewardedAd(object : RewardedAdLoadCallback() {

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                dismissCustomProgress()
                sayVideoUnAvailable()
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                mIPApplication?.mRewardedAd = rewardedAd
                dismissCustomProgress()

                // The load can finish after the screen has closed, so the dialog is skipped for a
                // destroyed activity.
                if (!isDestroyed) {
                    sayVideoAvailable()
                }
            }
        })
        return false
    }

    /**
     * Does nothing when no ad is held, since the safe call chain stops at a null mRewardedAd.
     */
    fun displayRewardedAd() {
        mIPApplication?.mRewardedAd?.show(this, object : OnUserEarnedRewardListener {
            override fun onUserEarnedReward(reward: RewardItem) {
                markAdWatchTime()

            }
        })
    }

    /**
     * Stores the reward time used by the four-day rule and by updateWatchTime, and switches the
     * account to VIDEO so checkForOffers refuses a second unlock.
     */
    fun markAdWatchTime() {

        getConfig().rewardedWatch = System.currentTimeMillis()
        mAccountType = AccountType.VIDEO
        logEvent("REWARD_UNLOCK")
        Toast.makeText(this, getString(R.string.reward_unlocked), Toast.LENGTH_SHORT).show()

        // The label refresh is posted to the UI thread, whatever thread the reward callback
        // arrives on.
        runOnUiThread { updateWatchTime() }
    }

    /**
     * Serves the three views inflated once in init instead of creating pages, so every
     * instantiation returns the same root for its position.
     */
    inner class MyPagerAdapter : PagerAdapter() {

        override fun getPageTitle(position: Int): CharSequence {
            return TAB_TITLES[position]
        }

        override fun getCount(): Int {
            return TAB_TITLES.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {

            val v = when (position) {
                0 -> mFeaturesView.root
                1 -> mSubscribeView.root
                2 -> mOffersView.root
                else -> mOffersView.root
            }

            // The view itself is returned as the page key, which is why isViewFromObject only
            // compares the two for equality.
            collection.addView(v, -1, -1)
            return v
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

    }

    lateinit var mPagerAdapter: MyPagerAdapter

    /**
     * The list is cleared and rebuilt on every call, so repeated refreshes after purchases or
     * acknowledgements do not duplicate entries. Every returned purchase goes into
     * mActiveSubscriptions whatever its state, but only PURCHASED ones add their product ids to
     * the list that decides the account type.
     */
    fun queryPurchases() {

        log("Querying active subscriptions...")

        mBillingClient?.queryPurchasesAsync(
            BillingClient.SkuType.SUBS
        ) { billingResult, purchases ->
            mActiveSubscriptions.clear()
            val list = mutableListOf<String>()
            mPurchaseDone = false
            Utils.log("history size : ${purchases.size}")
            for (purchase in purchases) {
                Utils.log("purchase state  : ${purchase.purchaseToken}")
                val calendar = Calendar.getInstance()
                calendar.setTimeInMillis(purchase.purchaseTime)
                val jsonPurchase = JSONObject(purchase.originalJson)
                mActiveSubscriptions.add(purchase)
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    list.addAll(purchase.skus)
                }
            }

            log("ActiveSubscriptions : ${mActiveSubscriptions.size} items : $list")
            // Views are touched only inside runOnUiThread, because the billing callback is not
            // guaranteed to run on the UI thread.
            this@SubscriptionActivity.runOnUiThread {
                showActiveSubscriptionDetails()
                showAvailableItems()

                dismissProgress()
            }


            // The first match in this order wins. A list holding both cs_pro_monthly and
            // cs_student yields SKU_PRO_MONTHLY and PRO. A cs_professional purchase is stored as
            // SKU_PRO_ANNUALLY.
            if (list.contains(SKU_PRO)) {
                getConfig().activeSubscription = SKU_PRO_ANNUALLY
                mAccountType = AccountType.PRO
            } else if (list.contains(SKU_PRO_ANNUALLY)) {
                getConfig().activeSubscription = SKU_PRO_ANNUALLY
                mAccountType = AccountType.PRO
            } else if (list.contains(SKU_PRO_MONTHLY)) {
                getConfig().activeSubscription = SKU_PRO_MONTHLY
                mAccountType = AccountType.PRO
            } else if (list.contains(SKU_STUDENT)) {
                getConfig().activeSubscription = SKU_STUDENT
                mAccountType = AccountType.STUDENT
            } else {
                // With no paid product, a still-eligible rewarded unlock keeps VIDEO, and only
                // otherwise does the account fall back to BASIC.
                getConfig().activeSubscription = ""
                if (isRewardedVideoEligible()) {
                    mAccountType = AccountType.VIDEO
                } else {
                    mAccountType = AccountType.BASIC
                }
            }


        }
    }

    /**
     * Rebuilds the active list from scratch, reading productId, purchaseTime and autoRenewing from
     * each purchase's JSON. A purchase whose product is not found in mAvailableItems is logged and
     * given no card. The date shown is the purchase time, formatted as day:abbreviated-month:year.
     */
    fun showActiveSubscriptionDetails() {

        log("showActiveSubscriptionDetails... ${mActiveSubscriptions.size}")

        mSubscribeView.subsHolder.removeAllViews()

        if (mActiveSubscriptions.size > 0) {

            mSubscribeView.none.visibility = View.GONE

            for (purchase in mActiveSubscriptions) {

                val json = JSONObject(purchase.originalJson)
                log("active - $json")
                val productId = json.getString("productId")
                log("productId $productId")
                val skuItem = getSkuItem(productId)

                if (skuItem != null) {
                    val subsView = SubscriptionItemBinding.inflate(layoutInflater)

                    mSubscribeView.subsHolder.addView(subsView.root)
                    subsView.title.text = skuItem.title


                    subsView.currentSubscriptionSubtitle.text = skuItem.description
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = json.getLong("purchaseTime")
                    if (json.getBoolean("autoRenewing")) {
                        subsView.autoRenewStatus.text =
                            String.format(
                                getString(R.string.auto_renew),
                                getString(R.string.auto_renew_enabled)
                            )
                    } else {
                        subsView.autoRenewStatus.text =
                            String.format(
                                getString(R.string.auto_renew),
                                getString(R.string.auto_renew_disabled)
                            )
                    }
                    val dateFormat = SimpleDateFormat("dd:MMM:yyyy")
                    subsView.subscriptionDates.text =
                        String.format(
                            getString(R.string.subscription_dates),
                            dateFormat.format(calendar.time)
                        )

                    // The product id is captured per card, so each manage link opens the store
                    // page for its own subscription.
                    subsView.manage.setOnClickListener{
                        manageSub(productId)
                    }
                } else {
                    log("details not found for $productId")
                }

            }
        } else {
            mSubscribeView.none.visibility = View.VISIBLE
        }

    }

    /**
     * Shows a card only for products with no entry in mActiveSubscriptions. Each card hides its
     * own subscribe, price and date views and instead gets one row per pricing phase of every
     * offer. The coming-soon view is hidden only when at least one product came back.
     */
    fun showAvailableItems() {

        mSubscribeView.loadingIndicator.visibility = View.GONE
        if (!mAvailableItems.isEmpty()) {
            mSubscribeView.comingSoon.visibility = View.GONE
        }
        mSubscribeView.availableSubscriptions.removeAllViews()

        for (skuItem in mAvailableItems) {
            val productId = skuItem.productId

            if (!isSkuActive(productId)) {
                val binding = SubscriptionItemBinding.inflate(layoutInflater)

                binding.autoRenewStatus.visibility = View.GONE
                binding.manage.visibility = View.GONE
                binding.subscriptionDates.visibility = View.GONE
                binding.subscribe.visibility = View.GONE
                binding.priceInfo.visibility = View.GONE

                binding.subscribe.setOnClickListener {

                }
                binding.title.setText(skuItem.title)
                val offers = skuItem.subscriptionOfferDetails
                for (offer in offers!!) {

                    Utils.log("Offer token${offer.offerToken}")
                    for (pricingMode in offer.pricingPhases.pricingPhaseList) {
                        val offerBinding = SubscriptionOfferBinding.inflate(layoutInflater)
                        val billingCycleCount = pricingMode.billingCycleCount

                        var sub = getString(R.string.subcription_yearly)
                        // Billing periods are compared with "P1Y" and "P1M". Any other period
                        // keeps the yearly label set as the default just above.
                        if ("P1Y" == pricingMode.billingPeriod) {
                            sub = getString(R.string.subcription_yearly)
                        } else if ("P1M" == pricingMode.billingPeriod) {
                            sub = getString(R.string.subcription_monthly)
                        }
                        // For a "P1M" phase priced "$4.99" with recurrence mode 1, the row reads
                        // the monthly label, " : $4.99", and then the auto-renews line. Mode 3
                        // appends the no-auto-renew line instead, and any other mode appends
                        // nothing.
                        sub += " : " + pricingMode.formattedPrice
                        if (pricingMode.recurrenceMode == 1) {
                            sub += "\n" + getString(R.string.auto_renews)
                        } else if (pricingMode.recurrenceMode == 3) {
                            sub += "\n" + getString(R.string.no_auto_renew)
                        }
                        offerBinding.title.setText(sub)
                        // Every phase row of the same offer launches with that offer's token, so
                        // all rows of one offer start an identical purchase.
                        offerBinding.subscribe.setOnClickListener {
                            val token = offer.offerToken
                            launchPurchaseFlow(skuItem, token)
                        }
                        binding.offersHolder.addView(offerBinding.root)

                        Utils.log("Period:  ${pricingMode.billingPeriod}\nPrice : ${pricingMode.formattedPrice}\nCurrency : ${pricingMode.priceCurrencyCode}\nCycle count ${pricingMode.billingCycleCount}\nAmount micro ${pricingMode.priceAmountMicros}\nRecurrence Mode ${pricingMode.recurrenceMode}\nCycle count ${pricingMode.billingCycleCount}")
                    }
                }

                mSubscribeView.availableSubscriptions.addView(binding.root)

            }

        }
    }

    /**
     * Both progress helpers post to the UI thread, so billing callbacks on other threads may call
     * them.
     */
    fun showProgress() {
        this.runOnUiThread {
            showProgress(
                Style.DOUBLE_BOUNCE,
                getString(R.string.validating_purchase)
            )
        }
    }

    fun dismissProgress() {
        this.runOnUiThread(Runnable {
            dismissCustomProgress()
        })
    }

    /**
     * Linear search by product id over the fetched details; it returns null when the id was not
     * among the queried products.
     */
    fun getSkuItem(productId: String): ProductDetails? {

        for (item in mAvailableItems) {
            if (TextUtils.equals(item.productId, productId))
                return item
        }
        return null
    }

    var mActiveSubscriptions = ArrayList<Purchase>()

    /**
     * Asks for details of the two subscription products. The result code is not checked: whatever
     * list comes back replaces mAvailableItems, and queryPurchases still runs, which keeps
     * products loaded before purchases are drawn.
     */
    fun queryAvailableItems() {

        val productIdList =
            listOf(
                QueryProductDetailsParams.Product.newBuilder()
                .setProductId("cs_professional")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("cs_student")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
            )

        val params =  QueryProductDetailsParams.newBuilder()
            .setProductList(productIdList)

        mBillingClient!!.queryProductDetailsAsync(params.build(),
            object : ProductDetailsResponseListener {
                override fun onProductDetailsResponse(
                    p0: BillingResult,
                    list: MutableList<ProductDetails>
                ) {
                    mAvailableItems = list
                    Utils.log("Product details response ${list.size}")
                    for (item in list) {
                        Utils.log("${item.productId}")
                        Utils.log("${item.name}")
                        Utils.log("${item.productType}")
                        Utils.log("${item.title}")
                        Utils.log("${item.description}")
                    }
                    queryPurchases()

                }
            })


    }

    /**
     * When any subscription is already held, the first one's purchase token is passed as the old
     * purchase in the subscription update parameters. Otherwise a plain new purchase flow starts.
     * The flow's result arrives later in onPurchasesUpdated, not in the value returned here.
     */
    fun launchPurchaseFlow(skuDetails: ProductDetails, offerToken: String) {

        if (mPurchaseDone) {
            showError(R.string.duplicate_purchase_alert)
            return
        }

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setOfferToken(offerToken)
                .setProductDetails(skuDetails)
                .build()
        )


        val fpb: BillingFlowParams
        if (mActiveSubscriptions.size > 0) {
            val ubpb = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(mActiveSubscriptions.get(0).purchaseToken)
                .build()
            fpb =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                    .setSubscriptionUpdateParams(ubpb).build()
            log("adding subscription update params")
        } else {
            fpb = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
            log("no subscription update params")
        }

        val billingResult = mBillingClient!!.launchBillingFlow(this@SubscriptionActivity, fpb)


    }

    /**
     * Non-OK results, such as a cancelled flow, change nothing. For each returned purchase it
     * re-queries purchases and acknowledges any that are unacknowledged, so several purchases in
     * one update each trigger their own refresh.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {

            if (purchases != null) {
                mPurchaseDone = true

                for (purchase in purchases) {

                    Utils.log("purchased : ${purchase.skus}")
                    showProgress()
                    queryPurchases()
                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase)
                    }

                }

            }
        }
    }

    /**
     * Matches against every purchase in mActiveSubscriptions, pending ones included, so a pending
     * product is also left out of the available list.
     */
    fun isSkuActive(sku: String): Boolean {
        for (purchase in mActiveSubscriptions) {
            for (product in purchase.products) {
                if (TextUtils.equals(product, sku)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only PURCHASED, unacknowledged purchases are sent, so pending ones wait for a later update.
     * Once the acknowledgement answers, the purchase list is queried again whatever the result
     * code.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        log("Trying to acknowledge Purchase json${purchase.originalJson}")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build()

            mBillingClient!!.acknowledgePurchase(
                acknowledgePurchaseParams
            ) { billingResult ->
                Utils.log("Ack result : ${billingResult.responseCode}")

                queryPurchases()
            }
        }
    }

    fun loadUnityRewardedAd() {

    }

    /**
     * For product id cs_student, the first placeholder becomes cs_student and the second becomes
     * this app's package name.
     */
    fun manageSub(sku:String){

        val deeplink = String.format(deepLink,sku,packageName)
        val uri = Uri.parse(deeplink)
        openLink(uri)
    }

    /**
     * When no installed app can open the link, a toast is shown instead of letting the exception
     * escape.
     */
    fun openLink(uri: Uri) {

        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "No application can handle this request. Please install a web browser or check your URL.",
                Toast.LENGTH_LONG
            ).show()
            exception.printStackTrace()
        }
    }

    /**
     * Creates a new Volley queue for each call and reads country_code from the JSON reply,
     * lowercased to match the country list. Success, parse failure and network error all end in
     * decideOnOffer. A failed lookup leaves the country empty, so it matches no list entry and the
     * four-day rule applies.
     */
    fun tryIp2APi() {

        val queue = Volley.newRequestQueue(this)
        val activity = this
        val stringRequest = object : StringRequest(Utils.serverUrl("https://ipapi.co/json/"),
            Response.Listener<String> { response ->

                try {
                    val json = JSONObject(response)
                    getConfig().userCountry = json.getString("country_code").lowercase()
                    Utils.log("ip2api success response : $response \nCountry code ${getConfig().userCountry}")
                } catch (e: Exception) {
                }

                activity.decideOnOffer()
            },
            Response.ErrorListener {
                activity.decideOnOffer()
                Utils.log("ip2api error response : ${it.networkResponse?.statusCode}")
            }) {}


        // Add the request to the RequestQueue.
        queue.add(stringRequest)

    }


    inner class RotateTask : AsyncTask<Void, Void, Boolean>() {


        override fun doInBackground(vararg param: Void?): Boolean {
            return true
        }
    }

    companion object {

        /**
         * Compared with the product ids of PURCHASED purchases in queryPurchases to pick the
         * account type and the stored active subscription.
         */
        var SKU_STUDENT = "cs_student"
        var SKU_PRO = "cs_professional"
        var SKU_PRO_MONTHLY = "cs_pro_monthly"
        var SKU_PRO_ANNUALLY = "cs_pro_annually"
    }

}
