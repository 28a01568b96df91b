/*
 * Applies a new widget icon choice: it redraws the widget with all current settings, then saves
 * the zero-based icon position.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniIconChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniIconChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Zero-based position of the chosen entry; a value missing from the list gives -1.
        activity.icon_widget = activity.icon_pref.findIndexOfValue(newValue.toString());
        // The widget is updated before the save below, using the activity's fields with
        // icon_widget already replaced.
        activity.updateAppWidgetLocal(activity.inPrdate, activity.pr_mode, activity.inTerm_preg, activity.en_mode, activity.typeWidget, activity.theme_app, activity.lang_app, activity.icon_widget, activity.count_baby_preg, activity.styleb_pic, activity.inCalToday, activity.iAvCycLen, activity.iLenLutPh);
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change icon_widget=").append(activity.icon_widget);
        activity.mPrefStore.saveInt(AppPreferences.keyIconWidget, activity.icon_widget);
        activity.icon_pref.setSummary(newValue.toString());
        return true;
    }
}
