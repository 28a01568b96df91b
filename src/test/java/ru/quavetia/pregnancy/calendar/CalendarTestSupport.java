/*
 * Static helpers shared by the calendar tests. They register CalendarProviderStub for the calendar
 * authority, insert calendars, and build the editor's intent for a new event. They also set
 * permissions, run the main looper, read started screens and provider rows, and work the editor's
 * widgets and picker dialogs. They keep no state of their own: everything goes through the
 * Robolectric application and main looper. So setUpDevice must run before any calendar row is read
 * or written, and idle() follows each tap so posted work is done before the next check.
 */
package ru.quavetia.pregnancy.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.stubs.CalendarProviderStub;

/** A device for the calendar jobs: the provider stand-in, a calendar, the user's taps. */
public final class CalendarTestSupport {
    /**
     * Short names for the two calendar permissions the tests grant, deny and compare with
     * requests.
     */
    static final String READ = Manifest.permission.READ_CALENDAR;
    static final String WRITE = Manifest.permission.WRITE_CALENDAR;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the provider stand-in and adds one writable calendar (id 1), as a sync adapter would. */
    public static void setUpDevice() {
        // Routes every content-resolver call on the calendar authority to CalendarProviderStub.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        addCalendar("Phone", CalendarContract.Calendars.CAL_ACCESS_OWNER, 1);
    }

    public static long addCalendar(String name, int accessLevel, int visible) {
        // The Calendars table is written as a sync adapter with a local account, as
        // CalendarContract requires for inserts into that table.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "me@phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.NAME, name);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        // The settings test relies on these two columns to decide which calendars are listed.
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        cv.put(CalendarContract.Calendars.VISIBLE, visible);
        // The new row's id is the last segment of the returned URI; the tests rely on ids
        // following insertion order, with Phone as 1.
        return Long.parseLong(app().getContentResolver().insert(uri, cv).getLastPathSegment());
    }

    /** The extras TranslucentActivity.launchEditEvent puts for a day tapped on the grid. */
    static Intent newEvent(int calId, long start) {
        Intent i = new Intent(app(), EditEventActivity.class);
        i.putExtra("theme_app", 1);
        i.putExtra("calId", calId);
        i.putExtra("newEvent", true);
        // An eventID of -1 together with newEvent true marks an event to create, not one to load.
        i.putExtra("eventID", -1L);
        i.putExtra("sTitle", "");
        i.putExtra("lstartDate", start);
        // The end is one hour (3,600,000 ms) after the start, which the editor shows as 08:00 to
        // 09:00 for an 08:00 start.
        i.putExtra("lendDate", start + 3600000L);
        i.putExtra("sLocation", "");
        return i;
    }

    static void grant(String... permissions) {
        // Grants are kept on the application, so activities built afterwards see them.
        shadowOf(app()).grantPermissions(permissions);
    }

    static void deny(String... permissions) {
        shadowOf(app()).denyPermissions(permissions);
    }

    static void idle() {
        // Runs every task queued on the main looper, including the tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest screen started (the system's permission questions aside). */
    static Intent nextStarted() {
        // Each call removes one intent from the application's started queue, latest first.
        Intent i = shadowOf(app()).getNextStartedActivity();
        // A requestPermissions call is recorded as a started REQUEST_PERMISSIONS intent; these are
        // consumed here, so callers only see the app's screens.
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(app()).getNextStartedActivity();
        }
        return i;
    }

    /** The rows of a table, read as the calendar app would (needs READ_CALENDAR). */
    static List<ContentValues> rows(Uri uri, String selection, String... args) {
        List<ContentValues> list = new ArrayList<>();
        // A null projection returns every column, and sorting by _id keeps insertion order.
        Cursor c = app().getContentResolver().query(uri, null, selection, args, "_id");
        // Each row is copied into its own ContentValues, so the list stays usable after the cursor
        // closes.
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, cv);
            list.add(cv);
        }
        c.close();
        return list;
    }

    static List<ContentValues> events() {
        return rows(CalendarContract.Events.CONTENT_URI, null);
    }

    static List<ContentValues> reminders(long eventId) {
        // Reminder rows are matched on event_id.
        return rows(CalendarContract.Reminders.CONTENT_URI, "event_id=?", String.valueOf(eventId));
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The new-event question of TranslucentActivity: taps its OK and returns the activity. */
    static TranslucentActivity answerOk(Intent translucentIntent) {
        assertEquals(TranslucentActivity.class.getName(), translucentIntent.getComponent().getClassName());
        TranslucentActivity a = Robolectric.buildActivity(TranslucentActivity.class, translucentIntent).setup().get();
        idle();
        // BUTTON_NEGATIVE is the question dialog's OK. The idle() before it lets the dialog
        // appear, and the one after it lets the next screen start.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return a;
    }

    static ActivityController<EditEventActivity> editor(Intent intent) {
        // A missing screen fails here with a clear assertion instead of failing later.
        assertNotNull(intent);
        assertEquals(EditEventActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the editor through create, start and resume, so its views exist.
        return Robolectric.buildActivity(EditEventActivity.class, intent).setup();
    }

    /** Types into the editor as a user would; amount < 0 leaves the reminder as it is. */
    static void fill(EditEventActivity a, String title, String location, int amount, int unit) {
        ((EditText) a.findViewById(R.id.sTitle)).setText(title);
        ((EditText) a.findViewById(R.id.sLocation)).setText(location);
        if (amount >= 0) {
            CheckBox box = a.findViewById(R.id.checkboxAR);
            // performClick toggles the box, so it is only clicked when unchecked; either way the
            // box ends up checked.
            if (!box.isChecked()) {
                box.performClick();
            }
            ((EditText) a.findViewById(R.id.time_before)).setText(String.valueOf(amount));
            ((Spinner) a.findViewById(R.id.spinner)).setSelection(unit);
            // Lets the spinner's selection reach its listener before the editor is saved.
            idle();
        }
    }

    static void save(EditEventActivity a) {
        a.findViewById(R.id.button_ok).performClick();
        idle();
    }

    /** Taps a date button of the editor and picks a date (month 0-based). */
    static void pickDate(EditEventActivity a, int buttonId, int year, int month, int day) {
        a.findViewById(buttonId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        // The positive button hands the picked date to the editor's listener, as a user's confirm
        // would.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(EditEventActivity a, int buttonId, int hour, int minute) {
        a.findViewById(buttonId).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        // As with dates, the positive button delivers the picked time to the editor.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
