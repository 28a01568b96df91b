/*
 * Dialog button handler whose only action is to cancel the dialog, closing it without touching
 * data or the activity.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener 
{
  final GetWomanDataActivity activity;

  CancelDialogListener(final GetWomanDataActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) 
  {
    dialog.cancel();
  }  
}
