/* Stand-in for Vungle's init listener (see VungleAds). */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();
    void onError(VungleError error);
}
