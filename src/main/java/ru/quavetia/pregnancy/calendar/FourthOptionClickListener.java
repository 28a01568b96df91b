/*
 * View click handler that asks its EditEventActivity to open picker dialog 3, the last of the four
 * option ids, which run from 0 to 3.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * Shows picker dialog 3.
 */
final class FourthOptionClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    FourthOptionClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.showPickerDialog(3);
    }
}
