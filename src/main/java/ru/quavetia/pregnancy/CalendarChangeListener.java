/*
 * Handles a new calendar choice in the preferences screen. It decodes the chosen value into the
 * activity's calendarId, saves it in prefStore and sets the result OK. It then reloads
 * CalendarLoader.calendars and shows the reloaded entry at the chosen list position as the
 * summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

import ru.quavetia.pregnancy.calendar.CalendarLoader;

final class CalendarChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	CalendarChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// Integer.decode throws NumberFormatException if the entry value is not numeric text.
		activity.calendarId = Integer.decode(obj.toString()).intValue();			
		
		// The list position is read before the reload and then used as an index into the reloaded
		// CalendarLoader.calendars, so both lists must keep the same order.
		int index = activity.calendarPreference.findIndexOfValue(obj.toString());
		
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		
		activity.prefStore.saveInt(AppPreferences.keyCalId, activity.calendarId);
		
		activity.setResult(Activity.RESULT_OK);
		
		PreferencesActivity.getTag();
		new StringBuilder("change calId=").append(activity.calendarId);
		
		CalendarLoader.loadCalendars(activity.appContext, activity.hasCalendarPermission);

		// reload and set
		String setName = CalendarLoader.calendars[index].toString();
		activity.calendarPreference.setSummary(setName);			
		
		return true;
	}
}
