/* Stand-in for Play Billing's owned purchases query (see BillingClient). */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    public QueryPurchasesParams setProductType(String type) { return this; }
    public QueryPurchasesParams build() { return this; }
}
