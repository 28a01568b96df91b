/*
 * Handles a theme pick for the widget. When the zero-based choice differs from the current one, it
 * relaunches the settings screen and opens the theme preview with the new theme and the current
 * language. In every case it then stores the theme, redraws the widget, returns the widget id as
 * the result and saves the value.
 */
package ru.quavetia.pregnancy;

import android.content.Intent;
import android.preference.Preference;

final class MiniThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniThemeChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Zero-based, unlike the language listener; a value missing from the list gives -1.
        int i = this.activity.theme_pref.findIndexOfValue(newValue.toString());
        // theme_app still holds the old theme here, so the comparison must come before the
        // assignment below.
        if (i != this.activity.theme_app) {
            Intent intent = this.activity.getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1, the same as the language listener's relaunch.
            this.activity.startActivityForResult(intent, 1);
            PreferencesMiniActivity activity1 = this.activity;
            Intent intent2 = new Intent(activity1.getApplicationContext(), ExampleThemesActivity.class);
            // The preview gets i directly because theme_app has not been updated yet.
            intent2.putExtra("theme_app", i);
            intent2.putExtra("lang_app", activity1.lang_app);
            activity1.startActivity(intent2);
        }
        this.activity.theme_app = i;
        // Runs whether or not the theme changed, drawing the widget with the new theme_app.
        this.activity.updateAppWidgetLocal(this.activity.inPrdate, this.activity.pr_mode, this.activity.inTerm_preg, this.activity.en_mode, this.activity.typeWidget, this.activity.theme_app, this.activity.lang_app, this.activity.icon_widget, this.activity.count_baby_preg, this.activity.styleb_pic, this.activity.inCalToday, this.activity.iAvCycLen, this.activity.iLenLutPh);
        Intent intent = new Intent();
        // Uses the EXTRA_APPWIDGET_ID key value so the caller knows which widget was set up.
        intent.putExtra("appWidgetId", this.activity.widgetId);
        this.activity.setResult(PreferencesMiniActivity.RESULT_OK, intent);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change theme_app=").append(this.activity.theme_app);
        this.activity.mPrefStore.saveInt(AppPreferences.keyThemeApp, this.activity.theme_app);
        this.activity.theme_pref.setSummary(newValue.toString());
        return true;
    }
}
