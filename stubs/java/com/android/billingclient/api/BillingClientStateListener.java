/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the connection callback.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult result);

    void onBillingServiceDisconnected();
}
