/* Stand-in for UMP's request parameters (see UserMessagingPlatform); the handler sets none. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder extends ConsentRequestParameters {
        public ConsentRequestParameters build() { return this; }
    }
}
