/*
 * Handles a language pick on the main preferences screen: it relaunches the screen when the choice
 * differs, then saves the one-based language position and updates the summary.
 */
package ru.quavetia.pregnancy;

import android.content.Intent;
import android.preference.Preference;

final class MainLanguageChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMainActivity activity;

    MainLanguageChangeListener(PreferencesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = activity.langPreference.findIndexOfValue(newValue.toString());
        // One-based position: the first list entry gives 1.
        int i2 = i + 1;
        // The comparison uses the old languageIndex, so it must run before the field is
        // overwritten below.
        if (i2 != activity.languageIndex) {
            Intent intent = activity.getIntent();
            // The screen is relaunched with its own intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1);
        }
        // Assigned even when unchanged, so the save below always runs.
        activity.languageIndex = i2;
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveInt(AppPreferences.keyLangApp, activity.languageIndex);
        PreferencesMainActivity.getTag();
        StringBuilder sb = new StringBuilder("saveParam lang_app=");
        sb.append(activity.languageIndex);
        activity.setResult(PreferencesMainActivity.RESULT_OK);
        PreferencesMainActivity.getTag();
        StringBuilder sb2 = new StringBuilder("change lang_app=");
        sb2.append(activity.languageIndex);
        activity.langPreference.setSummary(newValue.toString());
        return true;
    }
}
