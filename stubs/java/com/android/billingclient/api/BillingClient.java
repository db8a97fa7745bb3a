/*
 * Stand-in for Google Play Billing's client (a billing service, not part of this project). Its store
 * sells the one-time products of stubs/billing/products.csv and answers unpaid: a purchase flow ends
 * USER_CANCELED, nothing is owned. Only tests may set paid; its purchases then carry no valid
 * signature. owned holds the owned purchases. Answers come on the main thread.
 */
package com.android.billingclient.api;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

import android.app.Activity;
import android.content.Context;
import android.os.*;

import org.json.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
                ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static boolean paid = false;
    public static final List<Purchase> owned = new ArrayList<>();

    private PurchasesUpdatedListener listener;
    private boolean connected;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener l) { listener = l; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }

    /**
     * Setup always succeeds with OK on the main thread, and onBillingServiceDisconnected is never
     * called, unlike Play Billing.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public void endConnection() { connected = false; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (connected) {
            try {
                // Products come from a CSV file read from the working directory, one per line: id,
                // price in micros, currency. The product type is ignored.
                for (String line : Files.readAllLines(Paths.get("stubs/billing/products.csv"))) {
                    String[] f = line.split(",");
                    if (params.products.stream().anyMatch(p -> f[0].equals(p.productId))) {
                        found.add(new ProductDetails(f[0], Long.parseLong(f[1]), f[2]));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        BillingResult result = result();
        post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return result();
        String id = params.products.get(0).productDetails.getProductId();
        post(() -> {
            // Unpaid gives USER_CANCELED with no purchases; paid and not yet owned adds a purchase
            // with a random token and gives OK; paid and already owned gives ITEM_ALREADY_OWNED.
            Purchase purchase = paid && find(id, null) == null ? purchase(id, UUID.randomUUID().toString(), false) : null;
            if (purchase != null) owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(!paid ? USER_CANCELED : purchase == null ? ITEM_ALREADY_OWNED : OK),
                    purchase == null ? null : List.of(purchase));
        });
        return new BillingResult(OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        // The params are ignored, so every owned purchase is returned whatever its type.
        List<Purchase> found = new ArrayList<>(connected ? owned : List.of());
        BillingResult result = result();
        post(() -> purchasesListener.onQueryPurchasesResponse(result, found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        settle(params.purchaseToken, false, result -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        settle(params.purchaseToken, true, ackListener::onAcknowledgePurchaseResponse);
    }

    private BillingResult result() { return new BillingResult(connected ? OK : SERVICE_DISCONNECTED); }

    // Consumes (drops) or acknowledges the owned purchase with the token.
    private void settle(String token, boolean acknowledge, Consumer<BillingResult> answer) {
        boolean ready = connected;
        post(() -> {
            Purchase purchase = find(null, token);
            if (ready && purchase != null) {
                // Acknowledging swaps in an acknowledged copy, so Purchase objects already handed
                // out keep their old state.
                if (acknowledge) owned.set(owned.indexOf(purchase), purchase(purchase.getProducts().get(0), token, true));
                else owned.remove(purchase);
            }
            answer.accept(new BillingResult(!ready ? SERVICE_DISCONNECTED : purchase != null ? OK : ITEM_NOT_OWNED));
        });
    }

    private static Purchase find(String productId, String token) {
        return owned.stream().filter(p -> p.getProducts().contains(productId) || p.getPurchaseToken().equals(token)).findFirst().orElse(null);
    }

    // The store signs nothing: its purchases carry no signature.
    private static Purchase purchase(String productId, String token, boolean acknowledged) {
        try {
            return new Purchase(new JSONObject().put("productIds", new JSONArray().put(productId)).put("purchaseToken", token)
                    .put("purchaseState", 0).put("acknowledged", acknowledged).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable job) { new Handler(Looper.getMainLooper()).post(job); }
}
