/*
 * Saves the main screen's fdc choice as a one-based position and shows the chosen value as the
 * summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MainFdcChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMainActivity activity;

    MainFdcChangeListener(PreferencesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = activity.fdcPreference.findIndexOfValue(newValue.toString());
        // Stored one-based: the first entry (index 0) saves 1; a value missing from the list gives
        // -1 and saves 0.
        activity.fdcIndex = i + 1;
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyFdc, activity.fdcIndex);
        // RESULT_OK tells the caller that a setting changed.
        activity.setResult(PreferencesMainActivity.RESULT_OK);
        PreferencesMainActivity.getTag();
        StringBuilder sb = new StringBuilder("change fdc=");
        sb.append(activity.fdcIndex);
        activity.fdcPreference.setSummary(newValue.toString());
        return true;
    }
}
