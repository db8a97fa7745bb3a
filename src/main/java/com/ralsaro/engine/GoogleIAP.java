/*
 * Sells the game's products and reports each outcome to native code. The constructor opens the
 * billing connection; once it is up, product details are fetched into mDetails and unfinished
 * purchases are replayed. A purchase goes from purchase through the store's flow to
 * onPurchasesUpdated. onPurchase then checks the state and signature, and purchased either
 * consumes the item or records it as owned and acknowledges it. A restore re-queries purchases,
 * keeps those with valid signatures and adds the owned ones to mOwned. Prices and the currency
 * come from the cached details, so they read as zero and empty until the details query answers.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store, on Google Play Billing: loads the prices of the game's products, runs purchases and
 * restores, and reports them to native code. Every purchase must carry the store's signature.
 * Billing calls its listeners on the main thread.
 */
public class GoogleIAP implements PurchasesUpdatedListener {

    public static final String TAG = "[DEBUG][IAP]";
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * True between a successful setup and a disconnect; onResume only re-queries while it is set.
     */
    private boolean mReady;

    /**
     * Ids consumed on purchase, so they can be bought again; every other id is kept as owned.
     */
    private List<String> mConsumables;
    /**
     * Ids whose details are queried; only these can be bought, since purchase needs their details.
     */
    private String[] mFeatures;
    /**
     * Base64 X.509 public key that every purchase signature is checked against.
     */
    private String mPublicKey;

    // Read by the engine's thread through the bridge.
    private final Map<String, ProductDetails> mDetails = new ConcurrentHashMap<>();
    /**
     * Non-consumable ids seen purchased or restored in this run; it starts empty, so isPurchased
     * is false until a restore or a replayed purchase fills it.
     */
    private final Set<String> mOwned = ConcurrentHashMap.newKeySet();
    /**
     * Taken from the last product in the details list; empty until details arrive.
     */
    private volatile String mCurrency = "";

    // The product whose purchase flow is open; a failed flow names no purchase.
    private String mPurchasing;

