package ru.quavetia.pregnancy.calendar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

/**
 * Time picker listener in EditEvent. Stores the picked time as the start time,
 * shows it on the start time button and applies it.
 */
final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EditEventActivity activity;

    StartTimeSetListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.startHour = hourOfDay;
        activity.startMinute = minute;
        // The button shows zero-padded 24-hour time, so 9 and 5 show as "09:05".
        // applyStartDateTime runs after the fields are set so that it reads the new values.
        activity.startTimeButton.setText(CalendarMediaUtils
                .padTwoDigits(activity.startHour)
                + ":"
                + CalendarMediaUtils.padTwoDigits(activity.startMinute));
        activity.applyStartDateTime();
    }

}
