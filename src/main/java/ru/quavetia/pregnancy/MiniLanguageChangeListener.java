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
        int i = this.activity.langPref.findIndexOfValue(newValue.toString());
        // One-based like the main screen: the first entry is stored as 1, and 0 means the default
        // language.
        int i2 = i + 1;
        // The locale change and relaunch happen only when the index actually changes.
        if (i2 != this.activity.langIndex) {
            this.activity.langIndex = i2;
            String language = "default";
            // Index 0 and anything from 4 up keep "default". Indexes 1 to 3 read lang_values at
            // index - 1, so choosing the second entry (stored 2) uses lang_values[1].
            if (this.activity.langIndex >= 0) {
                if (this.activity.langIndex == 0) {
                    language = "default";
                } else if (this.activity.langIndex < 4) {
                    language = this.activity.getApplicationContext().getResources().getStringArray(R.array.lang_values)[this.activity.langIndex - 1];
                }
                // For "default" the locale is left as it is. Otherwise both the JVM default and
                // the base context's resources switch before the relaunch.
                if (!language.equals("default")) {
                    PreferencesMiniActivity.getTag();
                    new StringBuilder("set lang=").append(language);
                    this.activity.appLocale = new Locale(language);
                    Locale.setDefault(this.activity.appLocale);
                    Configuration configuration = new Configuration();
                    configuration.locale = this.activity.appLocale;
                    this.activity.getBaseContext().getResources().updateConfiguration(configuration, null);
                }
            }
            Intent intent = this.activity.getIntent();
            intent.setFlags(67108864);
            this.activity.startActivityForResult(intent, 1);
        }
        // Runs on every call, changed or not. The widget id is reported back as a widget
        // configuration result.
        this.activity.updateAppWidgetLocal(this.activity.birthDate, this.activity.notesEnabled, this.activity.numWeek, this.activity.enMode, this.activity.widgetType, this.activity.themeIndex, this.activity.langIndex, this.activity.iconIndex, this.activity.backgroundIndex, this.activity.styleBIndex, this.activity.calendarFlag, this.activity.avgCycleLength, this.activity.lutealPhaseLength);
        Intent intent2 = new Intent();
        intent2.putExtra("appWidgetId", this.activity.widgetId);
        this.activity.setResult(PreferencesMiniActivity.RESULT_OK, intent2);
        PreferencesMiniActivity.getTag();
        new StringBuilder("change lang_app=").append(this.activity.langIndex);
        this.activity.prefStore.saveInt(AppPreferences.keyLangApp, this.activity.langIndex);
        this.activity.langPref.setSummary(newValue.toString());
        return true;
    }
}
