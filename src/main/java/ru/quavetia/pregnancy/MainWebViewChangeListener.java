/*
 * Saves the main screen's webvb choice as a zero-based list position and shows the chosen value as
 * the summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MainWebViewChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMainActivity activity;

    MainWebViewChangeListener(PreferencesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Zero-based, so the first entry saves 0 and a value missing from the list saves -1.
        activity.webViewIndex = activity.webViewPreference.findIndexOfValue(newValue.toString());
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyWebVb, activity.webViewIndex);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMainActivity.RESULT_OK);
        PreferencesMainActivity.getTag();
        StringBuilder sb = new StringBuilder("change webvb=");
        sb.append(activity.webViewIndex);
        activity.webViewPreference.setSummary(newValue.toString());
        return true;
    }
}
