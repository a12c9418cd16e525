/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the purchases query callback.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases);
}
