/*
 * Stores the chosen fdc list entry as a one-based index in the activity and in prefStore, sets the
 * result OK and shows the chosen value as the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class FdcChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	FdcChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{		
		// findIndexOfValue is zero-based, so the first entry is saved as 1, and a value not in the
		// list (index -1) becomes 0.
		activity.fdcIndex = activity.fdcPreference.findIndexOfValue(obj.toString()) + 1;		
		
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyFdc, activity.fdcIndex);
			
		activity.setResult(Activity.RESULT_OK);

		PreferencesActivity.getTag();
		new StringBuilder("change fdc=").append(activity.fdcIndex);
		activity.fdcPreference.setSummary(obj.toString());
		return true;
	}
}
