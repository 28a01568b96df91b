/*
 * Stand-in for the Google Mobile Ads interstitial (play-services-ads, not served here). It is never
 * loaded, so isLoaded() stays false and show() shows nothing: the screens go on as with no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** No ad is served here: the request is dropped and the ad stays not loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
