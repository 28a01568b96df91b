/*
 * Saves the widget screen's stylecw choice as a zero-based position and shows the chosen value as
 * the summary, without redrawing the widget.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniStyleCwChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniStyleCwChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Zero-based position; a value missing from the list gives -1.
        activity.indxstylecw = activity.stylecw_pref.findIndexOfValue(newValue.toString());
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveInt(AppPreferences.keyTypeCw, activity.indxstylecw);
        PreferencesMiniActivity.getTag();
        new StringBuilder("saveParam stylecw=").append(activity.indxstylecw);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        activity.stylecw_pref.setSummary(newValue.toString());
        return true;
    }
}
