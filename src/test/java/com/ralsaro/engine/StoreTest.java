/*
 * Drives EngineActivity's store calls against BillingClient and checks the native replies logged
 * in calls(). Before the game starts, startGame resets BillingClient's static paid flag and owned
 * list, so each test begins with an empty, unpaid store. The second test hands owned purchases to
 * GoogleIAP by hand to show when they count.
 */
package com.ralsaro.engine;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class StoreTest extends GameTest {

    static final String PACK = "com.ralsaro.madbullets.sackpack1", ADS = "com.ralsaro.madbullets.disableads";

    @Before @Override
    public void startGame() throws Exception {
        BillingClient.paid = false;
        BillingClient.owned.clear();
        super.startGame();
    }

    static void has(String... engineCalls) {
        // Each name is looked up with the "EngineActivity." prefix, and a failure prints the whole
        // log.
        for (String c : engineCalls) assertTrue(c + " in " + calls(), calls().contains("EngineActivity." + c));
    }

    GoogleIAP iap() throws Exception {
        return (GoogleIAP) field(activity, "mIAPHandler");
    }

    @Test
    public void store() {
        idle();
        // An unknown id is worth 0; the pack costs 0.99 and ad removal 1.99, both in EUR.
        assertEquals(0, EngineActivity.getIAPValue("x"), 0);
        assertEquals("EUR", EngineActivity.getCurrency());
        assertEquals(0.99f, EngineActivity.getIAPValue(PACK), 0);
        assertEquals(1.99f, EngineActivity.getIAPValue(ADS), 0);
        EngineActivity.purchase(ADS);
        EngineActivity.restorePurchases();
        idle();
        // Unpaid, the purchase fails with 1 (USER_CANCELED), and the restore reports 0 purchases.
        has("nativePurchaseFailed(" + ADS + ", 1)", "nativeRestoreSucceeded(0)");
        assertFalse(EngineActivity.isPurchased(ADS));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void onlyVerifiedPurchasesCount() throws Exception {
        BillingClient.paid = true;
        idle();
        EngineActivity.purchase(PACK);
        EngineActivity.purchase(ADS);
        EngineActivity.restorePurchases();
        idle();
        // Even paid, both purchases reach the engine as failures with -1 and none counts, although
        // BillingClient has added both to owned.
        has("nativePurchaseFailed(" + PACK + ", -1)", "nativePurchaseFailed(" + ADS + ", -1)", "nativeRestoreSucceeded(0)");
        assertFalse(EngineActivity.isPurchased(ADS));
        // A copy is looped over because handling a purchase can change owned.
        for (Purchase p : new ArrayList<>(BillingClient.owned)) iap().purchased(p);
        idle();
        has("nativePurchaseSucceeded(" + PACK + ", 0)", "nativePurchaseSucceeded(" + ADS + ", 0)");
        // Afterwards ad removal is owned and acknowledged, while the pack was consumed, so one
        // purchase remains.
        assertTrue(EngineActivity.isPurchased(ADS));
        assertFalse(EngineActivity.isPurchased(PACK));
        assertEquals(1, BillingClient.owned.size());
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        iap().restored(BillingClient.owned);
        has("nativeRestoreSucceeded(1)");
    }
}
