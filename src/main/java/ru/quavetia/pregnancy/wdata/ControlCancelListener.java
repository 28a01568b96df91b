/*
 * Dialog button handler that only cancels its dialog, leaving the weight entries and the activity
 * as they were.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

final class ControlCancelListener implements DialogInterface.OnClickListener 
{
  final ControlWeightActivity activity;

  ControlCancelListener(final ControlWeightActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
  {
    dialog.cancel();
  }

}
