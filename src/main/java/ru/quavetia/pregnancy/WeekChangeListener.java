/*
 * When the week picker moves, rebuilds curDays as weeks * 7 + the current day (week 6 with day 3
 * gives 45), then moves the date picker and marks the date changed.
 */
package ru.quavetia.pregnancy;

import android.widget.NumberPicker;

final class WeekChangeListener implements NumberPicker.OnValueChangeListener {
    final DatePageFragment fragment;

    WeekChangeListener(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        fragment.numWeeks = newVal;
        fragment.curDays = fragment.numWeeks * 7 + fragment.numDaysOfWeek;
        fragment.refreshDatePicker();
        fragment.dateChanged = true;
    }
}
