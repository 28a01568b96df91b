/*
 * Handles a new style B choice in the widget settings. The zero-based position is saved as
 * styleBIndex in the activity and in prefStore, and the widget is redrawn with it. The result is
 * set OK and the chosen value becomes the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class StyleChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	StyleChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		int newValue = activity.styleBPreference.findIndexOfValue(obj.toString());

		activity.styleBIndex = newValue;
			
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyStyleB, activity.styleBIndex);

		// Redraws after saving, passing the new styleBIndex together with the activity's other
		// current settings.
		activity.updateAppWidgetLocal(activity.widgetPrDate, activity.prMode, 
			activity.pregnancyWeek, activity.enMode,
			activity.typeWidget, activity.themeIndex, activity.languageIndex, activity.iconIndex, 
			activity.countBabyPreg, activity.styleBIndex, activity.incToday,
			activity.avCycLen, activity.lenLutPh);
	
		PreferencesActivity.getTag();
		new StringBuilder("saveParam styleb=").append(activity.styleBIndex);
				
		activity.setResult(Activity.RESULT_OK);
	
		// Set summary
		activity.styleBPreference.setSummary(obj.toString());
							
		return true;
	}
}
