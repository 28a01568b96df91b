package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniIconChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniIconChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Entry position, or -1 if not found. Unlike most listeners here, this one does not set
        // keyAppB25.
        activity.iconIndex = activity.iconPref.findIndexOfValue(newValue.toString());
        // The widget is redrawn with the new icon before the index is saved.
        activity.updateAppWidgetLocal(activity.birthDate, activity.notesEnabled, activity.numWeek, activity.enMode, activity.widgetType, activity.themeIndex, activity.langIndex, activity.iconIndex, activity.backgroundIndex, activity.styleBIndex, activity.calendarFlag, activity.avgCycleLength, activity.lutealPhaseLength);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change icon_widget=").append(activity.iconIndex);
        activity.prefStore.saveInt(AppPreferences.keyIconWidget, activity.iconIndex);
        activity.iconPref.setSummary(newValue.toString());
        return true;
    }
}
