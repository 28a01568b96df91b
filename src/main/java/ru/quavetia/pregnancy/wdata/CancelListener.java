/*
 * Click handler for the cancel button of the import offer dialog; it only cancels the dialog and
 * leaves all data untouched.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

/**
 * Отмена диалога с предложением импорта данных.
 */
final class CancelListener implements DialogInterface.OnClickListener {
    final WeekWeightFragment owner;

    CancelListener(WeekWeightFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
