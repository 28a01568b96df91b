package ru.quavetia.pregnancy.wdata;

import android.view.View;

final class ControlRefreshClickListener implements View.OnClickListener 
{
  final ControlWeightActivity activity;

  ControlRefreshClickListener(final ControlWeightActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(View view) 
  {
    // Opens the graph screen.
    activity.openGraphicsActivity();
  }
}
