/*
 * Dialog button handler for EditEventActivity that first cancels the clicked dialog and then
 * finishes the activity it was built with, so the dialog and the editing screen close together.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.DialogInterface;

/**
 * Cancels the dialog and finishes the activity.
 */
final class CancelAndFinishListener implements
        DialogInterface.OnClickListener {
    final EditEventActivity activity;

    CancelAndFinishListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        activity.finish();
    }
}
