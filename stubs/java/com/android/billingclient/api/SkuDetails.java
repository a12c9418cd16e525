/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the old SKU details
 * (the app only declares fields of this type).
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private SkuDetails() {
    }
}
