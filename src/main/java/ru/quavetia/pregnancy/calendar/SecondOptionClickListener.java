/*
 * View click handler that asks its EditEventActivity to open picker dialog 1, one of the ids 0 to
 * 3 used by the four option handlers.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * Shows picker dialog 1.
 */
final class SecondOptionClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    SecondOptionClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.showPickerDialog(1);
    }
}
