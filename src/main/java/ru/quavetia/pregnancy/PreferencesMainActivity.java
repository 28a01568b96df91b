/*
 * Shows the app-wide settings screen, backed by the "main_gpreg" preferences through
 * AppPreferences. onCreate reads the theme, language, term, date, en mode, style and notes values
 * and sets the theme and locale before super.onCreate. It then inflates R.xml.settings, fills each
 * preference's value and summary, lists all loaded calendars and attaches one Main* change
 * listener per preference, each given this activity. Both onPreferenceTreeClick and onStop write
 * enMode, themeIndex and languageIndex back to the store and set RESULT_OK.
 */
package ru.quavetia.pregnancy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import ru.quavetia.pregnancy.calendar.CalendarLoader;

public class PreferencesMainActivity extends PreferenceActivity {

    private static String TAG = "PreferencesMainActivity";

    static String getTag() {
        return TAG;
    }

    Context appContext;
    Resources appResources;
    CheckBoxPreference enPreference, showNotesPreference;
    boolean enMode = false;
    boolean showNotes = true; 
    /**
     * These are indices into the resource string arrays; language and fdc are stored 1-based, with
     * 0 meaning unset.
     */
    int themeIndex, languageIndex, prTerm, webViewIndex,
            fdcIndex, calendarId, styleBIndex, styleCwIndex;
    AppPreferences prefStore;
    String prDate, summaryText, permissionDeniedText, permissionDeniedMessage;
    private String languageCode;
    ListPreference themePreference, langPreference, webViewPreference,
            fdcPreference, calendarPreference, styleBPreference, styleCwPreference;
    private Locale locale;
    boolean calendarPermissionGranted;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (languageCode != null) {
            Log.d(TAG,"onConfigurationChanged lang=" + languageCode);
            Log.d(TAG,"newConfig.locale=" + newConfig.locale.toString());
            locale = new Locale(languageCode, languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The store object is created before any of the static AppPreferences getters are read.
        SharedPreferences getPrefs = getSharedPreferences("main_gpreg", Context.MODE_PRIVATE);
        prefStore = new AppPreferences(getPrefs);
        themeIndex = AppPreferences.getThemeApp();
        languageIndex = AppPreferences.getLangApp();
        prTerm = AppPreferences.getPrTerm();
        prDate = AppPreferences.getPrDate();
        enMode = AppPreferences.getEnMode();
        styleBIndex = AppPreferences.getStyleB();
        styleCwIndex = AppPreferences.getTypeCw();
        showNotes = AppPreferences.getShowNotes();
        Log.d(TAG,"onCreate en_mode="+enMode);
        Log.d(TAG,"theme_activ="+themeIndex);

        String langApp = "default";
        // This must run before super.onCreate so the theme applies to the inflated screen; indices
        // outside 0..4 keep the manifest theme.
        switch(themeIndex) { //choose the theme from 0=white,1=grey,2=lila,3=pink,4=blue
            case(0): {setTheme(R.style.AppThemeLight); break;}
            case(1): {setTheme(R.style.AppThemeDefault); break;}
            case(2): {setTheme(R.style.AppThemeLila); break;}
            case(3): {setTheme(R.style.AppThemePink); break;}
            case(4): {setTheme(R.style.AppThemeBlue); break;}
        }
        // Same mapping as the widget settings screen: 0 and 4 or more keep the device language,
        // while 1..3 read lang_values[index-1] and switch the locale.
        if(languageIndex >= 0){
            if(languageIndex == 0) langApp = "default";
            else if (languageIndex < 4) // only indices 1..3 have an entry in lang_values
                langApp = getApplicationContext().getResources().getStringArray(R.array.lang_values)[languageIndex-1];
            if(!langApp.equals("default")) {
                Log.d(TAG, "config lang=" + langApp);
                languageCode = langApp;
                locale = new Locale(langApp);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        appContext = getApplicationContext();
        appResources = appContext.getResources();
        summaryText = appResources.getString(R.string.set_calendar_permission);
        permissionDeniedText = appResources.getString(R.string.widget_permission_denied);
        permissionDeniedMessage = appResources.getString(R.string.setlanguage);
        enPreference = (CheckBoxPreference) findPreference("checkboxen_preference");
        themePreference = (ListPreference) findPreference("list_theme_pref");
        styleBPreference = (ListPreference) findPreference("list_styleb_pref");
        styleCwPreference = (ListPreference) findPreference("list_stylecw_pref");
        langPreference = (ListPreference) findPreference("list_lang_pref");
        webViewPreference = (ListPreference) findPreference("list_webv_pref");
        fdcPreference = (ListPreference) findPreference("list_fdc_pref");
        calendarPreference = (ListPreference) findPreference("list_ncal_pref");
        showNotesPreference = (CheckBoxPreference) findPreference("cb_show_notes");
        Log.d(TAG,"onCreate: lang_app="+languageIndex);
        String[] langNames = appResources.getStringArray(R.array.lang_app);
        // Stored index n selects list entry n-1; 0 leaves the list unselected with its XML
        // summary.
        if(languageIndex > 0) {
            langPreference.setValueIndex(languageIndex-1);
            langPreference.setSummary(langNames[languageIndex - 1]);
        }
        Log.d(TAG,"onCreate: en_mode="+enMode);
        enPreference.setChecked(enMode);
        showNotesPreference.setChecked(showNotes);
        if (!showNotes) {
            showNotesPreference.setSummary(appResources.getString(R.string.cb_show_notes_no_summary));
        }

        Log.d(TAG,"onCreate: theme_app="+themeIndex);
        themePreference.setValueIndex(themeIndex);
        // The summary here comes from the theme_app array, while the widget settings screen reads
        // theme_values.
        String[] tNames = appResources.getStringArray(R.array.theme_app);
        themePreference.setSummary(tNames[themeIndex]);
        styleBPreference.setValueIndex(styleBIndex);
        String[] styleBNames = appResources.getStringArray(R.array.style_b);
        styleBPreference.setSummary(styleBNames[styleBIndex]);
        styleCwPreference.setValueIndex(styleCwIndex);
        String[] styleCwNames = appResources.getStringArray(R.array.style_cw);
        styleCwPreference.setSummary(styleCwNames[styleCwIndex]);

        webViewIndex = AppPreferences.getWebVb();
        Log.d(TAG,"onCreate: webvb="+( webViewIndex ));
        String[] webViewNames = appResources.getStringArray(R.array.web_view_app);
        // Only the summary reflects the stored web view index; the list's selected value is not
        // set.
        webViewPreference.setSummary(webViewNames[webViewIndex]);
        fdcIndex = AppPreferences.getFdc();
        String[] fdcNames = appResources.getStringArray(R.array.fdc_app);
        Log.d(TAG,"onCreate: fdc="+(fdcIndex));
        if(fdcIndex > 0){
            fdcPreference.setValueIndex(fdcIndex-1);
            fdcPreference.setSummary(fdcNames[fdcIndex - 1]);
        }
        // Stays true below API 23, where calendar permission is granted at install; from API 23 it
        // is checked at runtime.
        calendarPermissionGranted = true;
        //  Check for Android  >= 6
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission("android.permission.READ_CALENDAR");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                calendarPermissionGranted = false;
                Toast.makeText(appContext.getApplicationContext(), permissionDeniedMessage, Toast.LENGTH_SHORT).show();
            }
        }
        // Unlike the widget screen, hidden calendars are not filtered out.
        CalendarLoader.loadCalendars(appContext, calendarPermissionGranted);
        int cnt = CalendarLoader.count;
        CharSequence[] nameEntries = new CharSequence[cnt];
        CharSequence[] idEntries =  new CharSequence[cnt];
        for(int i=0; i<cnt; i++) {
            nameEntries[i] = CalendarLoader.calendars[i].toString();
            idEntries[i] = CalendarLoader.calendars[i].id;
        }
        calendarPreference.setEntries(nameEntries);
        calendarPreference.setEntryValues(idEntries);

        calendarId = AppPreferences.getCalId();
        Log.d(TAG,"onCreate: calId="+calendarId);
        // Matches the stored id against each entry with Integer.decode; there is no break, so a
        // repeated id selects its last position, and 0 or less selects nothing.
        if(calendarId > 0) {
            for(int i=0; i<cnt; i++)
                if(Integer.decode(idEntries[i].toString()) == calendarId){
                    calendarPreference.setValueIndex(i);
                    calendarPreference.setSummary(nameEntries[i]);
                }
        }
        enPreference.setOnPreferenceChangeListener(new MainEnModeChangeListener(this));
        showNotesPreference.setOnPreferenceChangeListener(new MainShowNotesChangeListener(this));
        themePreference.setOnPreferenceChangeListener(new MainThemeChangeListener(this));
        styleBPreference.setOnPreferenceChangeListener(new MainStyleChangeListener(this));
        styleCwPreference.setOnPreferenceChangeListener(new MainStyleCwChangeListener(this));
        langPreference.setOnPreferenceChangeListener(new MainLanguageChangeListener(this));
        webViewPreference.setOnPreferenceChangeListener(new MainWebViewChangeListener(this));
        fdcPreference.setOnPreferenceChangeListener(new MainFdcChangeListener(this));
        calendarPreference.setOnPreferenceChangeListener(new MainCalendarChangeListener(this));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.d(TAG,"onPreferenceTreeClick: en_mode="+enMode);
        // Each click writes the three field values as they stand at click time.
        prefStore.saveBoolean(AppPreferences.keyEnMode, enMode);
        prefStore.saveInt(AppPreferences.keyThemeApp, themeIndex);
        prefStore.saveInt(AppPreferences.keyLangApp, languageIndex);
        setResult(RESULT_OK);
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The save is repeated here so the field values current when the screen stops are written
        // even without a later click.
        prefStore.saveBoolean(AppPreferences.keyEnMode, enMode);
        prefStore.saveInt(AppPreferences.keyThemeApp, themeIndex);
        prefStore.saveInt(AppPreferences.keyLangApp, languageIndex);
        setResult(RESULT_OK);
    }
}
