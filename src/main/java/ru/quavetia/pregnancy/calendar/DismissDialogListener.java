/*
 * Neutral Cancel button of InfoCalendarActivity's delete confirmation. It cancels the dialog and
 * leaves the event and the screen as they were.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.DialogInterface;

/**
 * Listener for dismissing the dialog
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final InfoCalendarActivity activity;
    
    DismissDialogListener(final InfoCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
