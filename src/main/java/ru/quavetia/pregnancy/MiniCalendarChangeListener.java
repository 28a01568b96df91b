/*
 * Saves the calendar chosen on the widget settings screen and shows that calendar's text as the
 * summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;
import ru.quavetia.pregnancy.calendar.CalendarLoader;

final class MiniCalendarChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniCalendarChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Integer.decode accepts decimal, 0x-prefixed hex and 0-prefixed octal ids.
        activity.inCalId = Integer.decode(newValue.toString());
        int i = activity.ncal_pref.findIndexOfValue(newValue.toString());
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveInt(AppPreferences.keyCalId, activity.inCalId);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change calId=").append(activity.inCalId);
        // The list is reloaded first; position i in the preference's values is assumed to match
        // position i in the loaded calendars.
        CalendarLoader.loadCalendars(activity.appContext, activity.calendar_permited);
        String obj = CalendarLoader.calendars[i].toString();
        activity.ncal_pref.setSummary(obj);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
