/*
 * Forwards each click of the view it is set on to openGraphicsActivity of the
 * ControlWeightActivity passed at construction.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.View;

final class OpenGraphClickListener implements View.OnClickListener 
{
  final ControlWeightActivity activity;

  OpenGraphClickListener(final ControlWeightActivity outer) 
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
