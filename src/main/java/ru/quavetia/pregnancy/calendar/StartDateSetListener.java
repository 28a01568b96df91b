package ru.quavetia.pregnancy.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date picker listener in EditEvent. Stores the picked date as the start date
 * and updates it.
 */
final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditEventActivity activity;

    StartDateSetListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker datepicker, final int year,
            final int month, final int day) {
        activity.startYear = year - 1900; // stored as years since 1900
        // DatePicker months are 0-based, as java.util.Date expects, so no shift is applied. The
        // year is offset, for example 2000 is stored as 100.
        activity.startMonth = month;
        activity.startDay = day;
        activity.updateStartDate(activity.startYear, activity.startMonth,
                activity.startDay, true);
    }
}
