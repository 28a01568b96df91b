/*
 * Applies the en mode switch: the new Boolean goes to the activity's enMode field and to
 * prefStore, and is copied into the widget model when the activity has one. Returning true lets
 * the preference keep the new value.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class EnModeChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	EnModeChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		activity.enMode = (Boolean)obj;
		activity.prefStore.saveBoolean(AppPreferences.keyEnMode, activity.enMode);
		
		// for Widget toPref Map
		if(activity.widgetModel != null)
		{
			activity.widgetModel.setEnMode(activity.enMode);
		}
		
		PreferencesActivity.getTag();
		new StringBuilder("change en_mode=").append(activity.enMode);
		return true;
	}
}
