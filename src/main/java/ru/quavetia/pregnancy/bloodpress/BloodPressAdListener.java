/*
 * Ad callbacks for BloodPressActivity: a closed ad calls loadAdRequest and finishes the activity,
 * and a loaded ad sets adLoaded.
 */
package ru.quavetia.pregnancy.bloodpress;

import com.google.android.gms.ads.AdListener;

final class BloodPressAdListener extends AdListener {

  final BloodPressActivity activity;

  BloodPressAdListener(BloodPressActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onAdClosed() {
    activity.loadAdRequest();
    activity.finish();
  }

  @Override
  public final void onAdLoaded() {
    activity.adLoaded = true;
  }
}
