/*
 * Checks two rules of EditEventActivity through the helpers of CalendarTestSupport: a save that
 * cannot insert shows no_add and leaves the screen open with no event stored, and the reminder
 * follows the checkbox and the amount and unit fields. editEvent rebuilds, from a stored event
 * row, the extras an edit is opened with, so each edit starts from what is really in the event
 * table. Calendar read and write permissions are granted before every test.
 */
package ru.quavetia.pregnancy.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.quavetia.pregnancy.calendar.CalendarTestSupport.*;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import ru.quavetia.pregnancy.R;

/** The rules of EditEventActivity that the jobs rest on: a failed insert, reminder changes. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEditorTest {
    /**
     * clear() zeroes every field first, so the time is that day and hour in the local zone with
     * zero minutes, seconds and milliseconds.
     */
    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2027, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis();
    }

    /** The extras InfoCalendarActivity.launchEditEvent puts for a stored event. */
    private static Intent editEvent(ContentValues e) {
        Intent i = new Intent(app(), EditEventActivity.class);
        i.putExtra("theme_app", 1);
        i.putExtra("eventID", e.getAsLong("_id"));
        i.putExtra("sTitle", e.getAsString("title"));
        i.putExtra("sDescription", e.getAsString("description"));
        i.putExtra("lstartDate", e.getAsLong("dtstart"));
        i.putExtra("lendDate", e.getAsLong("dtend"));
        i.putExtra("sLocation", e.getAsString("eventLocation"));
        // hasAlarm is passed on, so the editor shows the reminder checkbox as the stored event has
        // it.
        i.putExtra("sHasAlarm", e.getAsInteger("hasAlarm"));
        return i;
    }

    @Before
    public void setUp() {
        setUpDevice();
        grant(READ, WRITE);
    }

    @Test
    public void saveWithoutAnExistingCalendarShowsTheMessageAndKeepsTheScreen() {
        // The calendar this event asks for does not exist, so the insert fails and nothing is
        // stored.
        EditEventActivity a = editor(newEvent(7, at(10, 8))).get();
        fill(a, "Scan", "", 2, 1);
        save(a);

        assertEquals(a.getString(R.string.no_add), ShadowToast.getTextOfLatestToast());
        assertTrue(events().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void changingTheReminderReplacesItAndUncheckingRemovesIt() {
        EditEventActivity a = editor(newEvent(1, at(10, 8))).get();
        fill(a, "Scan", "", 2, 1);
        save(a);
        assertEquals(a.getString(R.string.add_event), ShadowToast.getTextOfLatestToast());
        long id = events().get(0).getAsLong("_id");

        a = editor(editEvent(events().get(0))).get();
        // The reminder saved with amount 2 and unit position 1 is loaded back into the checkbox,
        // field and spinner.
        assertTrue(((CheckBox) a.findViewById(R.id.checkboxAR)).isChecked());
        assertEquals("2", ((EditText) a.findViewById(R.id.time_before)).getText().toString());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinner)).getSelectedItemPosition());
        fill(a, "Scan", "", 1, 2);
        save(a);
        assertEquals(a.getString(R.string.save_event), ShadowToast.getTextOfLatestToast());
        List<ContentValues> r = reminders(id);
        assertEquals(1, r.size());
        // Amount 1 with unit position 2 is stored as 1440 minutes, one day, and it replaces the
        // earlier reminder, since the list still holds only one.
        assertEquals(Integer.valueOf(1440), r.get(0).getAsInteger("minutes"));
        assertEquals(Integer.valueOf(1), r.get(0).getAsInteger("method"));

        a = editor(editEvent(events().get(0))).get();
        a.findViewById(R.id.checkboxAR).performClick();
        save(a);
        // Unchecking the box removes every reminder of the event and sets hasAlarm to 0.
        assertTrue(reminders(id).isEmpty());
        assertEquals(Integer.valueOf(0), events().get(0).getAsInteger("hasAlarm"));
    }
}
