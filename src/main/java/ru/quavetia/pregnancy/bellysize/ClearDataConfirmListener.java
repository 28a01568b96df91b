/*
 * Confirms clearing of the belly-size data. The in-memory list is emptied and the list is redrawn
 * at once, and a snackbar with an undo action appears. The database rows are handled later by
 * ClearDataSnackbarCallback, depending on how the snackbar is dismissed.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class ClearDataConfirmListener implements DialogInterface.OnClickListener {
    final BellySizeActivity activity;

    ClearDataConfirmListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.clearItemList();
        this.activity.adapter.notifyDataSetChanged();
        Snackbar.make(this.activity.coordinatorLayout, R.string.all_cleaned, Snackbar.LENGTH_LONG).setAction(R.string.action_cancel, this.activity.viewClickListener).addCallback(new ClearDataSnackbarCallback(this)).show();
        dialog.cancel();
    }
}
