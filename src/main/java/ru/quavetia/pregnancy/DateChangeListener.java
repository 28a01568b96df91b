/*
 * Copies a date chosen in the DatePicker into the fragment, recomputes the week and day pickers,
 * notifies the host and marks the date as changed.
 */
package ru.quavetia.pregnancy;

import android.widget.DatePicker;

final class DateChangeListener implements DatePicker.OnDateChangedListener {
    final DatePageFragment fragment;

    DateChangeListener(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        fragment.year = year;
        fragment.month = monthOfYear;
        fragment.day = dayOfMonth;
        // Passing true makes updateDisplay forward the new date and day count to the callback.
        fragment.updateDisplay(true);
        fragment.dateChanged = true;
    }
}
