/*
 * View click handler that asks its EditEventActivity to open picker dialog 2, one of the ids 0 to
 * 3 used by the four option handlers.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * Shows picker dialog 2.
 */
final class ThirdOptionClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    ThirdOptionClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.showPickerDialog(2);
    }
}
