/*
 * Shows the settings screen for one pregnancy home-screen widget and redraws that widget from the
 * chosen values. onCreate reads the widget id from the launching intent and loads that widget's
 * PregWidgetModel, along with app-wide values from the "main_gpreg" preferences. It applies the
 * stored theme and language before the preference hierarchy is inflated, then fills each
 * preference's value and summary, builds the calendar list from CalendarLoader and attaches one
 * change listener per preference. On a preference click with a valid widget id,
 * onPreferenceTreeClick passes the held field values to updateAppWidgetLocal, which builds a new
 * model, draws it through updateAppWidget and saves it, and then the activity returns RESULT_OK
 * with the widget id.
 */
package ru.quavetia.pregnancy;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Locale;

import ru.quavetia.pregnancy.calendar.CalendarLoader;

public class PreferencesActivity extends PreferenceActivity {

    private static String TAG = "PreferencesActivity";
    static String getTag() {
        return TAG;
    }
    boolean hasCalendarPermission;
    /**
     * Stays 0 when the intent has no extras; AppWidgetManager.INVALID_APPWIDGET_ID is also 0, so
     * in that case onPreferenceTreeClick skips the widget redraw.
     */
    int appWidgetId = 0;
    boolean enMode = false;
    boolean showNotes = true;
    CheckBoxPreference enPreference;
    AppPreferences prefStore;
    CheckBoxPreference showNotesPreference;
    Context appContext;
    private String languageCode;
    private Locale locale;
    Resources appResources;
    ListPreference themePreference, langPreference, webViewPreference,
            fdcPreference, calendarPreference, iconPreference,
            styleBPreference, styleCwPreference;

    boolean prMode;
    int pregnancyWeek;
    String widgetPrDate;
    int typeWidget;
    /**
     * themeIndex, languageIndex, iconIndex and styleBIndex are used directly as array and list
     * positions in onCreate; they keep 0 when no widget model is found.
     */
    int themeIndex;
    int languageIndex;
    int webViewIndex;
    int fdcIndex;
    int calendarId, countBabyPreg, iconIndex;
    String calendarPermissionTitle;
    int styleBIndex, styleCwIndex;
    String permissionDeniedMessage;
    String calendarToastMessage;
    PregWidgetModel widgetModel;

    /** set vital cycle characteris for widget when program configuring */
    boolean incToday = false;
    /**
     * Defaults for the cycle values; onCreate replaces these and incToday with the stored
     * AppPreferences values, and onPreferenceTreeClick forwards them into the new widget model.
     */
    int avCycLen = 28;
    int lenLutPh = 14; /* length of the luteal phase */

