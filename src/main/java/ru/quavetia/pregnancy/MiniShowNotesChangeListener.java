package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniShowNotesChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniShowNotesChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean. The summary shows the localized yes or no string rather than
        // the raw value.
        activity.notesChecked = (Boolean) newValue;
        // keyAppB25 is set to TRUE here, as in the other setting listeners.
        activity.prefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.prefStore.saveBoolean(AppPreferences.keyShowNotes, Boolean.valueOf(activity.notesChecked));
        PreferencesMiniActivity.getTag();
        new StringBuilder("change show_notes=").append(activity.notesChecked);
        if (!activity.notesChecked) {
            activity.showNotesPref.setSummary(activity.appResources.getString(R.string.no_string));
        } else {
            activity.showNotesPref.setSummary(activity.appResources.getString(R.string.yes_string));
        }
        return true;
    }
}
