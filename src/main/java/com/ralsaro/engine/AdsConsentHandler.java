package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;

// Skeleton until its issue fills it.
public class AdsConsentHandler {
    public AdsConsentHandler(Activity activity, Context context) {}
    public boolean isSubject() { return false; }
    public void loadForm(boolean show) {}
    public void onDestroy() {}
}
