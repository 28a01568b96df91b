/*
 * Dialog button handler that cancels its dialog whichever button was pressed; it keeps a
 * BloodPressActivity reference.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

  final BloodPressActivity activity;

  CancelDialogListener(BloodPressActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
