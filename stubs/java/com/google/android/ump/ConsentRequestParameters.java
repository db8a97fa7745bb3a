/* Stand-in for the UMP SDK's request parameters (see UserMessagingPlatform); the handler sets none. */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
