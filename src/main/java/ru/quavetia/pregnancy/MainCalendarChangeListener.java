/*
 * Saves the user's calendar choice from the main preferences screen and shows the chosen
 * calendar's name as the summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;
import ru.quavetia.pregnancy.calendar.CalendarLoader;

final class MainCalendarChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMainActivity activity;

    MainCalendarChangeListener(PreferencesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Integer.decode accepts decimal as well as 0x-prefixed hex and 0-prefixed octal forms of
        // the id.
        activity.calendarId = Integer.decode(newValue.toString());
        int i = activity.calendarPreference.findIndexOfValue(newValue.toString());
        // Marks that a setting has been changed before the value itself is saved.
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyCalId, activity.calendarId);
        activity.setResult(PreferencesMainActivity.RESULT_OK);
        PreferencesMainActivity.getTag();
        StringBuilder sb = new StringBuilder("change calId=");
        sb.append(activity.calendarId);
        // Calendars are reloaded before indexing so the summary comes from the current list;
        // position i in the preference's values picks the matching calendar.
        CalendarLoader.loadCalendars(activity.appContext, activity.calendarPermissionGranted);
        String obj = CalendarLoader.calendars[i].toString();
        activity.calendarPreference.setSummary(obj);
        // Returning true lets the preference store the new value.
        return true;
    }
}
