package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniFdcChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniFdcChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = this.activity.fdcPref.findIndexOfValue(newValue.toString());
        // Stored one-based: the first entry becomes 1, and a value not in the list becomes 0.
        activity.fdcValue = i + 1;
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyFdc, activity.fdcValue);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        StringBuilder sb = new StringBuilder("change fdc=");
        sb.append(activity.fdcValue);
        activity.fdcPref.setSummary(newValue.toString());
        return true;
    }
}
