package ru.quavetia.pregnancy;

import com.google.android.gms.ads.AdRequest;

/**
 * Posted 5 s after ViewMiniActivity is created: loads the banner when the remote config allows it
 * (is_show_add_banner, stored in showBannerAd by RemoteConfigListener).
 */
final class ViewMiniActivityAdLoader implements Runnable {
    final ViewMiniActivity activity;

    ViewMiniActivityAdLoader(ViewMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.showBannerAd && activity.adView != null) {
            activity.adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
