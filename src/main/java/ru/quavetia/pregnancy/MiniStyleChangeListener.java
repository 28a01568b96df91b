package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniStyleChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniStyleChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // This is the position of the chosen entry, or -1 if it is not found. It is stored, then
        // the widget is redrawn with all current settings.
        activity.styleBIndex = activity.styleBPref.findIndexOfValue(newValue.toString());
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyStyleB, activity.styleBIndex);
        activity.updateAppWidgetLocal(activity.birthDate, activity.notesEnabled, activity.numWeek, activity.enMode, activity.widgetType, activity.themeIndex, activity.langIndex, activity.iconIndex, activity.backgroundIndex, activity.styleBIndex, activity.calendarFlag, activity.avgCycleLength, activity.lutealPhaseLength);
        PreferencesMiniActivity.getTag();
        new StringBuilder("saveParam styleb=").append(activity.styleBIndex);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        activity.styleBPref.setSummary(newValue.toString());
        return true;
    }
}
