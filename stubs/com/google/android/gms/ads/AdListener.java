/*
 * Stand-in for the Google Mobile Ads listener (play-services-ads, not served here). The ad stand-ins
 * never load an ad, so none of these is ever called by them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
