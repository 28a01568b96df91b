/*
 * Static helpers that bind a MonthCalendar to a grid view and start the screens reached from it.
 * setupGrid gives the grid a copy of the calendar's cell maps, styles the cells through
 * DayViewBinder and attaches the tap and long-press listeners, which call back into openDayEvent
 * or openEventInfo. setupGrid also stores calendarName, the event description that
 * DayClickListener matches against.
 */
package ru.quavetia.pregnancy.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ru.quavetia.pregnancy.R;

public final class CalendarViewMaker {
    private static String logTag = "ToDoCalendarViewMaker";
    static String calendarName;

    static String getLogTag() {
        return logTag;
    }

    /**
     * Opens the new-event screen for the cell at index. It proposes a one-hour slot from 8:00 to
     * 9:00 local time, with an empty title and eventID -1.
     */
    static void openDayEvent(final Context context, int calId, MonthCalendar calendar, int index, int theme_app) {
        CalendarDay day = calendar.getDay(index);
        // The Date constructor takes years since 1900 and a zero-based month, while CalendarDay
        // holds the full year and a one-based month. For month 3 and dayOfMonth 15 this passes
        // month index 2.
        Date startTime = new Date(day.year - 1900, day.month - 1, day.dayOfMonth, 8, 0);
        Date endTime = new Date(day.year - 1900, day.month - 1, day.dayOfMonth, 9, 0);

        long lstartTime = startTime.getTime();
        long lendTime = endTime.getTime();

        String title = "";
        String location = "";

        Intent intent = new Intent(context, TranslucentActivity.class);
        // The new-task flag lets a context that is not an activity start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("theme_app", theme_app);
        intent.putExtra("calId", calId);
        intent.putExtra("eventID", -1L);
        intent.putExtra("sTitle", title);
        intent.putExtra("lstartDate", lstartTime);
        intent.putExtra("lendDate", lendTime);
        intent.putExtra("sLocation", location);

        context.startActivity(intent);
    }

    /**
     * Passes the event's fields to the info screen as extras; hasAlarm goes as an int under
     * "sHasAlarm".
     */
    @TargetApi(14)
    public static void openEventInfo(Context context, long eventID, String sTitle, String sDescription, long startTime, long endTime, String sLocation, int hasAlarm, int theme_app) {
        Intent intent = new Intent(context, InfoCalendarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("theme_app", theme_app);
        intent.putExtra("eventID", eventID);
        intent.putExtra("sTitle", sTitle);
        intent.putExtra("sDescription", sDescription);
        intent.putExtra("lstartDate", startTime);
        intent.putExtra("lendDate", endTime);
        intent.putExtra("sLocation", sLocation);
        intent.putExtra("sHasAlarm", hasAlarm);
        context.startActivity(intent);
    }

    public static void setupGrid(Context context, View view, MonthCalendar calendar, int calId, int theme_app, boolean showMessage) {
        GridView gridView = (GridView) view.findViewById(R.id.calendarGrid);
        calendarName = context.getResources().getString(2131689523);

        String[] from = {"text", "background"};
        int[] to = {R.id.calDayOfMonth, R.id.calDayCell};
        ArrayList<Map<String, Object>> list = new ArrayList<>();

        SimpleAdapter adapter;

        // Shallow copy: rebuildDays clears dayMaps in place, so the adapter keeps showing these
        // cells until setupGrid runs again.
        list = (ArrayList<Map<String, Object>>) calendar.dayMaps.clone();
        adapter = new SimpleAdapter(context, list, 2131492914, from, to);

        adapter.setViewBinder(new DayViewBinder());
        gridView.setAdapter(adapter);
        gridView.setNumColumns(7);
        gridView.setVerticalSpacing(3);
        gridView.setHorizontalSpacing(3);
        // Taps are handled only when showMessage is set, while long presses are always handled.
        if (showMessage) {
            gridView.setOnItemClickListener(
                    new DayClickListener(gridView, calendar, context, theme_app, calId));
        }
        gridView.setOnItemLongClickListener(
                new DayLongClickListener(context, calId, calendar, theme_app));
    }
}
