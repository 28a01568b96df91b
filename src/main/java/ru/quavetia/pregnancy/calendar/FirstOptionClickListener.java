/*
 * View click handler that asks its EditEventActivity to open picker dialog 0; the second, third
 * and fourth option handlers pass 1, 2 and 3.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * Shows picker dialog 0.
 */
final class FirstOptionClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    FirstOptionClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.showPickerDialog(0);
    }
}
