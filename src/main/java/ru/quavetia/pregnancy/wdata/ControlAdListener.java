/*
 * Ad callbacks for the weight control screen: a loaded ad sets adOnExit, and closing the ad
 * requests the next one before finishing the activity.
 */
package ru.quavetia.pregnancy.wdata;

import com.google.android.gms.ads.AdListener;

final class ControlAdListener extends AdListener 
{
  final ControlWeightActivity activity;

  ControlAdListener(final ControlWeightActivity outer) 
  {
	super();
    this.activity = outer;
  }

  @Override
  public final void onAdClosed() 
  {
    activity.requestAd();
    activity.finish();
  }

  @Override
  public final void onAdLoaded() 
  {
    activity.adOnExit = true;
  }
}
