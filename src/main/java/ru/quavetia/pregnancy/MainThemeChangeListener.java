/*
 * Handles a new app theme on the main settings screen. When the zero-based position differs from
 * the current theme, the activity relaunches itself and opens ExampleThemesActivity. In every case
 * the index is then saved, the result set OK and the summary updated.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

final class MainThemeChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesMainActivity activity;

	MainThemeChangeListener(PreferencesMainActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		int newValue = activity.themePreference.findIndexOfValue(obj.toString());
				
		// Checked before themeIndex is overwritten, so picking the current theme again skips both
		// launches.
		if(newValue != activity.themeIndex)
		{
			Intent intent = activity.getIntent();
							
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, 1);
			
			// The example screen receives the new theme index and the current language index under
			// the keys theme_app and lang_app.
			Intent lintent = new Intent(activity.getApplicationContext(), ExampleThemesActivity.class);
			lintent.putExtra("theme_app", newValue);
			lintent.putExtra("lang_app", activity.languageIndex);
				
			activity.startActivity(lintent);											
		}
		activity.themeIndex = newValue;

		// set B25 flag
		activity.prefStore.saveBoolean(AppPreferences.keyAppB25, true);
		activity.prefStore.saveInt(AppPreferences.keyThemeApp, activity.themeIndex);	
			
		PreferencesMainActivity.getTag();
		new StringBuilder("saveParam theme_app=").append(activity.themeIndex);
				
		activity.setResult(Activity.RESULT_OK);
	
		PreferencesMainActivity.getTag();
		new StringBuilder("change theme_app=").append(activity.themeIndex);
		activity.themePreference.setSummary(obj.toString());
			
		return true;
	}
}
