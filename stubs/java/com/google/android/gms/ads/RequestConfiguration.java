/* Stand-in for AdMob's global request settings (see MobileAds). */
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

    public int getTagForChildDirectedTreatment() { return tagForChildDirectedTreatment; }

    public static class Builder extends RequestConfiguration {
        public Builder setTagForChildDirectedTreatment(int tag) { tagForChildDirectedTreatment = tag; return this; }

        /**
         * Returns this builder itself, unlike AdMob, whose build makes a separate object.
         */
        public RequestConfiguration build() { return this; }
    }
}
