package ru.quavetia.pregnancy.calendar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

/**
 * Time picker listener in EditEvent. Stores the picked time as the end time,
 * shows it on the end time button and applies it.
 */
final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EditEventActivity activity;

    EndTimeSetListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.endHour = hourOfDay;
        activity.endMinute = minute;
        // The button shows zero-padded 24-hour time, so 9 and 5 show as "09:05". applyEndDateTime
        // runs after the fields are set so that it reads the new values.
        activity.endTimeButton.setText(CalendarMediaUtils
                .padTwoDigits(activity.endHour)
                + ":"
                + CalendarMediaUtils.padTwoDigits(activity.endMinute));
        activity.applyEndDateTime();
    }

}
