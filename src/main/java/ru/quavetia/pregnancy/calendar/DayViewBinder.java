/*
 * Styles each grid cell from the integer code that MonthCalendar.rebuildDays stores under the
 * "background" key. The code is reduced to a base state that picks the cell background and the day
 * number's text color. The raw code also decides whether the day number gets its own event
 * background.
 */
package ru.quavetia.pregnancy.calendar;

import android.graphics.Color;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ru.quavetia.pregnancy.R;

final class DayViewBinder implements SimpleAdapter.ViewBinder {
    private static String logTag = "PrViewBinder";

    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean handled;
        // Only the cell view is handled here. Returning false leaves other views, such as the
        // day-number text, to SimpleAdapter's default binding.
        if (view.getId() != R.id.calDayCell) {
            handled = false;
        } else {
            int dayBackground = (Integer) data;
            TextView tv = (TextView) view.findViewById(R.id.calDayOfMonth);
            view.findViewById(R.id.tv_event);

            // смещение на 10 означает, что в этот день есть событие
            int dayState;
            // Strips the event offset from either sign. For example, 12 becomes 2 and -11 becomes
            // -1, while 5 and -1 pass through unchanged.
            if (dayBackground >= 10) {
                dayState = dayBackground - 10;
            } else {
                dayState = dayBackground;
            }
            if (dayState <= -10) {
                dayState += 10;
            }

            if (tv != null) {
                // Codes as rebuildDays sets them: -1 is a day outside the month, 0 a weekday, 1 a
                // weekend day, 2 today outside the month, 3 and 4 today on a weekday or weekend, 5
                // and 7 a highlighted weekday or weekend day, and 8 a highlighted day outside the
                // month.
                switch (dayState) {
                    case -1:
                        view.setBackgroundResource(2131230810);
                        tv.setTextColor(Color.GRAY);
                        break;
                    case 0:
                        view.setBackgroundResource(2131230900);
                        tv.setTextColor(Color.DKGRAY);
                        break;
                    case 1:
                        view.setBackgroundResource(2131230900);
                        tv.setTextColor(Color.RED);
                        break;
                    case 2:
                        view.setBackgroundResource(2131231354);
                        tv.setTextColor(Color.WHITE);
                        break;
                    case 3:
                        view.setBackgroundResource(2131231355);
                        tv.setTextColor(Color.BLACK);
                        break;
                    case 4:
                        view.setBackgroundResource(2131231355);
                        tv.setTextColor(Color.RED);
                        break;
                    case 5:
                        view.setBackgroundResource(2131231363);
                        tv.setTextColor(Color.DKGRAY);
                        break;
                    case 6:
                        view.setBackgroundResource(2131231363);
                        tv.setTextColor(Color.GRAY);
                        break;
                    case 7:
                        view.setBackgroundResource(2131231363);
                        tv.setTextColor(Color.RED);
                        break;
                    case 8:
                        view.setBackgroundResource(2131230811);
                        tv.setTextColor(Color.GRAY);
                        break;
                    // Any other code leaves the cell's background and text color as they were.
                    default:
                        break;
                }
            }

            // Tests the raw code, not dayState, because only the raw code still carries the event
            // offset.
            if (dayBackground >= 10 || dayBackground <= -10) {
                tv.setBackgroundResource(2131230998);
            }

            handled = true;
        }

        return handled;
    }
}
