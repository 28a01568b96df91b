/*
 * Applies the en_mode switch on the widget settings screen: it saves the value and passes it to
 * the widget model when one exists.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniEnModeChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniEnModeChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A cast to Boolean, so this listener suits a two-state preference only.
        activity.en_mode = (Boolean) newValue;
        activity.mPrefStore.saveBoolean(AppPreferences.keyEnMode, Boolean.valueOf(activity.en_mode));
        // With no widget model loaded, the flag is only saved.
        if (activity.mWidgetModel != null) {
            activity.mWidgetModel.setEnMode(activity.en_mode);
        }
        PreferencesMiniActivity.getTag();
        new StringBuilder("change en_mode=").append(activity.en_mode);
        return true;
    }
}