    /**
     * Draws the widget from the given model and hands it to the widget manager.
     */
    static private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 PregWidgetModel widgetModel) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.preg_widget);

        // All label strings come from the given context's resources, so they follow whatever
        // locale that context currently has.
        Resources resw = context.getResources();
        String weightLabel = resw.getString(R.string.weight_s2);
        String weightUnit = resw.getString(R.string.week_e);
        String sizeLabel = resw.getString(R.string.trim);
        String metricSizeUnit = resw.getString(R.string.trim_e);
        String imperialSizeUnit = resw.getString(R.string.trim_l);
        String cp_tips = resw.getString(R.string.cp_tips);
        String cp_note = resw.getString(R.string.cp_note);
        String cp_title = resw.getString(R.string.widget_prgcal);

        int num_week = widgetModel.getWeekValue();
        Log.d(TAG, "updateAppWidget: num_week=" + num_week);

        // A week value of 43 takes a separate branch: the image comes from the static getWeekImage
        // with second argument 0, and every text field is set to a dash or an empty string.
        if (num_week == 43){
            Log.d(TAG, "updateAppWidget: widgetModel.getImagePr(0) = " + PregWidgetModel.getWeekImage(num_week,0));
            views.setImageViewResource(R.id.imageView_mini_widget, PregWidgetModel.getWeekImage(num_week, 0));
            views.setTextViewText(R.id.textDays, "-");
            views.setTextViewText(R.id.textWeek, "-");
            views.setTextViewText(R.id.textLabel, weightLabel + " -");
            views.setTextViewText(R.id.textDate, sizeLabel +" -");
            views.setTextViewText(R.id.tipsEdit, "");
            views.setTextViewText(R.id.votesEdit, "");
            views.setTextViewText(R.id.mifWeekEdit, "");
        }else {
            // A negative daysLeft shows a dash; otherwise the count is padded with one space on
            // each side, so 40 becomes " 40 ".
            if(widgetModel.daysLeft < 0)
                views.setTextViewText(R.id.textDays, "-");
            else
                views.setTextViewText(R.id.textDays, " " + (widgetModel.daysLeft) + " ");
            String text = widgetModel.getWeekNumber();
            Log.d(TAG,"set week:"+text);

                views.setTextViewText(R.id.textWeek, text);

            // The image is chosen by getPageImage using the icon index held statically in
            // PregWidgetModel, not a value stored on this model instance.
            views.setImageViewResource(R.id.imageView_mini_widget, widgetModel.getPageImage(PregWidgetModel.getIconWidget()));


            // Outside en mode the weight gets g and the size mm; in en mode the weight gets no unit and
            // the size gets inches. A "-" value never gets a unit.
            text = widgetModel.getWeightLabel();
            if(text!="-")
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + text + " " + weightUnit);
                else
                    views.setTextViewText(R.id.textLabel, weightLabel + " " + text);
            else
                views.setTextViewText(R.id.textLabel, weightLabel + " " + text);

            text = widgetModel.getSizeLabel();
            if(text!="-")
                if (!widgetModel.isEnMode())
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + text + " " + metricSizeUnit);
                else
                    views.setTextViewText(R.id.textDate, sizeLabel + " " + text + " " + imperialSizeUnit);
            else
                views.setTextViewText(R.id.textDate, sizeLabel + " " + text);
            // Outside the week 43 branch, the three footer fields always show the fixed tips, note
            // and title strings.
            views.setTextViewText(R.id.tipsEdit, cp_tips);
            views.setTextViewText(R.id.votesEdit, cp_note);
            views.setTextViewText(R.id.mifWeekEdit, cp_title);
        }
        // When user clicks on widget, run the View activity
        Intent intent = new Intent(context, ViewActivity.class);
        // The data URI ends in the widget id, as in <package>://widget/id/17, so each widget gets
        // a distinct Intent; PendingIntent matching ignores extras, so without this URI all
        // widgets would share one PendingIntent and its id extra.
        intent.setData(Uri.withAppendedPath(
                Uri.parse(context.getPackageName() + "://widget/id/"), String
                .valueOf(widgetModel.widgetId)));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetModel.widgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        // The whole widget root layout is the click target that opens ViewActivity.
        views.setOnClickPendingIntent(R.id.mini_preg_layout, pendingIntent);

        // Tell the widget manager with the new appwidgetId.
        appWidgetManager.updateAppWidget(widgetModel.widgetId, views);
    }

    /* Builds a widget model from the given settings and redraws the widget with it */
    final void updateAppWidgetLocal(
        String prdate,
        boolean prmode,
        int term_preg,
        boolean en_mode,
        int type_widget,
        int theme_app, int lang_app,
        int icon, int count_baby, int style_b,
        boolean incToday, int avCycLen, int lenLutPh) {

        Log.d(TAG,"updateAppWidgetLocal: inPrdate(dob)=" + prdate +
                ", inTerm_preg(term)=" + term_preg +
                ", avCycLen=" + avCycLen +
                ", lenLutPh=" + lenLutPh
            );
        // The model is built with this activity's appWidgetId, so it always targets the widget
        // being configured; the arguments follow the constructor's parameter order.
        PregWidgetModel widgetModelLocal =
            new PregWidgetModel(
                appWidgetId,
                prdate,prmode,term_preg,en_mode,type_widget,theme_app,lang_app,icon,count_baby,style_b,
                incToday, avCycLen, lenLutPh
            );

        updateAppWidget(appContext, AppWidgetManager.getInstance(appContext),
                widgetModelLocal);
        // The widget is drawn first, and only then are the model's settings persisted with this
        // activity as the context.
        widgetModelLocal.savePreferences(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (languageCode != null) {
            Log.d(TAG,"onConfigurationChanged lang="+languageCode);
            Log.d(TAG,"newConfig.locale="+newConfig.locale.toString());
            locale = new Locale(languageCode, languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The widget id comes from the launch extras; if extras exist but lack the id key, the id
        // becomes INVALID_APPWIDGET_ID.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d(TAG, "mAppWidgetId="+appWidgetId);

        // When no model exists for the id, the widget fields keep their defaults (false, 0, null),
        // so the theme switch picks the light theme and the style and icon lookups use entry 0.
        widgetModel = PregWidgetModel.load(this, appWidgetId);
        if (widgetModel == null) {
            Log.d(TAG, "No widget model found for:" + appWidgetId);
        } else {
            prMode = widgetModel.isPrMode();
            pregnancyWeek = widgetModel.getWeekValue();
            widgetPrDate = widgetModel.prDate;
            enMode = widgetModel.isEnMode();
            // Type, theme, language, icon, baby count and style come from static PregWidgetModel
            // getters rather than from this instance.
            typeWidget = PregWidgetModel.getTypeWidget();
            themeIndex = PregWidgetModel.getThemeApp();
            languageIndex = PregWidgetModel.getLangApp();
            iconIndex = PregWidgetModel.getIconWidget();
            countBabyPreg = PregWidgetModel.getCountBabyPreg();
            styleBIndex = PregWidgetModel.getStyleB();
        }

        SharedPreferences getPrefs = getSharedPreferences("main_gpreg", Context.MODE_PRIVATE);
        // The AppPreferences instance is built over the "main_gpreg" store before its static
        // getters are read, both here and later in onCreate.
        prefStore = new AppPreferences(getPrefs);
        styleCwIndex = AppPreferences.getTypeCw();
        showNotes = AppPreferences.getShowNotes();

        String langApp = "default";
        // Theme and locale are set before super.onCreate so the inflated preference screen uses
        // them; an index outside 0..4 leaves the manifest theme in place.
        switch(themeIndex) { //choose the theme from 0=white,1=grey,2=lila,3=pink,4=blue
            case(0): {setTheme(R.style.AppThemeLight); break;}
            case(1): {setTheme(R.style.AppThemeDefault); break;}
            case(2): {setTheme(R.style.AppThemeLila); break;}
            case(3): {setTheme(R.style.AppThemePink); break;}
            case(4): {setTheme(R.style.AppThemeBlue); break;}
        }
        // Language index mapping: 0 keeps the device language, 1..3 read lang_values[index-1] (so
        // index 2 reads the second entry), and 4 or more also keeps the default because langApp is
        // never reassigned.
        if(languageIndex >= 0){
            if(languageIndex == 0) langApp = "default";
            else if (languageIndex < 4) // only indices 1..3 have an entry in lang_values
                langApp = getApplicationContext().getResources().getStringArray(R.array.lang_values)[languageIndex-1];
            if(!langApp.equals("default")) {
                Log.d(TAG, "config lang=" + langApp);
                // languageCode is kept so onConfigurationChanged can reapply it; it stays null
                // when the default language is used.
                languageCode = langApp;
                locale = new Locale(langApp);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_widget);
        appContext = getApplicationContext();
        appResources = appContext.getResources();
        calendarPermissionTitle = appResources.getString(R.string.calendar_permission_title);
        permissionDeniedMessage = appResources.getString(R.string.widget_permission_denied);
        calendarToastMessage = appResources.getString(R.string.setlanguage);
        enPreference = (CheckBoxPreference)findPreference("checkboxen_preference");
        themePreference = (ListPreference)findPreference("list_theme_pref");
        styleBPreference = (ListPreference)findPreference("list_styleb_pref");
        styleCwPreference = (ListPreference)findPreference("list_stylecw_pref");
        langPreference = (ListPreference)findPreference("list_lang_pref");
        webViewPreference = (ListPreference)findPreference("list_webv_pref");
        fdcPreference = (ListPreference)findPreference("list_fdc_pref");
        calendarPreference = (ListPreference)findPreference("list_ncal_pref");
        iconPreference = (ListPreference) findPreference("list_icon_pref");
        showNotesPreference = (CheckBoxPreference) findPreference("cb_show_notes");
        Log.d(TAG,"onCreate: lang_app="+languageIndex);
        String[] langNames = appResources.getStringArray(R.array.lang_app);
        // The language list has no entry for the default, so stored index n selects list entry
        // n-1, and index 0 leaves the list unselected with its XML summary.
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
        // Each stored index must lie within its array, because the same number directly selects
        // both the list value and the summary text.
        themePreference.setValueIndex(themeIndex);
        String[] tNames = appResources.getStringArray(R.array.theme_values);
        themePreference.setSummary(tNames[themeIndex]);

        styleBPreference.setValueIndex(styleBIndex);
        String[] styleBNames = appResources.getStringArray(R.array.style_b);
        styleBPreference.setSummary(styleBNames[styleBIndex]);

        styleCwPreference.setValueIndex(styleCwIndex);
        String[] styleCwNames = appResources.getStringArray(R.array.style_cw);
        styleCwPreference.setSummary(styleCwNames[styleCwIndex]);

        iconPreference.setValueIndex(iconIndex);
        String[] iconNames = appResources.getStringArray(R.array.icon_app);
        iconPreference.setSummary(iconNames[iconIndex]);

        // Only the summary is set from the stored web view index; the list's selected value is not
        // changed here.
        webViewIndex = AppPreferences.getWebVb();
        String[] webViewNames = appResources.getStringArray(R.array.web_view_app);
        webViewPreference.setSummary(webViewNames[webViewIndex]);
        fdcIndex = AppPreferences.getFdc();
        String[] fdcNames = appResources.getStringArray(R.array.fdc_app);
        Log.d(TAG,"onCreate: fdc="+(fdcIndex));
        // fdc uses the same 1-based storage as language: stored index n selects entry n-1, and 0
        // leaves the list unselected.
        if(fdcIndex > 0){
            fdcPreference.setValueIndex(fdcIndex-1);
            fdcPreference.setSummary(fdcNames[fdcIndex - 1]);
        }
        // Below API 23 calendar permission is granted at install, so the flag stays true; from API
        // 23 on it is checked at runtime, and a short toast is shown when it is missing.
        hasCalendarPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission("android.permission.READ_CALENDAR");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                hasCalendarPermission = false;
                Toast.makeText(appContext.getApplicationContext(), calendarToastMessage, Toast.LENGTH_SHORT).show();
            }
          }
        // The loaded calendars are read back from CalendarLoader's static count and calendars
        // fields.
        CalendarLoader.loadCalendars(appContext, hasCalendarPermission);
        int cnt = CalendarLoader.count;
        // The arrays are sized for every loaded calendar, visible or not, so each position stays
        // aligned with CalendarLoader.calendars.
        CharSequence[] nameEntries = new CharSequence[cnt];
        CharSequence[] idEntries =  new CharSequence[cnt];
        for (int i = 0; i < CalendarLoader.count; i++) {
            if (CalendarLoader.calendars[i].visible ) {
                nameEntries[i] = CalendarLoader.calendars[i].toString();
                idEntries[i] = CalendarLoader.calendars[i].id;
            }
        }
        calendarPreference.setEntries(nameEntries);
        calendarPreference.setEntryValues(idEntries);

        incToday = AppPreferences.getIncToday();
        avCycLen = AppPreferences.getAvCycLen();
        lenLutPh = AppPreferences.getLenLutPh();

        calendarId = AppPreferences.getCalId();
        // A stored id of 0 or less selects nothing. Integer.decode parses each id string,
        // accepting decimal or 0x/# hex forms; the loop has no break, so if two entries share the
        // id, the last one is selected.
        if (calendarId > 0) {
            for (int i = 0; i < cnt; i++) {
                // hidden calendars leave empty slots
                if (idEntries[i] != null && Integer.decode(idEntries[i].toString()) == calendarId) {
                    calendarPreference.setValueIndex(i);
                    calendarPreference.setSummary(nameEntries[i]);
                }
            }
        }
        enPreference.setOnPreferenceChangeListener(new EnModeChangeListener(this));
        showNotesPreference.setOnPreferenceChangeListener(new ShowNotesChangeListener(this));
        themePreference.setOnPreferenceChangeListener(new ThemeChangeListener(this));
        styleBPreference.setOnPreferenceChangeListener(new StyleChangeListener(this));
        styleCwPreference.setOnPreferenceChangeListener(new StyleCwChangeListener(this));
        langPreference.setOnPreferenceChangeListener(new LangChangeListener((this)));
        webViewPreference.setOnPreferenceChangeListener(new WebvbChangeListener(this));
        iconPreference.setOnPreferenceChangeListener(new IconChangeListener((this)));
        fdcPreference.setOnPreferenceChangeListener(new FdcChangeListener(this));
        calendarPreference.setOnPreferenceChangeListener(new CalendarChangeListener(this));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.d(TAG,"onPreferenceTreeClick: en_mode="+enMode);
        // With no valid widget id, the click is passed through without drawing the widget or
        // setting a result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }else {
            // Every click redraws and saves the widget using the field values held at that moment.
            updateAppWidgetLocal(widgetPrDate, prMode, pregnancyWeek,
                    enMode, typeWidget, themeIndex, languageIndex, iconIndex,
                    countBabyPreg, styleBIndex,
                    incToday, avCycLen, lenLutPh);

            // An app widget configuration activity must return RESULT_OK carrying
            // EXTRA_APPWIDGET_ID for the host to keep the new widget.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultIntent);
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

}
