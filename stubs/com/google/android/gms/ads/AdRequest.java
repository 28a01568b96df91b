/*
 * Stand-in for the Google Mobile Ads request (play-services-ads, not served here). Nothing sends it
 * anywhere, so what the app puts in it is dropped.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int GENDER_FEMALE = 2;

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
