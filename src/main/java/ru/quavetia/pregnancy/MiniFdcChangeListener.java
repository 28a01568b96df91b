/*
 * Saves the widget screen's fdc choice as a one-based position and shows the chosen value as the
 * summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniFdcChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniFdcChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = this.activity.fdc_pref.findIndexOfValue(newValue.toString());
        // The first entry saves 1; a value missing from the list gives -1 and saves 0.
        activity.fdcindx = i + 1;
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveInt(AppPreferences.keyFdc, activity.fdcindx);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        StringBuilder sb = new StringBuilder("change fdc=");
        sb.append(activity.fdcindx);
        activity.fdc_pref.setSummary(newValue.toString());
        return true;
    }
}
