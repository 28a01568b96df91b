package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniWebViewChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniWebViewChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stores the entry position, and -1 if newValue is not among the entries.
        activity.webViewIndex = activity.webViewPref.findIndexOfValue(newValue.toString());
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyWebVb, activity.webViewIndex);
        // The result carries no widget id, unlike the theme and language listeners.
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change webvb=").append(activity.webViewIndex);
        activity.webViewPref.setSummary(newValue.toString());
        return true;
    }
}
