/*
 * Tests the static helpers of CalendarMediaUtils with fixed inputs and the results the screens
 * rely on. The helpers are the obstetric day count from a time span and cycle data, date parsing
 * and normalising, reminder minutes split into an amount and a unit, BMI categories and the media
 * code of a record. Robolectric supplies a real Activity and widgets for the reminder helpers. No
 * test shares state with another.
 */
package ru.quavetia.pregnancy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The rules the shared helpers give the screens: days, dates, reminders, BMI rows, card types. */
@RunWith(RobolectricTestRunner.class)
public class SharedCalendarMediaUtilsTest {
    /**
     * Milliseconds in one day (24 × 3600 × 1000); the spans below are built as whole days plus
     * hours.
     */
    private static final long DAY = 86400000L;

    @Test
    public void obstetricDayAppliesTodayCycleAndLutealOffsets() {
        long span = 10 * DAY + 5 * 3600000L; // 10 whole days and a part
        // The five-hour remainder is dropped, so 10 whole days give day 10, and the "today" flag
        // adds one more, giving 11.
        assertEquals(10, CalendarMediaUtils.getPregnancyDay(span, false, 28, 14));
        assertEquals(11, CalendarMediaUtils.getPregnancyDay(span, true, 28, 14));
        // a 30-day cycle ovulates 2 days later: 2 days fewer; a 12-day luteal phase: 2 days fewer
        assertEquals(8, CalendarMediaUtils.getPregnancyDay(span, false, 30, 14));
        assertEquals(8, CalendarMediaUtils.getPregnancyDay(span, false, 28, 12));
        // A 26-day cycle ovulates 2 days earlier and so adds 2, and the today flag adds 1: 10 + 2
        // + 1 = 13.
        assertEquals(13, CalendarMediaUtils.getPregnancyDay(span, true, 26, 14));
        // a date in the future stays negative (the trackers test "< 0")
        assertEquals(-1, CalendarMediaUtils.getPregnancyDay(-3600000L, false, 28, 14));
        // the setup's due date (start + MAX_SIZES[n] - offs_d) is the last day of the term
        int avCycLen = 31, lenLutPh = 13;
        // With a 31-day cycle and a 13-day luteal phase, offsD = 13 − 14 − 3 = −4. The span to the
        // due date is then MAX_SIZES[n] + 4 days, and getPregnancyDay takes 3 days for the longer
        // cycle and 1 for the shorter luteal phase, which lands exactly on MAX_SIZES[n].
        int offsD = lenLutPh - 14 - (avCycLen - 28);
        for (int babies = 0; babies <= 4; babies++) {
            long toDue = (CalendarMediaUtils.MAX_SIZES[babies] - offsD) * DAY;
            assertEquals(CalendarMediaUtils.MAX_SIZES[babies],
                    CalendarMediaUtils.getPregnancyDay(toDue, false, avCycLen, lenLutPh));
        }
        // Index 0 and index 1 of MAX_SIZES both hold the 280-day term.
        assertEquals(280, CalendarMediaUtils.MAX_SIZES[0]);
        assertEquals(280, CalendarMediaUtils.MAX_SIZES[1]);
    }

    @Test
    public void parseDateReadsEveryStoredFormatAndRejectsBadOnes() throws Exception {
        // The same calendar day written in either stored order must give the same Date, at local
        // midnight.
        Date picked = CalendarMediaUtils.parseDate("5/3/2024");   // d/M/yyyy of the pickers
        Date setup = CalendarMediaUtils.parseDate("2024/3/5");    // the setup's getDateString
        Date expected = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
        assertEquals(expected, picked);
        assertEquals(expected, setup);
        assertEquals(new GregorianCalendar(2001, 0, 1).getTime(), CalendarMediaUtils.parseDate("1/1/2001"));
        assertNull(CalendarMediaUtils.parseDate(null));
        // A day that doesn't exist (31 February), a month 13, free text and an empty string must
        // all throw ParseException rather than roll over or return null; only a null input returns
        // null.
        for (String bad : new String[]{"31/2/2024", "2024/13/1", "hello", ""}) {
            try {
                CalendarMediaUtils.parseDate(bad);
                fail("parsed " + bad);
            } catch (ParseException expectedFailure) {
                // the callers catch it
            }
        }
        // normalizeDate rewrites a year-first date into the pickers' d/M/yyyy and drops leading
        // zeros. Where the input can't be read it returns null instead of throwing.
        assertEquals("5/3/2024", CalendarMediaUtils.normalizeDate("2024/03/05"));
        assertNull(CalendarMediaUtils.normalizeDate("x/y/z"));
    }

