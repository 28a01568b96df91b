/*
 * Checks PreferencesMainActivity end to end. It sets up a device calendar, opens the screen,
 * applies one choice to each list and checkbox through choose(), then reads the raw values in
 * "main_gpreg". Lists are driven by their shown texts, while the stored values are numbers, so the
 * assertions tie each text to its stored number. Reopening the screen must show every summary and
 * checkbox state again. The theme choice is also seen to start a theme preview and a restart of
 * the screen.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.quavetia.pregnancy.ExampleThemesActivity;
import ru.quavetia.pregnancy.PreferencesMainActivity;
import ru.quavetia.pregnancy.calendar.CalendarTestSupport;

/** App-wide settings: each change is stored in "main_gpreg" and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainPrefsTest {

    /**
     * Package-visible for reuse. It grants READ_CALENDAR before any screen queries calendars and
     * adds one owned calendar named "Work".
     */
    static void setUpCalendars() {
        CalendarTestSupport.setUpDevice();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarTestSupport.addCalendar("Work", CalendarContract.Calendars.CAL_ACCESS_OWNER, 1);
    }

    /**
     * Each call builds a new activity, so a second call shows only what was stored, not in-memory
     * state.
     */
    private static PreferencesMainActivity open() {
        return Robolectric.buildActivity(PreferencesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreferencesMainActivity.class)).setup().get();
    }

    private static ListPreference list(PreferencesMainActivity a, String key) {
        return (ListPreference) a.findPreference(key);
    }

    /** What the preference does on a user's choice: asks its listener, then keeps the value. */
    static boolean choose(android.preference.Preference p, Object value) {
        // Calling the listener first and then setting the value mirrors a user's pick; when the
        // listener returns false, setValue and setChecked are skipped, so a refused value is not
        // kept. The casts require a String for a ListPreference and a Boolean for a
        // CheckBoxPreference.
        boolean ok = p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
        if (ok && p instanceof ListPreference) ((ListPreference) p).setValue((String) value);
        if (ok && p instanceof CheckBoxPreference) ((CheckBoxPreference) p).setChecked((Boolean) value);
        return ok;
    }

    @Test
    public void changesAreStoredAndShownOnReopen() {
        Application app = RuntimeEnvironment.getApplication();
        setUpCalendars();
        SharedPreferences prefs = app.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE);

        PreferencesMainActivity screen = open();
        // the calendars of the device are offered
        assertEquals(2, list(screen, "list_ncal_pref").getEntries().length);

        // "Navy blue" is a shown entry text; below it is stored as 3 and sent to the preview as
        // theme_app 3.
        assertTrue(choose(list(screen, "list_theme_pref"), "Navy blue"));
        // the theme preview opens (last started) after the screen restarts itself
        Intent preview = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ExampleThemesActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("theme_app", -1));
        // The second call gives the start before the preview, the restart of this same screen.
        Intent restart = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PreferencesMainActivity.class.getName(), restart.getComponent().getClassName());

        choose(list(screen, "list_lang_pref"), "Russian");
        choose(list(screen, "list_fdc_pref"), "Sunday");
        choose(list(screen, "list_webv_pref"), "Dark background");
        choose(list(screen, "list_styleb_pref"), "List");
        choose(list(screen, "list_stylecw_pref"), "Weight log");
        // Picks the second entry value of the calendar list; it is stored as calId 2 and shown as
        // "Work" after reopening.
        choose(list(screen, "list_ncal_pref"), list(screen, "list_ncal_pref").getEntryValues()[1].toString());
        choose(screen.findPreference("checkboxen_preference"), true);
        choose(screen.findPreference("cb_show_notes"), false);
        // The checkbox summary follows the new state at once, before any reopen.
        assertEquals("Notes are hidden", screen.findPreference("cb_show_notes").getSummary().toString());

        // Stored numbers for the texts chosen above, for example "Navy blue" 3, "Russian" 2,
        // "Sunday" 2, "Dark background" 1.
        assertEquals(3, prefs.getInt("theme_app", -1));
        assertEquals(2, prefs.getInt("lang_app", -1));
        assertEquals(2, prefs.getInt("fdc", -1));
        assertEquals(1, prefs.getInt("webvb", -1));
        assertEquals(1, prefs.getInt("styleb", -1));
        assertEquals(1, prefs.getInt("typecw", -1));
        assertEquals(2, prefs.getInt("calId", -1));
        // "enmode" holds checkboxen_preference and "shownotes" holds cb_show_notes.
        assertTrue(prefs.getBoolean("enmode", false));
        assertFalse(prefs.getBoolean("shownotes", true));
        // No choose call above names appb25, yet the stored value is expected to be true.
        assertTrue(prefs.getBoolean("appb25", false));

        // A fresh activity, so its summaries come only from the stored preferences.
        PreferencesMainActivity again = open();
        assertEquals("Navy blue", list(again, "list_theme_pref").getSummary().toString());
        assertEquals("Russian", list(again, "list_lang_pref").getSummary().toString());
        assertEquals("Sunday", list(again, "list_fdc_pref").getSummary().toString());
        assertEquals("Dark background", list(again, "list_webv_pref").getSummary().toString());
        assertEquals("List", list(again, "list_styleb_pref").getSummary().toString());
        assertEquals("Weight log", list(again, "list_stylecw_pref").getSummary().toString());
        // The calendar summary shows the calendar's name, not its stored id 2.
        assertEquals("Work", list(again, "list_ncal_pref").getSummary().toString());
        assertTrue(((CheckBoxPreference) again.findPreference("checkboxen_preference")).isChecked());
        assertFalse(((CheckBoxPreference) again.findPreference("cb_show_notes")).isChecked());
    }
}
