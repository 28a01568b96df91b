package ru.quavetia.pregnancy;

import android.content.Intent;
import android.preference.Preference;

/**
 * Applies a new theme index to the widget, stores it and returns the widget id to the caller.
 */
final class MiniThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniThemeChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = this.activity.themePref.findIndexOfValue(newValue.toString());
        // This comparison runs before themeIndex is overwritten. On a change the screen relaunches
        // with FLAG_ACTIVITY_CLEAR_TOP and a preview opens with the new theme and the current
        // language.
        if (i != this.activity.themeIndex) {
            Intent intent = this.activity.getIntent();
            intent.setFlags(67108864);
            this.activity.startActivityForResult(intent, 1);
            PreferencesMiniActivity activity1 = this.activity;
            Intent intent2 = new Intent(activity1.getApplicationContext(), ExampleThemesActivity.class);
            intent2.putExtra("theme_app", i);
            intent2.putExtra("lang_app", activity1.langIndex);
            activity1.startActivity(intent2);
        }
        this.activity.themeIndex = i;
        // The widget is redrawn with the new theme before the index is saved to preferences.
        this.activity.updateAppWidgetLocal(this.activity.birthDate, this.activity.notesEnabled, this.activity.numWeek, this.activity.enMode, this.activity.widgetType, this.activity.themeIndex, this.activity.langIndex, this.activity.iconIndex, this.activity.backgroundIndex, this.activity.styleBIndex, this.activity.calendarFlag, this.activity.avgCycleLength, this.activity.lutealPhaseLength);
        Intent intent = new Intent();
        // "appWidgetId" is the key of AppWidgetManager.EXTRA_APPWIDGET_ID, which a widget
        // configuration result carries.
        intent.putExtra("appWidgetId", this.activity.widgetId);
        this.activity.setResult(PreferencesMiniActivity.RESULT_OK, intent);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change theme_app=").append(this.activity.themeIndex);
        this.activity.prefStore.saveInt(AppPreferences.keyThemeApp, this.activity.themeIndex);
        this.activity.themePref.setSummary(newValue.toString());
        return true;
    }
}
