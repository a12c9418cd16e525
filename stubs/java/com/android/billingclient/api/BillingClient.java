/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the client.
 * It connects at once; products come from the small catalogue below (the app's subscription ids);
 * a user holds no purchases, so the app sees an unpaid user; a purchase flow ends as cancelled by
 * the user. Only a test's own call of placeTestPurchase places a purchase. Every callback arrives on
 * the main looper, as in Play Billing.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /** The catalogue: the subscriptions of the app, USD prices. */
    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();

    static {
        product("cs_professional", "Professional", "Every feature, no ads",
                offer("cs_professional:yearly", phase("P1Y", 19_990_000, 1, 0)),
                offer("cs_professional:yearly-intro", phase("P1M", 990_000, 2, 3), phase("P1Y", 19_990_000, 1, 0)));
        product("cs_student", "Student", "Student features, no ads",
                offer("cs_student:monthly", phase("P1M", 990_000, 1, 0)),
                offer("cs_student:prepaid-year", phase("P1Y", 7_990_000, 3, 1)));
        product("cs_pro_monthly", "Pro monthly", "Every feature, no ads, billed monthly",
                offer("cs_pro_monthly:monthly", phase("P1M", 2_990_000, 1, 0)));
        product("cs_pro_annually", "Pro yearly", "Every feature, no ads, billed yearly",
                offer("cs_pro_annually:yearly", phase("P1Y", 24_990_000, 1, 0)));
    }

    private static void product(String id, String name, String description, ProductDetails.SubscriptionOfferDetails... offers) {
        CATALOGUE.put(id, new ProductDetails(id, ProductType.SUBS, name, description, Arrays.asList(offers)));
    }

    private static ProductDetails.SubscriptionOfferDetails offer(String token, ProductDetails.PricingPhase... phases) {
        return new ProductDetails.SubscriptionOfferDetails(token, Arrays.asList(phases));
    }

    /**
     * Always formats US-style dollars, so 19_990_000 micros gives $19.99; Play Billing formats
     * prices for the user's store instead.
     */
    private static ProductDetails.PricingPhase phase(String period, long micros, int recurrenceMode, int cycles) {
        String formatted = String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
        return new ProductDetails.PricingPhase(period, micros, "USD", formatted, recurrenceMode, cycles);
    }

    /** Held purchases per application (a new one for each Robolectric test), and its last connected client. */
    private static final Map<Context, List<Purchase>> HELD = new WeakHashMap<>();
    private static final Map<Context, WeakReference<BillingClient>> CONNECTED = new WeakHashMap<>();

    private final Context app;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.app = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in Play Billing it enables pending purchases, and build rejects a
         * client without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener too; Play Billing's build throws IllegalArgumentException when
         * none is set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * Never fails or drops the connection, so onBillingServiceDisconnected is never called, as it
     * can be in Play Billing.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            synchronized (BillingClient.class) {
                CONNECTED.put(app, new WeakReference<>(this));
            }
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails details = CATALOGUE.get(p.productId);
            if (details != null && details.getProductType().equals(p.productType)) found.add(details);
        }
        if (!ready) found.clear();
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> responseListener.onProductDetailsResponse(r, found));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ready && ProductType.SUBS.equals(productType)) purchases.addAll(held(app));
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> responseListener.onQueryPurchasesResponse(r, purchases));
    }

    /** The flow opens and the user leaves it: the listener gets USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        if (params.productDetailsParamsList.size() != 1) return result(BillingResponseCode.DEVELOPER_ERROR, "One product per flow");
        BillingFlowParams.ProductDetailsParams p = params.productDetailsParamsList.get(0);
        boolean offerFound = false;
        List<ProductDetails.SubscriptionOfferDetails> offers = p.productDetails == null ? null : p.productDetails.getSubscriptionOfferDetails();
        if (offers != null) for (ProductDetails.SubscriptionOfferDetails o : offers) offerFound |= o.getOfferToken().equals(p.offerToken);
        if (!offerFound) return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown offer token");
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult r = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        synchronized (BillingClient.class) {
            List<Purchase> purchases = held(app);
            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = purchases.get(i);
                if (p.getPurchaseToken().equals(params.purchaseToken)) {
                    try {
                        purchases.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), ""));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    r = result(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult done = r;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(done));
    }

    private static List<Purchase> held(Context app) {
        List<Purchase> purchases = HELD.get(app);
        if (purchases == null) HELD.put(app, purchases = new ArrayList<>());
        return purchases;
    }

    /**
     * FOR TESTS ONLY, never called from app code: places a purchase of a catalogue subscription for this
     * application, as if bought in Play (not yet acknowledged), and hands it to the listener of the last
     * connected client, as a finished purchase flow does.
     */
    public static Purchase placeTestPurchase(Context context, String productId) {
        if (!CATALOGUE.containsKey(productId)) throw new IllegalArgumentException("Not in the catalogue: " + productId);
        Context app = context.getApplicationContext();
        Purchase purchase;
        try {
            purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA.TEST-" + UUID.randomUUID())
                    .put("packageName", app.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "test-token-" + UUID.randomUUID())
                    .put("quantity", 1)
                    .put("autoRenewing", true)
                    .put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BillingClient client;
        synchronized (BillingClient.class) {
            held(app).add(purchase);
            WeakReference<BillingClient> ref = CONNECTED.get(app);
            client = ref == null ? null : ref.get();
        }
        if (client != null && client.listener != null) {
            client.main.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return purchase;
    }
}
