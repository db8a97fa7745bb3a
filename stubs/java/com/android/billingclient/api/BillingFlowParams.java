/* Stand-in for Play Billing's purchase flow parameters (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> products;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { products = list; return this; }
    /**
     * Returns the builder itself, so later setters still change a built object.
     */
    public BillingFlowParams build() { return this; }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails details) { productDetails = details; return this; }
        public ProductDetailsParams build() { return this; }
    }
}
