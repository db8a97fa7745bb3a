/* Stand-in for Play Billing's acknowledge request (see BillingClient). */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }
    public AcknowledgePurchaseParams setPurchaseToken(String token) { purchaseToken = token; return this; }
    /**
     * Returns itself; Play Billing's builder requires a token.
     */
    public AcknowledgePurchaseParams build() { return this; }
}
