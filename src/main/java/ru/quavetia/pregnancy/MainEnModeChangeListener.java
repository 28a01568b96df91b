/*
 * Main-screen variant of the en mode switch: the new Boolean is stored in the activity and in
 * prefStore, and no widget model is touched.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MainEnModeChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesMainActivity activity;

	MainEnModeChangeListener(PreferencesMainActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		activity.enMode = (Boolean)obj;
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveBoolean(AppPreferences.keyEnMode, activity.enMode);
		
		PreferencesMainActivity.getTag();
		new StringBuilder("change en_mode=").append(activity.enMode);
		return true;
	}
}
