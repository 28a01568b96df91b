/*
 * A long press on a day cell always opens the new-event screen for that day, whatever events it
 * holds.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class DayLongClickListener implements AdapterView.OnItemLongClickListener {
    final Context context;
    final int calId;
    final MonthCalendar calendar;
    final int theme_app;

    DayLongClickListener(Context c, int calI, MonthCalendar calen, int th) {
        this.context = c;
        this.calId = calI;
        this.calendar = calen;
        this.theme_app = th;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        CalendarViewMaker.getLogTag();
        CalendarViewMaker.openDayEvent(context, calId, calendar, i, theme_app);
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
    }
}
