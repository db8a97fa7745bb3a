/* Stand-in for AdMob's banner view (see MobileAds): a loaded banner shows its ad as a child view. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String id) { adUnitId = id; }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, request, error -> {}, () -> {
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Test Ad");
            addView(ad);
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() { removeAllViews(); }
}
