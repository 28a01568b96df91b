/*
 * Saves the main screen's stylecw choice as a zero-based position, unlike fdc and language, and
 * shows it as the summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MainStyleCwChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMainActivity activity;

    MainStyleCwChangeListener(PreferencesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value missing from the list gives -1, which is saved unchanged.
        activity.styleCwIndex = activity.styleCwPreference.findIndexOfValue(newValue.toString());
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyTypeCw, activity.styleCwIndex);
        PreferencesMainActivity.getTag();
        StringBuilder sb = new StringBuilder("saveParam stylecw=");
        sb.append(activity.styleCwIndex);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMainActivity.RESULT_OK);
        activity.styleCwPreference.setSummary(newValue.toString());
        return true;
    }
}
