/*
 * Applies a time chosen in the time picker to BPAddDataActivity. The time button shows the
 * two-digit hour and minute joined by a colon. The activity calendar takes the new hour and minute
 * and keeps its date, and the resulting millis become the static selectedDate that showTime then
 * displays.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final BPAddDataActivity activity;

    TimeSetListener(final BPAddDataActivity a) { activity = a; }

    @Override
    public final void onTimeSet(final TimePicker timePicker, final int selectedHour, final int selectedMinute) {
        activity.timeButton.setText(CalendarMediaUtils.padTwoDigits(selectedHour) + ":" + CalendarMediaUtils.padTwoDigits(selectedMinute));

        // Only hour and minute are set, so the seconds and milliseconds already in the calendar
        // remain.
        activity.calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        activity.calendar.set(Calendar.MINUTE, selectedMinute);
        BPAddDataActivity.selectedDate = activity.calendar.getTimeInMillis();

        activity.showTime(BPAddDataActivity.selectedDate);
    }
}
