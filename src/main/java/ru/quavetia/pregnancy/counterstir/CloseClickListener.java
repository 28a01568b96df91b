/*
 * Dialog button handler that closes the dialog it is attached to, ignoring which button was
 * pressed.
 */
package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

//---------------------------------------------------------
//Закрытие диалога
final class CloseClickListener implements DialogInterface.OnClickListener {

    /** Ссылка на вызывающее активити */
    final CSActivity activity;

    CloseClickListener(CSActivity csActivity) {
        activity = csActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int btn_id) {
        // Cancelling runs any registered cancel listener before the dialog is dismissed.
        dialog.cancel();
    }
};
