/*
 * Applies the show_notes switch on the widget screen: it saves the value and sets the summary to
 * the localized yes or no text.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniShowNotesChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniShowNotesChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A cast to Boolean, so a two-state preference is expected.
        activity.show_notes = (Boolean) newValue;
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveBoolean(AppPreferences.keyShowNotes, Boolean.valueOf(activity.show_notes));
        PreferencesMiniActivity.getTag();
        new StringBuilder("change show_notes=").append(activity.show_notes);
        // The summary shows the new state instead of the raw value, using strings from
        // appResources.
        if (!activity.show_notes) {
            activity.show_notes_pref.setSummary(activity.appResources.getString(R.string.no_string));
        } else {
            activity.show_notes_pref.setSummary(activity.appResources.getString(R.string.yes_string));
        }
        // No result is set here, unlike most listeners on this screen.
        return true;
    }
}
