/*
 * Applies the show-notes switch on the main settings screen. The Boolean goes to the activity and
 * to prefStore, and the summary switches between the on and off texts from the app resources.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MainShowNotesChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesMainActivity activity;

	MainShowNotesChangeListener(PreferencesMainActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		activity.showNotes = (Boolean)obj;
		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveBoolean(AppPreferences.keyShowNotes, activity.showNotes);
		
		PreferencesMainActivity.getTag();
		new StringBuilder("change show_notes=").append(activity.showNotes);
		
		// The summary follows the flag just saved, so it names the state now stored.
		if(!activity.showNotes)
			activity.showNotesPreference.setSummary(activity.appResources.getString(R.string.str_summ_shownotes_off));
		else
			activity.showNotesPreference.setSummary(activity.appResources.getString(R.string.str_summ_shownotes_on));
		return true;
	}
}
