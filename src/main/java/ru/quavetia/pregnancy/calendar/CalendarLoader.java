/*
 * Queries the calendar provider for the device's calendars and fills the static calendars array
 * and count with the ones that are visible and, on API 14 and later, not read-only. The column
 * names depend on the platform level: from API 14 the query adds an access-level column, while
 * older platforms use "displayName" and "selected" and have no access level. On API 14 and later
 * the query runs only when the caller reports that read permission was granted. With no query,
 * calendars and count keep whatever an earlier load left. Callers read calendars[0] to
 * calendars[count - 1] after loadCalendars returns.
 */
package ru.quavetia.pregnancy.calendar;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class CalendarLoader {
	private static String TAG = "ListCalendars";
    /**
     * Number of filled slots in calendars. It is reset to 0 only when a non-empty cursor reaches
     * its first row.
     */
    public static int count = 0;
    /**
     * Sized to the full row count, so slots from count onward stay null when rows are skipped. For
     * example, 5 rows with 2 hidden calendars give count 3 and leave slots 3 and 4 null.
     */
    public static CalendarInfo[] calendars;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void loadCalendars(Context context, boolean isReadCalendarsPermissionGranted) {
        ContentResolver mContentResolver = context.getContentResolver();
        Uri calendarsUri = CalendarMediaUtils.getCalendarsUri();
        String CALENDAR_ID;
        String NAME;
        String CALENDAR_DISPLAY_NAME;
        String VISIBLE;
        String CALENDAR_ACCESS_LEVEL;
        Cursor cur;
        // Both branches assign every column-name variable so the shared index lookups below can
        // use them. The empty access-level name from the older branch is only passed to
        // getColumnIndex, because getInt on that column is guarded by the same SDK check.
        if (Build.VERSION.SDK_INT >= 14) {
            CALENDAR_ID = "_id";
            NAME = "name";
            CALENDAR_DISPLAY_NAME = "calendar_displayName";
            VISIBLE = "visible";
            CALENDAR_ACCESS_LEVEL = "calendar_access_level";

            if (isReadCalendarsPermissionGranted) {
                String[] projection = {
                        CALENDAR_ID,
                        NAME,
                        CALENDAR_DISPLAY_NAME,
                        VISIBLE,
                        CALENDAR_ACCESS_LEVEL};
                // A null selection, null arguments and a null sort order return every calendar row
                // in provider order.
                cur = mContentResolver.query(calendarsUri, projection, null, null, null);
            } else
                cur = null;
        } else {
            CALENDAR_ID = "_id";
            NAME = "name";
            CALENDAR_DISPLAY_NAME = "displayName";
            VISIBLE = "selected";
            CALENDAR_ACCESS_LEVEL = "";
            // Column names used before API 14
            String[] projection= {
                    CALENDAR_ID,
                    NAME,
                    CALENDAR_DISPLAY_NAME,
                    VISIBLE
            };
            cur  = mContentResolver.query(calendarsUri, projection, null, null,null);
        }

        new StringBuilder().append("NAME=").append(NAME)
                .append(", CALENDAR_DISPLAY_NAME=").append(CALENDAR_DISPLAY_NAME)
                .append(", VISIBLE=").append(VISIBLE);
        // An empty or missing cursor leaves calendars and count untouched, so results from an
        // earlier call remain.
        if (cur != null && cur.getCount() != 0) {
            String calId;
            String calendarName;
            String calDName;
            Boolean visible;
            int idx_calid;
            int idx_name;
            int idx_display_name;
            int idx_visible;
            int idx_access_level;
            int access_level;

            if (cur.moveToFirst()) {
                calendars = new CalendarInfo[cur.getCount()];
                count = 0;
                idx_calid = cur.getColumnIndex(CALENDAR_ID);
                idx_name = cur.getColumnIndex(NAME);
                idx_display_name = cur.getColumnIndex(CALENDAR_DISPLAY_NAME);
                idx_visible = cur.getColumnIndex(VISIBLE);
                idx_access_level = cur.getColumnIndex(CALENDAR_ACCESS_LEVEL);

                do {
                    calendarName = cur.getString(idx_name);
                    calId = cur.getString(idx_calid);
                    calDName = cur.getString(idx_display_name);
                    String visS = cur.getString(idx_visible);
                    // Any stored value other than "0" counts as visible. For example, "1" keeps
                    // the row and "0" drops it.
                    visible = !visS.equals("0");
                    if (visible) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            access_level =  cur.getInt(idx_access_level);
                            // read-only calendars are skipped
                            if (access_level != Calendars.CAL_ACCESS_READ) {
                                calendars[count] = new CalendarInfo(calendarName,
                                        calId, calDName, visible);
                                count++;
                            }
                        } else {
                            calendars[count] = new CalendarInfo(calendarName,
                                    calId, calDName, visible);
                            count++;
                        }
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } else if (cur != null) {
            cur.close();
        }
    }
}
