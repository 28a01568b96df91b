/*
 * Stores the chosen cw style's zero-based list position in the activity and in prefStore under
 * keyTypeCw. It sets the result OK and shows the chosen value as the summary; no widget redraw
 * happens here.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class StyleCwChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	StyleCwChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		// An unknown value gives -1, which is saved unchanged.
		int newValue = activity.styleCwPreference.findIndexOfValue(obj.toString());

		activity.styleCwIndex = newValue;
			
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyTypeCw, activity.styleCwIndex);
			
		PreferencesActivity.getTag();
		new StringBuilder("saveParam stylecw=").append(activity.styleCwIndex);
				
		activity.setResult(Activity.RESULT_OK);
	
		// Set summary
		activity.styleCwPreference.setSummary(obj.toString());
							
		return true;
	}
}
