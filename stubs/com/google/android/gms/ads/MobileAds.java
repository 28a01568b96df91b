/*
 * Stand-in for the Google Mobile Ads SDK entry point (play-services-ads, not served here). Nothing to
 * initialise: no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
