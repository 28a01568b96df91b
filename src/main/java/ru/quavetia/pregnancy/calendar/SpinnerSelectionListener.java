/*
 * Reminder spinner handler that copies the selected item's zero-based position into the activity's
 * reminderUnit field, where the activity can read the latest choice. When nothing is selected,
 * reminderUnit keeps its last value.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for the reminder Spinner. Stores the selected position.
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final EditEventActivity activity;

    SpinnerSelectionListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent,
            final View view, final int pos, final long id) {
        activity.reminderUnit = pos;
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
