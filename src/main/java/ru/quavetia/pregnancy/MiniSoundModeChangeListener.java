package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniSoundModeChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniSoundModeChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, so this listener fits only a two-state preference.
        activity.enMode = (Boolean) newValue;
        activity.prefStore.saveBoolean(AppPreferences.keyEnMode, Boolean.valueOf(activity.enMode));
        // The live widget model is updated only when one exists. Unlike most listeners here, this
        // one neither sets keyAppB25 nor a result.
        if (activity.widgetModel != null) {
            activity.widgetModel.setEnMode(activity.enMode);
        }
        PreferencesMiniActivity.getTag();
        new StringBuilder("change en_mode=").append(activity.enMode);
        return true;
    }
}
