/*
 * When the day picker moves, rebuilds curDays as weeks * 7 + day (week 10 with day 3 gives 73),
 * then moves the date picker to match and marks the date changed.
 */
package ru.quavetia.pregnancy;

import android.widget.NumberPicker;

final class DayChangeListener implements NumberPicker.OnValueChangeListener {
    final DatePageFragment fragment;

    DayChangeListener(DatePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        fragment.numDaysOfWeek = newVal;
        fragment.curDays = fragment.numWeeks * 7 + fragment.numDaysOfWeek;
        fragment.refreshDatePicker();
        fragment.dateChanged = true;
    }
}
