/*
 * Applies a styleb choice on the widget screen: it saves the zero-based position first, then
 * redraws the widget with it and updates the summary.
 */
package ru.quavetia.pregnancy;

import android.preference.Preference;

final class MiniStyleChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniStyleChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value missing from the list gives -1, which is saved and passed to the widget.
        activity.styleb_pic = activity.styleb_pref.findIndexOfValue(newValue.toString());
        activity.mPrefStore.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
        activity.mPrefStore.saveInt(AppPreferences.keyStyleB, activity.styleb_pic);
        // Runs after styleb_pic is assigned, so the widget is drawn with the new style; all other
        // settings come from the activity's current fields.
        activity.updateAppWidgetLocal(activity.inPrdate, activity.pr_mode, activity.inTerm_preg, activity.en_mode, activity.typeWidget, activity.theme_app, activity.lang_app, activity.icon_widget, activity.count_baby_preg, activity.styleb_pic, activity.inCalToday, activity.iAvCycLen, activity.iLenLutPh);
        PreferencesMiniActivity.getTag();
        new StringBuilder("saveParam styleb=").append(activity.styleb_pic);
        // RESULT_OK tells the caller a setting changed.
        activity.setResult(PreferencesMiniActivity.RESULT_OK);
        activity.styleb_pref.setSummary(newValue.toString());
        return true;
    }
}
