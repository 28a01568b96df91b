/*
 * Handles a new theme in the widget settings. If the zero-based position differs from the current
 * theme, the activity relaunches itself and opens ExampleThemesActivity with the new theme and the
 * current language. In every case the widget is then redrawn and the result set with the widget
 * id; the index is saved and shown as the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;

final class ThemeChangeListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity activity;

	ThemeChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		int newValue = activity.themePreference.findIndexOfValue(obj.toString());
				
		// Compared before themeIndex changes; picking the current theme again skips the relaunch
		// and the example screen, but the widget is still redrawn and the index still saved.
		if(newValue != activity.themeIndex)
		{
			Intent intent = activity.getIntent();
							
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, 1);
			
			Intent lintent = new Intent(activity.getApplicationContext(), ExampleThemesActivity.class);
			lintent.putExtra("theme_app", newValue);
			lintent.putExtra("lang_app", activity.languageIndex);
				
			activity.startActivity(lintent);											
		}
		activity.themeIndex = newValue;
		// Uses the themeIndex just assigned, so the redraw shows the new theme.
		activity.updateAppWidgetLocal(activity.widgetPrDate, activity.prMode, 
			activity.pregnancyWeek, activity.enMode,
			activity.typeWidget, activity.themeIndex, activity.languageIndex, activity.iconIndex, 
			activity.countBabyPreg, activity.styleBIndex, activity.incToday,
			activity.avCycLen, activity.lenLutPh);
		
		// The result names the widget through EXTRA_APPWIDGET_ID, as LangChangeListener does.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
			
		PreferencesActivity.getTag();
		new StringBuilder("change theme_app=").append(activity.themeIndex);
		activity.prefStore.saveInt(AppPreferences.keyThemeApp, activity.themeIndex);	
		// Set summary
		activity.themePreference.setSummary(obj.toString());
					
		return true;
	}
}
