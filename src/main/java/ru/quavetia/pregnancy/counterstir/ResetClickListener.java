package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

//------------------------------------------------------------------
//Вызов обработки счетчика шевелений и закрытие диалога
final class ResetClickListener implements DialogInterface.OnClickListener {

    /** Ссылка на вызывающее активити */
    final CSActivity activity;

    ResetClickListener(CSActivity csa) {
        activity = csa;
    }

    /**
     * onStirClick runs first. Cancelling the dialog afterwards does not undo what it did.
     */
    @Override
    public final void onClick(DialogInterface dialog, int btn_id) {
        activity.onStirClick();
        dialog.cancel();
    }
};
