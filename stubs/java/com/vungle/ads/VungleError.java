/* Stand-in for Vungle's error (see VungleAds). */
package com.vungle.ads;

public class VungleError {
    private final String message;

    public VungleError(String message) { this.message = message; }
    public String getErrorMessage() { return message; }
}
