/*
 * Confirms clearing all weight entries: the list empties at once, and an undo snackbar appears
 * whose DeleteSnackbarCallback decides, when it closes, whether the database rows are really
 * deleted.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener 
{
  final ControlWeightActivity activity;

  DeleteConfirmListener(final ControlWeightActivity outer) 
  {
    this.activity = outer;
  }

  @Override
  public final void onClick(DialogInterface diaog, int wich) 
  {
    // Only the in-memory list is cleared here; the table keeps its rows until the snackbar closes.
    activity.adapter.clearItems();
    Snackbar.make(activity.coordinatorLayout, R.string.deleting, Snackbar.LENGTH_LONG)
      .setAction(R.string.undo_deleting, activity.clickHandler).addCallback(new DeleteSnackbarCallback(this)).show();
    diaog.cancel();
  }
}
