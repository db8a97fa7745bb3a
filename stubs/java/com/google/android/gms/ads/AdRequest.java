/* Stand-in for AdMob's ad request (see MobileAds), with its per-adapter extras. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    final Map<Class<?>, Bundle> extras = new HashMap<>();

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return extras.get(adapterClass); }

    public static class Builder extends AdRequest {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) { extras.put(adapter, networkExtras); return this; }

        /**
         * Returns the builder itself, so later extras still change the request.
         */
        public AdRequest build() { return this; }
    }
}
