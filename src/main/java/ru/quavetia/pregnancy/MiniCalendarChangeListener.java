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
        // The stored value is the calendar id decoded from the entry value, not the entry
        // position. Non-numeric text throws NumberFormatException.
        activity.calendarValue = Integer.decode(newValue.toString());
        // i must line up with the order of CalendarLoader.calendars, which is read after
        // loadCalendars for the summary.
        int i = activity.calendarPref.findIndexOfValue(newValue.toString());
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyCalId, activity.calendarValue);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change calId=").append(activity.calendarValue);
        CalendarLoader.loadCalendars(activity.appContext, activity.calendarPermitted);
        String obj = CalendarLoader.calendars[i].toString();
        activity.calendarPref.setSummary(obj);
        return true;
    }
}
