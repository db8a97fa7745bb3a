/* Stand-in for Play Billing's purchase (see BillingClient): the store's data as JSON, and its signature. */
package com.android.billingclient.api;

import org.json.*;

import java.util.*;

public class Purchase {

    public @interface PurchaseState {
        /**
         * Play Billing also defines UNSPECIFIED_STATE as 0, which this stub lacks, so purchases
         * here read only as purchased or pending.
         */
        int PURCHASED = 1, PENDING = 2;
    }

    private final String originalJson, signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) products.add(ids.optString(i));
        return products;
    }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    // In the purchase data 0 is purchased and 4 pending.
    public int getPurchaseState() { return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return json.optBoolean("acknowledged"); }
}
