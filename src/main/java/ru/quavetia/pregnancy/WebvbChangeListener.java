/*
 * Stores the chosen webvb list position, zero-based, in the activity and in prefStore, sets the
 * result OK and shows the chosen value as the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.preference.Preference;

final class WebvbChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	WebvbChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// A value not found in the list yields -1, which is stored as it is.
		activity.webViewIndex = activity.webViewPreference.findIndexOfValue(obj.toString());
		
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyWebVb, activity.webViewIndex);
		
		activity.setResult(Activity.RESULT_OK);
			 
		PreferencesActivity.getTag();
		new StringBuilder("change webvb=").append(activity.webViewIndex);
		activity.webViewPreference.setSummary(obj.toString());
		return true;
	}
}