    @Test
    public void reminderMinutesSplitIntoAmountAndUnit() {
        // A real Activity supplies the context for the EditText, the Spinner and their adapter;
        // the spinner's positions 0–3 stand for minutes, hours, days and weeks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText amount = new EditText(activity);
        Spinner unit = new Spinner(activity);
        unit.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                new String[]{"min", "h", "d", "wk"}));
        // Each row holds minutes in, the expected amount and the expected unit position. The
        // largest unit that divides the minutes exactly wins: 90 stays minutes, 1500 is 25 hours
        // but not whole days, 2880 is 2 days and 30240 is 3 weeks of 10080 minutes. Zero stays 0
        // minutes.
        int[][] cases = {{15, 15, 0}, {90, 90, 0}, {120, 2, 1}, {2880, 2, 2}, {1500, 25, 1}, {30240, 3, 3}, {0, 0, 0}};
        for (int[] c : cases) {
            CalendarMediaUtils.setReminderValues(amount, unit, c[0], true, null);
            assertEquals(String.valueOf(c[1]), amount.getText().toString());
            assertEquals(c[2], unit.getSelectedItemPosition());
        }
        TextView type = new TextView(activity);
        TextView time = new TextView(activity);
        String[] names = {"minutes", "hours", "days", "weeks"};
        // With the flag false, both views are TextViews: the unit name taken from the passed array
        // goes into the first and the amount into the second. 4320 minutes is 3 whole days.
        CalendarMediaUtils.setReminderValues(type, time, 4320, false, names);
        assertEquals("days", type.getText().toString());
        assertEquals("3", time.getText().toString());
        // no calendar provider here: a stored reminder can't be read, the default is offered
        assertEquals(15, CalendarMediaUtils.getReminderMinutes(activity, 7L));
    }

    @Test
    public void bmiCategoryBounds() {
        // 170 cm: 18.5 -> 53.465 kg, 25 -> 72.25 kg, 30 -> 86.7 kg
        assertEquals(0, CalendarMediaUtils.getBmiCategory(53.4f, 170));
        // 53.5 kg at 1.70 m is a BMI of about 18.51, just inside category 1, while 53.4 kg falls
        // below 18.5.
        assertEquals(1, CalendarMediaUtils.getBmiCategory(53.5f, 170));
        assertEquals(1, CalendarMediaUtils.getBmiCategory(72.2f, 170));
        assertEquals(2, CalendarMediaUtils.getBmiCategory(72.3f, 170));
        assertEquals(2, CalendarMediaUtils.getBmiCategory(86.6f, 170));
        assertEquals(3, CalendarMediaUtils.getBmiCategory(86.8f, 170));
    }

    /**
     * Empty media gives 0 whatever the text. A whitespace-only or null text changes the code for
     * the same media (one picture gives 1 with text and 6 with blank text). getMediaCode must
     * agree with parseMediaCode for the equivalent string.
     */
    @Test
    public void mediaCodeFromMediaString() {
        assertEquals(0, CalendarMediaUtils.parseMediaCode("text", ""));
        assertEquals(3, CalendarMediaUtils.parseMediaCode("text", ":a:/m/a.mp3"));
        assertEquals(3, CalendarMediaUtils.parseMediaCode("", ":d:/m/v.3gp"));
        assertEquals(1, CalendarMediaUtils.parseMediaCode("text", ":p:/p/1.jpg"));
        assertEquals(2, CalendarMediaUtils.parseMediaCode("text", ":p:/p/1.jpg; :p:/p/2.jpg"));
        assertEquals(4, CalendarMediaUtils.parseMediaCode("text", ":v:/v/1.mp4;:p:/p/1.jpg"));
        assertEquals(12, CalendarMediaUtils.parseMediaCode("text", ":a:/m/a.mp3; :p:/p/1.jpg; :p:/p/2.jpg"));
        assertEquals(6, CalendarMediaUtils.parseMediaCode("  ", ":p:/p/1.jpg"));
        assertEquals(17, CalendarMediaUtils.parseMediaCode(null, ":v:/v/1.mp4; :a:/m/a.mp3"));
        // LoadRecordsTask's own counts give the same code as the hosts' media string
        assertEquals(CalendarMediaUtils.parseMediaCode("t", ":v:/v/1.mp4; :p:/p/1.jpg; :a:/a.mp3"),
                CalendarMediaUtils.getMediaCode("t", 1, 1, true));
    }
}
