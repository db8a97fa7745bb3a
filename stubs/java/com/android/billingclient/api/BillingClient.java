/*
 * Stand-in for Google Play Billing's client (com.android.billingclient, a billing service, not part
 * of this project): only the members that GoogleIAP calls. Its store sells the one-time products of
 * stubs/billing/products.csv (price and currency) and answers unpaid: a purchase flow ends
 * USER_CANCELED and nothing is owned. Only tests may set it to paid (paid); its purchases then
 * carry no valid signature. The store's owned purchases are in owned. Answers come on the main
 * thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static boolean paid = false;
    public static final List<Purchase> owned = new ArrayList<>();

    private static final String PRODUCTS = "stubs/billing/products.csv";

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> found = new ArrayList<>();
        if (connected) {
            try {
                for (String line : Files.readAllLines(Paths.get(PRODUCTS))) {
                    String[] f = line.split(",");
                    if (line.startsWith("#") || f.length < 3) continue;
                    for (QueryProductDetailsParams.Product p : params.products) {
                        if (ProductType.INAPP.equals(p.productType) && f[0].equals(p.productId)) {
                            found.add(new ProductDetails(f[0], Long.parseLong(f[1]), f[2]));
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        final BillingResult result = result();
        post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return result();
        final String id = params.products.get(0).productDetails.getProductId();
        post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else if (find(id, null) != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else {
                Purchase purchase = purchase(id, UUID.randomUUID().toString(), false);
                owned.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> found = new ArrayList<>();
        if (connected && ProductType.INAPP.equals(params.productType)) found.addAll(owned);
        final BillingResult result = result();
        post(() -> purchasesListener.onQueryPurchasesResponse(result, found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final boolean ready = connected;
        post(() -> {
            Purchase purchase = find(null, params.purchaseToken);
            if (ready && purchase != null) owned.remove(purchase);
            consumeListener.onConsumeResponse(done(ready, purchase), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        final boolean ready = connected;
        post(() -> {
            Purchase purchase = find(null, params.purchaseToken);
            if (ready && purchase != null) {
                owned.set(owned.indexOf(purchase), purchase(purchase.getProducts().get(0), params.purchaseToken, true));
            }
            ackListener.onAcknowledgePurchaseResponse(done(ready, purchase));
        });
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult done(boolean ready, Purchase purchase) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        return new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    // The owned purchase of a product, or with a token.
    private static Purchase find(String productId, String token) {
        for (Purchase p : owned) {
            if (p.getProducts().contains(productId) || p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    // The store signs nothing: its purchases carry no signature.
    private static Purchase purchase(String productId, String token, boolean acknowledged) {
        try {
            JSONObject json = new JSONObject().put("productIds", new JSONArray().put(productId))
                    .put("purchaseToken", token).put("purchaseState", 0).put("acknowledged", acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable job) {
        new Handler(Looper.getMainLooper()).post(job);
    }
}
