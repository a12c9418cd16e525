/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the acknowledgement callback.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult result);
}
