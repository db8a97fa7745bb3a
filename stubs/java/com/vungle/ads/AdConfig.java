/* Stand-in for Vungle's ad options (see VungleAds); the handler sets none. */
package com.vungle.ads;

public class AdConfig {}
