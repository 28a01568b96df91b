/*
 * Handles a new app language from the widget settings. The one-based language index is compared
 * with the current one, and the activity relaunches itself when they differ. In every case the
 * widget is then redrawn and the result set with the widget id; the index is saved and shown as
 * the summary.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;

final class LangChangeListener implements Preference.OnPreferenceChangeListener
{	
	final PreferencesActivity activity;

	LangChangeListener(PreferencesActivity preferencesactivity)
	{
		this.activity = preferencesactivity;
	}
	
	public final boolean onPreferenceChange(final Preference preference, Object obj)
	{
		// Stored one-based: the first list entry gives 1, unlike the zero-based theme and icon
		// indices.
		int newValue = activity.langPreference.findIndexOfValue(obj.toString()) + 1;
				
		// This must run before languageIndex is overwritten below; reselecting the current
		// language skips the relaunch.
		if(newValue != activity.languageIndex)
		{						
			Intent intent = activity.getIntent();

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivityForResult(intent, 1);
		}		
		
		activity.languageIndex = newValue;
		activity.updateAppWidgetLocal(activity.widgetPrDate, activity.prMode, 
			activity.pregnancyWeek, activity.enMode,
			activity.typeWidget, activity.themeIndex, activity.languageIndex, activity.iconIndex, 
			activity.countBabyPreg, activity.styleBIndex, activity.incToday,
			activity.avCycLen, activity.lenLutPh);
	
		// The result carries EXTRA_APPWIDGET_ID with the activity's widget id, naming the widget
		// these settings belong to.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
				
		PreferencesActivity.getTag();
		new StringBuilder("change lang_app=").append(activity.languageIndex);
		activity.prefStore.saveInt(AppPreferences.keyLangApp, activity.languageIndex);
		// Set summary
		activity.langPreference.setSummary(obj.toString());
					
		return true;
	}
}
