/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the product query callback.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetails);
}
