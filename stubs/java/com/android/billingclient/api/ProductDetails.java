/* Stand-in for Play Billing's details of a one-time product (see BillingClient). */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    ProductDetails(String productId, long micros, String currency) {
        this.productId = productId;
        offer.priceAmountMicros = micros;
        offer.priceCurrencyCode = currency;
    }

    public String getProductId() { return productId; }

    /**
     * Never null here, unlike Play Billing, which gives null without a one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }

    public static final class OneTimePurchaseOfferDetails {
        private long priceAmountMicros;
        private String priceCurrencyCode;

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
