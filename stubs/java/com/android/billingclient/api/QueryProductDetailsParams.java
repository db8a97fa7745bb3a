/* Stand-in for Play Billing's product details query (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    public QueryProductDetailsParams setProductList(List<Product> list) { products = list; return this; }
    public QueryProductDetailsParams build() { return this; }

    public static final class Product {
        String productId;

        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { productId = id; return this; }
        /**
         * The type is ignored here, while Play Billing keeps it with the id.
         */
        public Product setProductType(String type) { return this; }
        public Product build() { return this; }
    }
}
