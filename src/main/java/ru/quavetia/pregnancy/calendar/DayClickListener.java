/*
 * Handles a tap on a day cell. It queries the calendar provider for every event whose description
 * equals CalendarViewMaker.calendarName, keeps the rows whose start falls on the tapped cell's
 * date, and opens the event-info screen for each one. When no row matches, it opens the new-event
 * screen for that day instead. The projection order fixes the column indices read below, so the
 * two must change together.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.Date;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class DayClickListener implements AdapterView.OnItemClickListener {
    final GridView gridView;
    final MonthCalendar calendar;
    final Context context;
    final int theme_app;
    final int calId;

    DayClickListener(GridView view, MonthCalendar c, Context cx, int th, int calI) {
        this.gridView = view;
        this.calendar = c;
        this.context = cx;
        this.theme_app = th;
        this.calId = calI;
    }

    /**
     * Position i is both the grid position and the index into the calendar's days list, because
     * the grid's maps are built in that order.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CalendarViewMaker.getLogTag();
        gridView.setSelection(i);
        CalendarDay calendarday = calendar.getDay(i);
        ContentResolver cr = context.getContentResolver();
        Uri eventUri = CalendarMediaUtils.getEventsUri();
        Cursor cursor = cr.query(eventUri, new String[]{"calendar_id", "title", "description", "dtstart",
                        "dtend", "eventLocation", "_id", "hasAlarm"}, "description=?",
                new String[]{CalendarViewMaker.calendarName}, null);
        boolean eventFound = false;
        if (cursor != null) {
            // On an empty cursor getCount is zero, so the loop body never runs.
            cursor.moveToFirst();
            String eventTexts[] = new String[cursor.getCount()];
            for (int k = 0; k < eventTexts.length; k++) {
                // Columns 3 and 4 are dtstart and dtend in milliseconds; Date reads them in the
                // default time zone.
                java.util.Date date = new Date(cursor.getLong(3));
                java.util.Date date1 = new Date(cursor.getLong(4));
                // getYear counts from 1900 and getMonth from zero, so both are shifted to match
                // CalendarDay's full year and one-based month.
                if (date.getYear() + 1900 == calendarday.year
                        && date.getMonth() + 1 == calendarday.month
                        && date.getDate() == calendarday.dayOfMonth) {
                    CalendarViewMaker.getLogTag();
                    String s2 = String.valueOf(date.getYear() + 1900) + " = " + calendarday.year;
                    CalendarViewMaker.getLogTag();
                    s2 = String.valueOf(date.getMonth() + 1) + " = " + calendarday.month;
                    CalendarViewMaker.getLogTag();
                    s2 = String.valueOf(date.getDate()) + " = " + calendarday.dayOfMonth;
                    CalendarViewMaker.getLogTag();
                    s2 = " i=" + k;
                    String Title = cursor.getString(1);
                    String Description = cursor.getString(2);
                    long dtstart = cursor.getLong(3);
                    long dtend = cursor.getLong(4);
                    String Location = cursor.getString(5);
                    long eventID = cursor.getLong(6);
                    int hasAlarm = cursor.getInt(7);

                    eventTexts[k] = "Event" + cursor.getInt(0) + ": \nTitle: "
                            + Title + "\nDescription: "
                            + Description + "\nStart Date: "
                            + date + "\nEnd Date : "
                            + date1 + "\nLocation : "
                            + Location + "\nEventID : "
                            + eventID;
                    CalendarViewMaker.getLogTag();
                    s2 = "add = " + eventTexts[k];
                    eventFound = true;
                    // This runs once per matching row, so a day with two matching events starts
                    // the info screen twice.
                    CalendarViewMaker.openEventInfo(context, eventID, Title, Description, dtstart, dtend, Location, hasAlarm, theme_app);
                }
                // The cursor advances on every row, matched or not, so k stays in step with the
                // row position.
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            // After this toast, eventFound is still false, so the new-event screen opens anyway.
            Toast.makeText(context, " no ContentResolver", Toast.LENGTH_SHORT).show();
        }
        if (!eventFound) {
            CalendarViewMaker.openDayEvent(context, calId, calendar, i, theme_app);
        }
    }
}
