/*
 * Confirms clearing all blood pressure records. It empties the adapter's list at once and shows a
 * long snackbar with an UNDO action. The database rows are deleted only when that snackbar's
 * callback sees a dismissal other than its action.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class ClearDataListener implements DialogInterface.OnClickListener {

  final BloodPressActivity activity;

  ClearDataListener(BloodPressActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.adapter.clearItems();
    activity.adapter.notifyDataSetChanged();
    Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, R.string.snack_clear, Snackbar.LENGTH_LONG)
        .setAction(R.string.UNDO, activity.backClickListener)
        .addCallback(new ClearDataSnackbarCallback(this));
    snackbar.show();
    dialog.cancel();
  }
}
