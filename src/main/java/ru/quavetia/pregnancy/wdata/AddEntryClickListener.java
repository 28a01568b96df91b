/*
 * Button handler that first clears the weight list's row selection by passing -1 to
 * toggleSelection, then calls openAddEntry with -1 and 0.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.View;

final class AddEntryClickListener implements View.OnClickListener 
{
  final ControlWeightActivity activity;

  AddEntryClickListener(final ControlWeightActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(View view) 
  {
    activity.adapter.toggleSelection(-1);
    activity.openAddEntry(-1L, (short) 0);
  }
}
