/*
 * Saves the widget screen's webvb choice as a zero-based position and shows the chosen value as
 * the summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniWebViewChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniWebViewChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value missing from the list gives -1, which is saved unchanged.
        activity.webvid = activity.webv_pref.findIndexOfValue(newValue.toString());
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveInt(AppPreferences.keyWebVb, activity.webvid);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change webvb=").append(activity.webvid);
        activity.webv_pref.setSummary(newValue.toString());
        return true;
    }
}
