package com.ralsaro.engine;

import android.app.Activity;

// Skeleton until its issue fills it.
public class GoogleIAP {
    public GoogleIAP(Activity activity, String[] consumables, String[] features, String base64PublicKey) {}
    public void purchase(String identifier) {}
    public boolean isPurchased(String identifier) { return false; }
    public void restorePurchases() {}
    public float getIAPValue(String identifier) { return 0; }
    public String getCurrency() { return ""; }
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
}
