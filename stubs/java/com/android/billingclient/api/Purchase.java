/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: a purchase, read from
 * its JSON as Play delivers it (productId, purchaseTime, purchaseState 0 = purchased, purchaseToken,
 * autoRenewing, acknowledged).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 1)) {
            case 0: return PurchaseState.PURCHASED;
            case 4: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    /**
     * Only a single "productId" field is read here; Play Billing also reads a "productIds" array,
     * so a purchase carrying several products yields just one or none.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> ids = new ArrayList<>();
        if (json.has("productId")) ids.add(json.optString("productId"));
        return ids;
    }

    public List<String> getProducts() {
        return getSkus();
    }
}
