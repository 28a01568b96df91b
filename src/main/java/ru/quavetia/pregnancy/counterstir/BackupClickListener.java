/*
 * Dialog button handler that records a stir through the owning CSActivity and then cancels the
 * dialog.
 */
package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

//---------------------------------------------------------
//Запись шевелений и закрытие диалога
final class BackupClickListener implements DialogInterface.OnClickListener {

    /** Ссылка на вызывающее активити */
    final CSActivity activity;

    BackupClickListener(CSActivity csa) {
        activity = csa;

    }

    @Override
    public final void onClick(DialogInterface dialog, int btn_id) {
        // The stir is recorded before the dialog closes, whichever button id was pressed.
        activity.recordStir();
        dialog.cancel();
    }
};