    public GoogleIAP(Activity activity, String[] consumables, String[] features, String base64PublicKey) {
        mActivity = activity;
        mConsumables = Arrays.asList(consumables);
        mFeatures = features;
        mPublicKey = base64PublicKey;

        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished: " + result.getResponseCode());
                // Any setup failure leaves mReady false; only BILLING_UNAVAILABLE also prompts the
                // player.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    unavailable(result);
                    return;
                }
                mReady = true;
                // Details and unfinished purchases are queried only once setup has succeeded.
                queryDetails();
                queryUnfinished();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Disconnected");
                // No reconnect is started here; onResume skips its query while disconnected.
                mReady = false;
            }
        });
    }

    private void queryDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : mFeatures) {
            // Every id is queried as a one-time in-app product.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                Log.d(TAG, "Product details: " + result.getResponseCode());
                // Products the store does not return stay absent from mDetails, so purchase
                // reports ITEM_UNAVAILABLE for them.
                for (ProductDetails details : list) {
                    mDetails.put(details.getProductId(), details);
                    mCurrency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            }
        });
    }

    // Purchases not yet consumed or acknowledged, e.g. finished while the game was away.
    private void queryUnfinished() {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // Only unacknowledged purchases are replayed; acknowledged owned ones are left
                    // to restorePurchases.
                    if (!purchase.isAcknowledged()) onPurchase(purchase);
                }
            }
        });
    }

    public void purchase(final String identifier) {
        // Called from the engine's thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Before details arrive, or for an unknown id, native code is told at once that
                // the purchase failed with ITEM_UNAVAILABLE.
                ProductDetails details = mDetails.get(identifier);
                if (details == null) {
                    Log.d(TAG, "No details for " + identifier);
                    EngineActivity.nativePurchaseFailed(identifier, BillingResponseCode.ITEM_UNAVAILABLE);
                    return;
                }
                // Kept so a failed or cancelled flow, whose callback carries no purchase, can
                // still be reported under this id.
                mPurchasing = identifier;
                BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
                // A flow that cannot start goes through onPurchasesUpdated, so its failure is
                // reported the same way as a cancel or error from the store.
                if (result.getResponseCode() != BillingResponseCode.OK) onPurchasesUpdated(result, null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d(TAG, "Purchase: " + result.getResponseCode());
        // OK with a null list counts as a failure; otherwise each purchase in the list is handled
        // on its own.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) onPurchase(purchase);
        } else {
            unavailable(result);
            // Example: the player cancels, so the code is USER_CANCELED and native code gets the
            // id kept in mPurchasing with that code.
            EngineActivity.nativePurchaseFailed(mPurchasing, result.getResponseCode());
        }
    }

    private void onPurchase(Purchase purchase) {
        // A pending purchase is reported when it completes.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        if (!isSignatureValid(purchase)) {
            Log.d(TAG, "Bad signature: " + purchase.getOriginalJson());
            // A bad signature is reported with code -1 under the purchase's first product.
            EngineActivity.nativePurchaseFailed(purchase.getProducts().get(0), -1);
            return;
        }
        purchased(purchase);
    }

    // A purchase whose signature was verified.
    void purchased(Purchase purchase) {
        // Only the first product is used; purchase launches the flow for a single product.
        final String id = purchase.getProducts().get(0);
        if (mConsumables.contains(id)) {
            // Consumables are consumed instead of acknowledged, which frees them to be bought
            // again; success is reported only once the consumption succeeds.
            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String token) {
                    Log.d(TAG, "Consumed: " + result.getResponseCode());
                    // Not consumed yet: onResume finds it again.
                    if (result.getResponseCode() == BillingResponseCode.OK) EngineActivity.nativePurchaseSucceeded(id, 0);
                    else EngineActivity.nativePurchaseFailed(id, result.getResponseCode());
                }
            });
            return;
        }
        // Non-consumables are marked owned and reported at once, without waiting for the
        // acknowledgement result.
        mOwned.add(id);
        acknowledge(purchase);
        EngineActivity.nativePurchaseSucceeded(id, 0);
    }

    public boolean isPurchased(String identifier) {
        // Reflects only the verified purchases and restores of this run.
        return mOwned.contains(identifier);
    }

    public void restorePurchases() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        Log.d(TAG, "Restore: " + result.getResponseCode());
                        // A failed query reports only its code and leaves mOwned as it was.
                        if (result.getResponseCode() != BillingResponseCode.OK) {
                            EngineActivity.nativeRestoreFailed(result.getResponseCode());
                            return;
                        }
                        List<Purchase> verified = new ArrayList<>();
                        for (Purchase purchase : purchases) {
                            // Purchases with bad signatures are dropped without any report.
                            if (isSignatureValid(purchase)) verified.add(purchase);
                        }
                        restored(verified);
                    }
                });
            }
        });
    }

    // Owned purchases whose signatures were verified.
    void restored(List<Purchase> purchases) {
        int count = 0;
        for (Purchase purchase : purchases) {
            String id = purchase.getProducts().get(0);
            // Example: one owned feature, one pending feature and one unconsumed consumable give a
            // count of 1.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !mConsumables.contains(id)) {
                mOwned.add(id);
                count++;
            }
        }
        // Reported even when the count is 0.
        EngineActivity.nativeRestoreSucceeded(count);
    }

    public float getIAPValue(String identifier) {
        ProductDetails details = mDetails.get(identifier);
        if (details == null) return 0;
        // Micros to units: 1990000 micros gives 1.99.
        return details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
    }

    public String getCurrency() {
        return mCurrency;
    }

    private void acknowledge(Purchase purchase) {
        // Already acknowledged purchases skip the call.
        if (purchase.isAcknowledged()) return;
        mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                Log.d(TAG, "Acknowledged: " + result.getResponseCode());
            }
        });
    }

    private boolean isSignatureValid(Purchase purchase) {
        try {
            // The key is rebuilt from its Base64 X.509 form on each check; decoding or key errors
            // land in the catch and count as invalid.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The signature covers the original JSON exactly as the store sent it, so these bytes
            // must not be re-serialised.
            signature.update(purchase.getOriginalJson().getBytes());
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.d(TAG, "Signature check failed: " + e);
            // Any exception counts as an invalid signature.
            return false;
        }
    }

    // Where billing is unavailable, the player is asked to update the store app.
    private void unavailable(BillingResult result) {
        if (result.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE) EngineActivity.iapPopup();
    }

    public void onPause() {
    }

    public void onResume() {
        // Runs on each resume, which also retries purchases whose consumption failed earlier.
        if (mReady) queryUnfinished();
    }

    public void onDestroy() {
        mBillingClient.endConnection();
        // After this, onResume skips its query.
        mReady = false;
    }
}
