/*
 * Stand-in for the Google Mobile Ads request (play-services-ads, not served here). It only carries what
 * the app puts in it; nothing sends it anywhere.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final List<String> testDevices;
    final int gender;

    AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        gender = builder.gender;
    }

    public static final class Builder {
        final List<String> testDevices = new ArrayList<>();
        int gender = GENDER_UNKNOWN;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
