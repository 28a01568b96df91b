/*
 * Finishes the TranslucentActivity whenever the dialog this listener is attached to is cancelled.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
    final TranslucentActivity activity;

    FinishCancelListener(TranslucentActivity _a) {
        this.activity = _a;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
