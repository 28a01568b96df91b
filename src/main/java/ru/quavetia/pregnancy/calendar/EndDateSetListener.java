package ru.quavetia.pregnancy.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date picker listener in EditEvent. Stores the picked date as the end date
 * and updates it.
 */
final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EditEventActivity activity;

    EndDateSetListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker datepicker, final int year,
            final int month, final int day) {
        activity.endYear = year - 1900; // stored as years since 1900
        // DatePicker months are 0-based, as java.util.Date expects, so no shift is applied. The
        // year is offset, for example 2000 is stored as 100.
        activity.endMonth = month;
        activity.endDay = day;
        activity.updateEndDate(activity.endYear, activity.endMonth,
                activity.endDay, true);
    }
}
