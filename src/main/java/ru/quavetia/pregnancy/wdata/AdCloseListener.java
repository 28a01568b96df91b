/*
 * Ad listener for the data-entry activity: a loaded ad sets its exit flag, and closing one
 * requests another ad before finishing the activity.
 */
package ru.quavetia.pregnancy.wdata;

import com.google.android.gms.ads.AdListener;

final class AdCloseListener extends AdListener {

    final GetWomanDataActivity activity;

    AdCloseListener(GetWomanDataActivity getWomanDataActivity) {
        activity = getWomanDataActivity;
    }

    @Override
    public void onAdClosed() {
        activity.requestAd();
        activity.finish();
    }

    @Override
    public void onAdLoaded() {
        activity.showAdOnExit = true;
    }

}
