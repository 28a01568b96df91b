/*
 * Handles a language pick for the widget: when it differs from the current one, it applies the
 * matching locale and relaunches the screen. In every case it then redraws the widget, returns the
 * widget id as the result and saves the one-based choice.
 */
package ru.quavetia.pregnancy;

import android.content.Intent;
import android.content.res.Configuration;
import android.preference.Preference;

import java.util.Locale;

final class MiniLanguageChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesMiniActivity activity;

    MiniLanguageChangeListener(PreferencesMiniActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int i = this.activity.lang_pref.findIndexOfValue(newValue.toString());
        // One-based position: the first entry gives 1, and a value missing from the list gives 0.
        int i2 = i + 1;
        // Only a real change switches the locale and relaunches; choosing the same language skips
        // to the widget update.
        if (i2 != this.activity.lang_app) {
            this.activity.lang_app = i2;
            String language = "default";
            // Mapping: 0 stays "default", 1 to 3 take lang_values[lang_app - 1], and 4 or more
            // also stay "default"; for example the second entry gives lang_app 2 and
            // lang_values[1].
            if (this.activity.lang_app >= 0) {
                if (this.activity.lang_app == 0) {
                    language = "default";
                } else if (this.activity.lang_app < 4) {
                    language = this.activity.getApplicationContext().getResources().getStringArray(R.array.lang_values)[this.activity.lang_app - 1];
                }
                // The locale changes only for a concrete language; with "default" the current
                // locale stays.
                if (!language.equals("default")) {
                    PreferencesMiniActivity.getTag();
                    new StringBuilder("set lang=").append(language);
                    this.activity.locale = new Locale(language);
                    // Sets the JVM-wide default locale as well as this context's configuration, so
                    // later Locale-dependent formatting also uses it.
                    Locale.setDefault(this.activity.locale);
                    Configuration configuration = new Configuration();
                    configuration.locale = this.activity.locale;
                    this.activity.getBaseContext().getResources().updateConfiguration(configuration, null);
                }
            }
            Intent intent = this.activity.getIntent();
            // CLEAR_TOP replaces the running screen so it is recreated under the new locale.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivityForResult(intent, 1);
        }
        this.activity.updateAppWidgetLocal(this.activity.inPrdate, this.activity.pr_mode, this.activity.inTerm_preg, this.activity.en_mode, this.activity.typeWidget, this.activity.theme_app, this.activity.lang_app, this.activity.icon_widget, this.activity.count_baby_preg, this.activity.styleb_pic, this.activity.inCalToday, this.activity.iAvCycLen, this.activity.iLenLutPh);
        Intent intent2 = new Intent();
        // Uses the key value of AppWidgetManager.EXTRA_APPWIDGET_ID, so the result identifies
        // which widget was configured.
        intent2.putExtra("appWidgetId", this.activity.widgetId);
        this.activity.setResult(PreferencesMiniActivity.RESULT_OK, intent2);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change lang_app=").append(this.activity.lang_app);
        // Saved after the relaunch is started; lang_app already holds the new value because it was
        // set inside the branch.
        this.activity.mPrefStore.saveInt(AppPreferences.keyLangApp, this.activity.lang_app);
        this.activity.lang_pref.setSummary(newValue.toString());
        return true;
    }
}
