/*
 * Click handler for the cancel button of the restore-from-file dialog; it closes the dialog
 * without importing anything.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

/**
 * Отмена диалога восстановления данных.
 */
final class DismissListener implements DialogInterface.OnClickListener {
    final WeekWeightFragment owner;

    DismissListener(WeekWeightFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
