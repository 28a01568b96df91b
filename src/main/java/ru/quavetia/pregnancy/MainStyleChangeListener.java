/*
 * Handles a new style B choice on the main settings screen. The zero-based list position becomes
 * styleBIndex and is saved in prefStore. The result is set OK and the chosen value shown as the
 * summary; no widget is redrawn here.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class MainStyleChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesMainActivity activity;

	MainStyleChangeListener(PreferencesMainActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		// A value missing from the list gives -1, which is saved as it is.
		int newValue = activity.styleBPreference.findIndexOfValue(obj.toString());

		activity.styleBIndex = newValue;
			
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyStyleB, activity.styleBIndex);
			
		PreferencesMainActivity.getTag();
		new StringBuilder("saveParam styleb=").append(activity.styleBIndex);
				
		activity.setResult(Activity.RESULT_OK);
	
		// Set
		PreferencesMainActivity.getTag();
		new StringBuilder("change styleb=").append(activity.styleBIndex);
		activity.styleBPreference.setSummary(obj.toString());
							
		return true;
	}
}
