/*
 * Robolectric tests that drive the launcher's calendar tab the way a user would, then check both
 * the screen and the calendar provider's rows. Each test sets calendar permissions, opens the page
 * through openPage, and taps or long-presses day cells of the month grid. New events go through
 * the question screen and the editor, using the CalendarTestSupport helpers. Results are read from
 * cell backgrounds and text colours, from the screens the page starts, from toasts, and from
 * events() and reminders(). setUp must run first so the provider and calendar 1 exist, and
 * comeBack must follow any change made outside the page so the grid shows it.
 */
package ru.quavetia.pregnancy.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.quavetia.pregnancy.calendar.CalendarTestSupport.*;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.ListPreference;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ru.quavetia.pregnancy.CalendarFragment;
import ru.quavetia.pregnancy.DialogActivity;
import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.PreferencesMainActivity;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;

/** The jobs run from the main screen's calendar page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {
    /**
     * Two days that exist in every month, since both are at most 28.
     */
    private static final int DAY_A = 5, DAY_B = 20;
    /**
     * Controller of the launcher activity, kept so comeBack can pause and resume it.
     */
    private ActivityController<ViewMainActivity> host;
    /**
     * The calendar fragment found by openPage; every grid helper reads its view.
     */
    private CalendarFragment page;

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread, so whatever the page loads
        // is done once idle() runs the posted results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Calendars are added before any activity starts, so the page's first load already sees
        // calendar 1.
        setUpDevice();
    }

    /** The launcher on a first start (setup accepted, pregnancy begun 20 weeks ago), on its calendar tab. */
    private void openPage() {
        host = MainSupport.firstStartHost(20);
        ViewMainActivity main = host.get();
        // Lets the first start's posted work run before the pager is touched.
        idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        // Picks the CalendarFragment out of the host's fragments; if there were several the last
        // one listed wins, and if there is none, page keeps its previous value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                page = (CalendarFragment) f;
            }
        }
        // Empties the queue of started screens so every later nextStarted() returns only what the
        // test itself triggers.
        while (nextStarted() != null) {
            // the screens of the first start
        }
    }

    /** Back on the main screen after another screen: the page reloads its months. */
    private void comeBack() {
        // Pausing and resuming is what runs the page's resume path; idle() then lets the reload's
        // posted work finish.
        host.pause().resume();
        idle();
    }

    private GridView grid() {
        return page.getView().findViewById(R.id.calendarGrid);
    }

    /**
     * Finds the first cell showing "1", the month's first day, then counts on from it. Example: if
     * day 1 sits at position 3, after three leading cells, day 5 is 3 + 5 - 1 = 7. The loop has no
     * other exit, so the grid must show a day 1.
     */
    private int pos(int day) {
        for (int i = 0; ; i++) {
            if ("1".equals(((TextView) cell(i).findViewById(R.id.calDayOfMonth)).getText().toString())) {
                return i + day - 1;
            }
        }
    }

    /**
     * Binds a fresh view for the position with no convertView, so it reflects the adapter's data
     * at the time of the call rather than a view on screen.
     */
    private View cell(int position) {
        return grid().getAdapter().getView(position, null, grid());
    }

    /**
     * Goes through the grid's OnItemClickListener, passing the position as the id too; idle() lets
     * the screens it starts be recorded.
     */
    private void tap(int day) {
        grid().performItemClick(cell(pos(day)), pos(day), pos(day));
        idle();
    }

    private void longPress(int day) {
        // Calls the long-click listener directly rather than through touch handling, so the grid
        // must have one set.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(pos(day)), pos(day), pos(day));
        idle();
    }

    /** A long press on the day, OK in the question, then the editor's fields and Save. */
    private void addEvent(int day, String title, String location, int startHour, int amount, int unit) {
        longPress(day);
        answerOk(nextStarted());
        EditEventActivity e = editor(nextStarted()).get();
        // The editor starts a new event at 08:00, so the time picker is only used for another
        // start hour.
        if (startHour != 8) {
            pickTime(e, R.id.btnTimePicker2, startHour, 0);
        }
        fill(e, title, location, amount, unit);
        save(e);
    }

    private static int resId(View v) {
        // Gives the drawable resource a view's background was inflated from, or 0 when it has
        // none, so it can be compared with R.drawable ids.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void gridMarksTodayWeekendsTheViewedWeekAndEventDays() {
        grant(READ, WRITE);
        openPage();
        addEvent(DAY_A, "Doctor", "Clinic", 8, -1, 0);
        addEvent(DAY_B, "Scan", "", 8, -1, 0);
        // Reloads the grid so both saved events are marked.
        comeBack();

        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        // Checks every day of the current month; c is moved to each day so DAY_OF_WEEK gives that
        // day's weekday.
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            int wd = c.get(Calendar.DAY_OF_WEEK);
            boolean weekend = wd == Calendar.SATURDAY || wd == Calendar.SUNDAY;
            View cell = cell(pos(d));
            TextView number = cell.findViewById(R.id.calDayOfMonth);
            String day = "day " + d;
            if (d == today) {
                assertEquals(day, R.drawable.cal_today, resId(cell));
            } else {
                // The six days after today use cal_week. Example: if today is the 10th, days 11 to
                // 16 get cal_week and the 17th gets cal_day; near the month's end the range stops
                // at the last day checked.
                assertEquals(day, d > today && d < today + 7 ? R.drawable.cal_week : R.drawable.cal_day, resId(cell));
            }
            // Red for Saturday and Sunday comes first, even for today; otherwise today's number is
            // black and other days are dark grey.
            assertEquals(day, weekend ? Color.RED : d == today ? Color.BLACK : Color.DKGRAY, number.getCurrentTextColor());
            // Only the number of an event day carries the mark background; every other number has
            // none.
            assertEquals(day, d == DAY_A || d == DAY_B ? R.drawable.cal_event_mark : 0, resId(number));
        }
    }

    @Test
    public void tappingADayOpensEachOfItsEventsToViewEditOrDelete() {
        grant(READ, WRITE);
        openPage();
        // The first event gets a reminder of 2 at spinner index 1; the second event on the same
        // day starts at 14:00 and has no reminder.
        addEvent(DAY_A, "Doctor", "Clinic", 8, 2, 1);
        addEvent(DAY_A, "Scan", "Lab", 14, -1, 0);
        addEvent(DAY_B, "Course", "", 8, -1, 0);
        comeBack();

        tap(DAY_A);
        Intent second = nextStarted(), first = nextStarted(); // the latest first
        // Exactly two screens open: the Course event on DAY_B is not opened by a tap on DAY_A.
        assertNull(nextStarted());
        // Doctor, saved first, is the earlier of the two intents.
        InfoCalendarActivity doctor = Robolectric.buildActivity(InfoCalendarActivity.class, first).setup().get();
        InfoCalendarActivity scan = Robolectric.buildActivity(InfoCalendarActivity.class, second).setup().get();
        assertEquals("Doctor", ((TextView) doctor.findViewById(R.id.infoTitleView)).getText().toString());
        assertEquals("Clinic", ((TextView) doctor.findViewById(R.id.infoLocationView)).getText().toString());
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.infoAlarmLayout).getVisibility());
        // The reminder shows its amount and the label at index 1 of R.array.alarmoptions, the same
        // index fill chose in the spinner.
        assertEquals("2", ((TextView) doctor.findViewById(R.id.infoAlarmTimeView)).getText().toString());
        assertEquals(doctor.getResources().getStringArray(R.array.alarmoptions)[1],
                ((TextView) doctor.findViewById(R.id.infoAlarmTypeView)).getText().toString());
        assertEquals("Scan", ((TextView) scan.findViewById(R.id.infoTitleView)).getText().toString());
        // Scan was saved without a reminder, so its alarm row is hidden.
        assertEquals(View.GONE, scan.findViewById(R.id.infoAlarmLayout).getVisibility());

        // edit the second one: a new title, shown back on its screen and stored
        shadowOf(scan).clickMenuItem(R.id.action_edit);
        // The edit is started for a result, and the info screen only updates once that result is
        // handed back.
        ShadowActivity.IntentForResult edit = shadowOf(scan).getNextStartedActivityForResult();
        EditEventActivity e = editor(edit.intent).get();
        fill(e, "Scan 2", "Lab", -1, 0);
        save(e);
        // Passing the editor's own result code and intent back is what makes the info screen
        // reload and show the new title.
        shadowOf(scan).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("Scan 2", ((TextView) scan.findViewById(R.id.infoTitleView)).getText().toString());

        // delete the first one from its own screen
        shadowOf(doctor).clickMenuItem(R.id.action_delete);
        idle();
        // BUTTON_NEGATIVE is the confirm button in this app's dialogs, as in answerOk.
        latestAlert().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Deleting an event closes its info screen.
        assertTrue(doctor.isFinishing());
        List<ContentValues> left = events();
        assertEquals(2, left.size());
        // events() sorts by _id, so the edited Scan 2 still comes before Course, and Doctor is
        // gone.
        assertEquals("Scan 2", left.get(0).getAsString("title"));
        assertEquals("Course", left.get(1).getAsString("title"));
        // Drains the intents started so far, so the check below sees only the tap on DAY_B.
        while (nextStarted() != null) {
            // the screens started so far
        }
        tap(DAY_B);
        // DAY_B has one event, so the tap opens one info screen and nothing more.
        assertEquals(InfoCalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void newEventFromADayIsSavedWithItsReminderAndMarkedOnTheGrid() {
        grant(READ, WRITE);
        openPage();
        tap(DAY_A); // a day with no event asks for a new one
        Intent ask = nextStarted();
        TranslucentActivity question = answerOk(ask);
        assertTrue(question.isFinishing());
        EditEventActivity e = editor(nextStarted()).get();
        // A new event starts at 08:00 and ends an hour later by default.
        assertEquals("08:00", ((Button) e.findViewById(R.id.btnTimePicker2)).getText().toString());
        assertEquals("09:00", ((Button) e.findViewById(R.id.btnTimePicker3)).getText().toString());
        String endDay = ((Button) e.findViewById(R.id.eDate)).getText().toString();
        // a harmless mistake: an end the day before; the end goes back to an hour after the start
        Calendar before = Calendar.getInstance();
        // lstartDate carries the tapped day's start in milliseconds; the day before it is the
        // invalid end date picked next.
        before.setTimeInMillis(ask.getLongExtra("lstartDate", 0));
        before.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(e, R.id.eDate, before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        // The rejected date leaves the end date button's text unchanged.
        assertEquals(endDay, ((Button) e.findViewById(R.id.eDate)).getText().toString());
        assertEquals("09:00", ((Button) e.findViewById(R.id.btnTimePicker3)).getText().toString());
        // An end of 10:30 makes the event 150 minutes long, which is checked against dtend below.
        pickTime(e, R.id.btnTimePicker3, 10, 30);
        // An amount of 2 at spinner index 1 is stored as 120 minutes, so index 1 counts hours.
        fill(e, "Doctor", "Clinic", 2, 1);
        save(e);
        assertEquals(e.getString(R.string.add_event), ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());

        ContentValues ev = events().get(0);
        assertEquals("Doctor", ev.getAsString("title"));
        assertEquals("Clinic", ev.getAsString("eventLocation"));
        // The editor writes the app's name as the description.
        assertEquals(e.getString(R.string.app_name), ev.getAsString("description"));
        // Calendar 1 is the Phone calendar from setUpDevice, used when none has been chosen in
        // settings.
        assertEquals(Long.valueOf(1), ev.getAsLong("calendar_id"));
        assertEquals(ask.getLongExtra("lstartDate", 0), (long) ev.getAsLong("dtstart"));
        // Worked value: dtend should be dtstart + 150 * 60,000 = dtstart + 9,000,000 ms. dtend is
        // cut to whole seconds before comparing, which drops any milliseconds it carries.
        assertEquals(ask.getLongExtra("lstartDate", 0) + 150 * 60000L, ev.getAsLong("dtend") / 1000 * 1000);
        assertEquals(Integer.valueOf(1), ev.getAsInteger("hasAlarm"));
        // hasAlarm 1 comes with exactly one reminders row for the event's _id.
        List<ContentValues> r = reminders(ev.getAsLong("_id"));
        assertEquals(1, r.size());
        assertEquals(Integer.valueOf(120), r.get(0).getAsInteger("minutes"));

        comeBack();
        // After the reload, the new event's day shows the mark.
        assertEquals(R.drawable.cal_event_mark, resId(cell(pos(DAY_A)).findViewById(R.id.calDayOfMonth)));
    }

    @Test
    public void settingsListTheWritableCalendarsAndNewEventsGoToTheChosenOne() {
        grant(READ, WRITE);
        // Family is writable and visible, Holidays is read-only, and Old is owned but hidden; with
        // Phone they take ids in insertion order.
        addCalendar("Family", CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR, 1);
        addCalendar("Holidays", CalendarContract.Calendars.CAL_ACCESS_READ, 1);
        addCalendar("Old", CalendarContract.Calendars.CAL_ACCESS_OWNER, 0);
        openPage();
        ViewMainActivity main = host.get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_setting_menu));
        ShadowActivity.IntentForResult open = MainSupport.started(main, PreferencesMainActivity.class);
        PreferencesMainActivity settings = Robolectric.buildActivity(PreferencesMainActivity.class, open.intent).setup().get();
        ListPreference list = (ListPreference) settings.findPreference("list_ncal_pref");
        // Only visible calendars the app may write to are offered, so Holidays (read access) and
        // Old (not visible) are left out; each entry's value is its calendar id.
        assertEquals("[Phone, Family]", Arrays.toString(list.getEntries()));
        assertEquals("[1, 2]", Arrays.toString(list.getEntryValues()));

        // the choice, as the list dialog reports it
        assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, "2"));
        assertEquals("Family", list.getSummary().toString());
        settings.finish();
        // Handing the settings screen's result to the launcher is what applies the chosen calendar
        // to the next event.
        shadowOf(main).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle();

        addEvent(DAY_A, "Doctor", "", 8, -1, 0);
        // The new event lands in Family (id 2), not the default Phone calendar.
        assertEquals(Long.valueOf(2), events().get(0).getAsLong("calendar_id"));
    }

    @Test
    public void plusButtonOpensTheLegend() {
        grant(READ, WRITE);
        openPage();
        // The plus button opens the legend rather than an editor.
        page.getView().findViewById(R.id.bt_add_event).performClick();
        Intent legend = nextStarted();
        assertEquals(DialogActivity.class.getName(), legend.getComponent().getClassName());
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, legend).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick(); // its OK button
        // The legend's OK closes it.
        assertTrue(d.isFinishing());
    }

    @Test
    public void withoutCalendarPermissionsNoEventsShowAndTheCodesMessagesAppear() {
        grant(READ, WRITE);
        // Saves an event while both permissions are granted, so the provider holds something the
        // page must not show once they are taken away.
        editorSave(DAY_A);
        deny(READ, WRITE);

        openPage();
        ShadowActivity shadowHost = shadowOf(host.get());
        ShadowActivity.PermissionsRequest asked = shadowHost.getLastRequestedPermission();
        // On opening, the host asks only for READ_CALENDAR.
        assertEquals("[" + READ + "]", Arrays.toString(asked.requestedPermissions));
        // Delivers the refusal to the host as the system would return it.
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The refusal shows put_up_with_day_change.
        assertEquals(page.getString(R.string.put_up_with_day_change), ShadowToast.getTextOfLatestToast());
        // DAY_A shows no mark although an event exists there.
        assertEquals(0, resId(cell(pos(DAY_A)).findViewById(R.id.calDayOfMonth)));
        // performItemClick returns false when no OnItemClickListener is set, so without the read
        // permission the grid has none.
        assertFalse(grid().performItemClick(cell(pos(DAY_A)), pos(DAY_A), pos(DAY_A)));

        // a new event without the read permission: only the message
        longPress(DAY_B);
        TranslucentActivity q = answerOk(nextStarted());
        assertEquals(q.getString(R.string.permission_denied_message), ShadowToast.getTextOfLatestToast());
        // No editor is started.
        assertNull(nextStarted());

        // with read only, write is asked; granting it opens the editor, refusing it shows the message
        grant(READ);
        // The same long press runs twice: first the write request is granted, then refused.
        for (boolean granted : new boolean[]{true, false}) {
            longPress(DAY_B);
            q = answerOk(nextStarted());
            ShadowActivity.PermissionsRequest w = shadowOf(q).getLastRequestedPermission();
            // 101 is the request code the question uses for the write permission.
            assertEquals(101, w.requestCode);
            assertEquals("[" + WRITE + "]", Arrays.toString(w.requestedPermissions));
            // The question stays open while the answer is pending, and finishes once it arrives
            // whether granted or refused.
            assertFalse(q.isFinishing());
            q.onRequestPermissionsResult(101, w.requestedPermissions,
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            idle();
            assertTrue(q.isFinishing());
            Intent next = nextStarted();
            if (granted) {
                assertEquals(EditEventActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertNull(next);
                assertEquals(q.getString(R.string.permission_denied_message), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** An event of the app made earlier on a day of this month. */
    private static void editorSave(int day) {
        Calendar c = Calendar.getInstance();
        // Today's month and year with the given day, at hour 8 with the current minutes and
        // seconds.
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 8);
        // Goes straight to the editor with calendar 1, so the event exists before the page opens
        // or any permission is asked.
        EditEventActivity e = editor(newEvent(1, c.getTimeInMillis())).get();
        fill(e, "Doctor", "", -1, 0);
        save(e);
    }
}
