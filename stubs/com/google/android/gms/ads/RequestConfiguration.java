/*
 * Stand-in for Google's SDK class RequestConfiguration (com.google.android.gms.ads), written for
 * this project so its consent/ad code runs; ad services are not rebuilt.
 */
package com.google.android.gms.ads;

/** Global ad-request settings, as returned by {@link MobileAds#getRequestConfiguration()}. Immutable. */
public class RequestConfiguration {

    private final String maxAdContentRating;

    RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    /** A builder starting from this configuration's values. */
    public Builder toBuilder() {
        return new Builder(maxAdContentRating);
    }

    /** The content rating set by the app (e.g. "G"), null if none; for tests. */
    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    /** Builds a {@link RequestConfiguration}. */
    public static class Builder {

        private String maxAdContentRating;

        Builder(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
