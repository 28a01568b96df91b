/*
 * Handles a new widget icon choice. The zero-based list position becomes the activity's iconIndex,
 * and the widget is redrawn through updateAppWidgetLocal with all current activity settings. The
 * result is then set OK, and the index is saved and shown as the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class IconChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	IconChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		int newValue = activity.iconPreference.findIndexOfValue(obj.toString());
		
		activity.iconIndex = newValue;
		
		// Runs after iconIndex is assigned, so the redraw already uses the new icon; every other
		// argument is the activity's current value.
		activity.updateAppWidgetLocal(activity.widgetPrDate, activity.prMode, 
			activity.pregnancyWeek, activity.enMode,
			activity.typeWidget, activity.themeIndex, activity.languageIndex, activity.iconIndex, 
			activity.countBabyPreg, activity.styleBIndex, activity.incToday,
			activity.avCycLen, activity.lenLutPh);
			
        activity.setResult(Activity.RESULT_OK);
		
		PreferencesActivity.getTag();
		new StringBuilder("change icon_widget=").append(activity.iconIndex);
		activity.prefStore.saveInt(AppPreferences.keyIconWidget, activity.iconIndex);
		// Set summary
		activity.iconPreference.setSummary(obj.toString());
		
		return true;
	}
}
