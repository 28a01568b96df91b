/*
 * Dialog button handler for EditEventActivity dialogs that closes only the clicked dialog and
 * leaves the activity running, unlike CancelAndFinishListener.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.DialogInterface;

/**
 * CancelListener. This just does dialog.cancel().
 */
final class CancelListener implements DialogInterface.OnClickListener {
    final EditEventActivity activity;

    CancelListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
