/*
 * Stand-in for Play Billing (com.android.billingclient.api), which is not used here: the details of a product,
 * with its subscription offers and their pricing phases. The stand-in's catalogue (in BillingClient) makes them.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String name;
    private final String description;
    private final List<SubscriptionOfferDetails> offers;

    /**
     * Play Billing builds ProductDetails by parsing the JSON that Play sends; this stub takes each
     * field ready-made from its own catalogue.
     */
    ProductDetails(String productId, String productType, String name, String description, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.description = description;
        this.offers = offers;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    /** As in Play: the name followed by the app's name in brackets. */
    public String getTitle() {
        // The app name in brackets is a fixed string here, while Play Billing returns the title
        // string Play sends.
        return name + " (PDF Scanner)";
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /** recurrenceMode: 1 renews without end, 2 renews billingCycleCount times, 3 does not renew. */
    public static final class PricingPhase {
        private final String billingPeriod;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final int recurrenceMode;
        private final int billingCycleCount;

        PricingPhase(String billingPeriod, long priceAmountMicros, String priceCurrencyCode, String formattedPrice,
                int recurrenceMode, int billingCycleCount) {
            this.billingPeriod = billingPeriod;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
            this.recurrenceMode = recurrenceMode;
            this.billingCycleCount = billingCycleCount;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }
    }
}
