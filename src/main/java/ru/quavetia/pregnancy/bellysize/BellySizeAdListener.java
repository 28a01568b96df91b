/*
 * Interstitial ad callbacks for the belly-size screen: a finished load sets the activity's
 * adLoaded flag, and closing the ad requests the next ad, then finishes the activity.
 */
package ru.quavetia.pregnancy.bellysize;

import com.google.android.gms.ads.AdListener;

final class BellySizeAdListener extends AdListener {
    final BellySizeActivity activity;

    BellySizeAdListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        this.activity.loadInterstitialAd();
        this.activity.finish();
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adLoaded = true;
    }
}
