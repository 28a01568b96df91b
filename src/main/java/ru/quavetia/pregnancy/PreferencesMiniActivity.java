/*
 * Configuration screen for one mini home-screen widget, built on the framework preference API.
 * onCreate reads the widget id from the launching intent and loads that widget's saved model into
 * the widget-state fields. It applies the stored theme and language before the preference XML is
 * inflated, then fills each list and checkbox from stored values and attaches one change listener
 * per preference, each constructed with this activity. Any click on a preference re-renders the
 * widget through updateAppWidgetLocal, which also saves the model again, and sets RESULT_OK with
 * the widget id.
 */
package ru.quavetia.pregnancy;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Locale;

import ru.quavetia.pregnancy.calendar.CalendarLoader;

public class PreferencesMiniActivity extends PreferenceActivity {
  private static String TAG = "PreferencesMiniActivity";
    
  /**
   * Package-level access to the log tag for code outside this class.
   */
  static String getTag() {
    return TAG;
  }
   
  /**
   * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID;
   * onPreferenceTreeClick renders and returns a result only when it holds a real id.
   */
  int widgetId           = AppWidgetManager.INVALID_APPWIDGET_ID;
   
  /**
   * Saved state of the widget being configured; null when PregMiniWidgetModel.load finds nothing
   * for widgetId, and then the widget-state fields keep their Java defaults.
   */
  PregMiniWidgetModel mWidgetModel;  
  Context          appContext;
  Resources        appResources;
  String           widget_title;        
  String           permission_message;
  
  AppPreferences    mPrefStore;
  CheckBoxPreference en_mode_pref;  
  CheckBoxPreference show_notes_pref;  
  ListPreference theme_pref;
  ListPreference lang_pref;
  ListPreference webv_pref;
  ListPreference fdc_pref;
  ListPreference ncal_pref;
  ListPreference icon_pref;
  ListPreference styleb_pref;
  ListPreference stylecw_pref;

  // Global-state
  boolean en_mode = false;  
  boolean show_notes = true;
  /**
   * Set in onCreate from the READ_CALENDAR check and passed to CalendarLoader.loadCalendars.
   */
  boolean calendar_permited;
  /**
   * Average cycle length and luteal phase length; these literals are only starting values, because
   * onCreate overwrites both from AppPreferences.
   */
  int iAvCycLen = 28;
  int iLenLutPh = 14;
    
  // Widget-state
  boolean pr_mode;
  int     inTerm_preg, theme_app, lang_app, icon_widget, count_baby_preg, styleb_pic, typeWidget;
  String  inPrdate;
  int     indxstylecw, webvid, fdcindx, inCalId;
  boolean inCalToday;
  Locale  locale;

  /**
   * Builds a RemoteViews from R.layout.mini_widget, fills its texts and image from the model and
   * pushes it to the widget id stored in the model. Week 43 gets dashes and empty tip, notes and
   * version texts. Every other week shows days left, the week label, the page image, the weight
   * and size lines, and the tip, notes and full-version labels.
   */
  private static void updateWidget(final Context appContext,
                                 AppWidgetManager appWidgetManager,
                                 PregMiniWidgetModel appWidgetModel) {

    RemoteViews updateViews = new RemoteViews(appContext.getPackageName(),
                                              R.layout.mini_widget); 
    final Resources appResources = appContext.getResources();
    final String weightLabel = appResources.getString(R.string.ng);    
    final String weightUnit = appResources.getString(R.string.pages);
    final String sizeLabel = appResources.getString(R.string.exp_terms1);
    final String metricSizeUnit = appResources.getString(R.string.exp_terms2);    
    final String imperialSizeUnit = appResources.getString(R.string.exp_terms3);
    final String tip_txt = appResources.getString(R.string.tips);
    final String notes_txt = appResources.getString(R.string.notes);    
    String str_full_ver = appResources.getString(R.string.full_ver);
    
    int num_week     = appWidgetModel.getWeekValue();

    // Week 43 means the baby is already born
    if (num_week == 43) {
      // In this branch the image comes from the static getWeekImage rather than from the model's
      // page image.
      updateViews.setImageViewResource(R.id.imageView_mini_widget, 
                   PregMiniWidgetModel.getWeekImage(num_week, 0));
      updateViews.setTextViewText(R.id.textDays, "-");
      updateViews.setTextViewText(R.id.textWeek,"-");
      updateViews.setTextViewText(R.id.textLabel, weightLabel + " -");
      updateViews.setTextViewText(R.id.textDate,sizeLabel + " -");
      updateViews.setTextViewText(R.id.tipsEdit,"");
      updateViews.setTextViewText(R.id.votesEdit,"");
      updateViews.setTextViewText(R.id.mifWeekEdit,"");
     } else {
      // Days are padded with one space on each side, so daysLeft 12 gives " 12 "; a negative count
      // shows "-" instead.
      String val_todo = " "+String.valueOf(appWidgetModel.daysLeft)+" ";
      if (appWidgetModel.daysLeft < 0) { val_todo = "-"; }
      updateViews.setTextViewText(R.id.textDays, val_todo);      
      String val_terms = appWidgetModel.getWeekNumber();
      updateViews.setTextViewText(R.id.textWeek, val_terms);
      // The page image depends on the icon style read through the static
      // PregMiniWidgetModel.getIconWidget().
      updateViews.setImageViewResource(R.id.imageView_mini_widget, 
                                       appWidgetModel.
                                       getPageImage(PregMiniWidgetModel.getIconWidget()));
      String weightText = appWidgetModel.getWeightLabel();
      String weightLine; 
      // The unit (g) is added only for a real value and only outside English mode. A "-" value
      // keeps just the label.
      if (weightText != "-") {
           if (appWidgetModel.isEnMode()) {
               weightLine = weightLabel+" "+weightText;
           } else weightLine = weightLabel+" "+weightText+" "+weightUnit;
      } else weightLine = weightLabel+" "+weightText; 
      updateViews.setTextViewText(R.id.textLabel, weightLine);
      String sizeText = appWidgetModel.getSizeLabel();
      String sizeLine;
      // The size gets inches in English mode and mm otherwise, only when it is not "-".
      if (sizeText != "-") {
          if (appWidgetModel.isEnMode()) {
              sizeLine = sizeLabel+" "+sizeText+" "+imperialSizeUnit; 
          } else sizeLine = sizeLabel+" "+sizeText+" "+metricSizeUnit;
      } else sizeLine = sizeLabel+" "+sizeText; 
      updateViews.setTextViewText(R.id.textDate, sizeLine);
      updateViews.setTextViewText(R.id.tipsEdit, tip_txt);
      updateViews.setTextViewText(R.id.votesEdit, notes_txt );
      updateViews.setTextViewText(R.id.mifWeekEdit, str_full_ver);  
    }
    // Tapping anywhere in the widget layout opens ViewMiniActivity with this widget's id in the
    // extras.
    Intent startService = new Intent(appContext, ViewMiniActivity.class);
    // The data URI embeds the widget id, so intents for different widgets are not equal under
    // Intent.filterEquals. PendingIntent.getActivity with request code 0 therefore returns a
    // separate PendingIntent per widget instead of reusing another widget's extras.
    startService.setData(Uri.withAppendedPath(Uri.parse(appContext.getPackageName()+"://widget/id/"), String.valueOf(appWidgetModel.widgetId)));
    startService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetModel.widgetId);
    PendingIntent startPendingIntent = PendingIntent.getActivity(appContext, 0, startService, 0); 
    updateViews.setOnClickPendingIntent(R.id.mini_preg_layout, startPendingIntent);
    appWidgetManager.updateAppWidget(appWidgetModel.widgetId, updateViews);    
  }  

  /**
   * Rebuilds a model for widgetId from the given values, renders it with updateWidget and then
   * saves it, so the stored preferences match what the widget now shows. The parameters share
   * names with the activity fields, and inside the method the parameters are the ones used.
   */
  final void updateAppWidgetLocal(final String inPrdate, 
                            final boolean pr_mode, 
                            final int inTerm_preg, 
                            final boolean en_mode,
                            final int typeWidget,
                            final int theme_app,
                            final int lang_app,
                            final int icon_widget,
                            final int count_baby_preg, final int styleb_pic,
                            final boolean inCalToday,
                            final int iAvCycLen,
                            final int iLenLutPh
                            ) {
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
    final PregMiniWidgetModel appWidgetModel = new PregMiniWidgetModel(widgetId, 
                                               inPrdate, 
                                               pr_mode,
                                               inTerm_preg,
                                               en_mode,
                                               typeWidget,
                                               theme_app,
                                               lang_app,
                                               icon_widget,
                                               count_baby_preg, styleb_pic,
                                               inCalToday,iAvCycLen,iLenLutPh); 
    updateWidget(appContext, appWidgetManager, appWidgetModel);
    // Saving comes after rendering and uses the activity as the Context.
    appWidgetModel.savePreferences(PreferencesMiniActivity.this);
  }
   
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    
    mWidgetModel = null;
    if (extras != null) {
        // A missing extra falls back to INVALID_APPWIDGET_ID, the same value as the field default.
        widgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        finish ();
    }
    mWidgetModel = PregMiniWidgetModel.load(this, widgetId);
  
    // Week, date and mode come from the model instance, while type, theme, language, icon, baby
    // count and picture style come from static getters on PregMiniWidgetModel.
    if (mWidgetModel != null) { // Widget-state
              pr_mode = mWidgetModel.isPrMode();
              inTerm_preg   = mWidgetModel.getWeekValue();
              inPrdate      = mWidgetModel.prDate;
              en_mode       = mWidgetModel.isEnMode();
              typeWidget    = PregMiniWidgetModel.getTypeWidget();
              theme_app     = PregMiniWidgetModel.getThemeApp();
              lang_app      = PregMiniWidgetModel.getLangApp();
              icon_widget   = PregMiniWidgetModel.getIconWidget();
              count_baby_preg      = PregMiniWidgetModel.getCountBabyPreg();
              styleb_pic    = PregMiniWidgetModel.getStyleB();
    }

    // Created over the private "main_gpreg" shared preferences before the static AppPreferences
    // getters below are read.
    mPrefStore = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

    indxstylecw = AppPreferences.getTypeCw();
    show_notes = AppPreferences.getShowNotes();
    
    // User interface
    switch (theme_app) {
    // The theme is set before super.onCreate so the activity's views use it; a value outside 0 to
    // 4 leaves the manifest theme in place.
    case 0: setTheme(R.style.AppTheme);
      break;
    case 1: setTheme(R.style.AppThemeTeal);
      break;
    case 2: setTheme(R.style.AppThemeLightBlue);
      break;
    case 3: setTheme(R.style.AppThemeDarkPurple);
      break;
    case 4: setTheme(R.style.AppThemeRed);
      break;
    default: 
      break;
    }
      
    // lang_app 0 keeps the system language, and 1 to 3 select lang_values[lang_app - 1], so 2
    // gives entry 1. Negative values and values of 4 and up also keep the default.
    String language = "default";
    if (lang_app>=0) {
                      if (lang_app==0) { language = "default"; } else 
                                       if (lang_app<4) {
                                           language = getApplicationContext().
                                               getResources().
                                               getStringArray(R.array.lang_values)[lang_app-1]; 
                                       }
     }
    // Locale.setDefault and the base context's configuration are changed before super.onCreate and
    // addPreferencesFromResource, so the inflated preference titles come out in the chosen
    // language.
    if (!language.equals("default")) {
      locale = new Locale(language);
      Locale.setDefault(locale);
      Configuration config = new Configuration();
      config.locale = locale;
      getBaseContext().
      getResources().
      updateConfiguration(config, null);
    }  
    super.onCreate(savedInstanceState);
    addPreferencesFromResource (R.xml.preferencesmini);

    appContext = getApplicationContext();
    appResources = appContext.getResources(); 
    widget_title = appResources.getString(R.string.GReg_wigdet);     
    permission_message = appResources.getString(R.string.cal_permis);      
    // Each cast assumes the key in R.xml.preferencesmini names a preference of that type, and the
    // lookups must follow addPreferencesFromResource.
    en_mode_pref = (CheckBoxPreference) findPreference("checkboxen_preference");
    theme_pref = (ListPreference) findPreference("list_theme_pref");
    styleb_pref = (ListPreference) findPreference("list_styleb_pref");
    stylecw_pref = (ListPreference) findPreference("list_stylecw_pref");
    lang_pref = (ListPreference) findPreference("list_lang_pref");
    webv_pref = (ListPreference) findPreference("list_webv_pref");
    fdc_pref = (ListPreference) findPreference("list_fdc_pref");
    ncal_pref = (ListPreference) findPreference("list_ncal_pref");
    icon_pref = (ListPreference) findPreference("list_icon_pref");
    show_notes_pref = (CheckBoxPreference) findPreference("cb_show_notes");        
    
    // Stored ints are used directly as indexes into the list values and into the matching resource
    // array for the summary: theme_app 3 selects the fourth value and attrs[3].
    theme_pref.setValueIndex(theme_app);
    String[] attrs = appResources.getStringArray (R.array.theme_values);    
    theme_pref.setSummary(attrs[theme_app]);
    styleb_pref.setValueIndex(styleb_pic);
    attrs = appResources.getStringArray (R.array.bpic_values);    
    styleb_pref.setSummary(attrs[styleb_pic]);
    stylecw_pref.setValueIndex(indxstylecw);
    attrs = appResources.getStringArray (R.array.typecw_values);    
    stylecw_pref.setSummary(attrs[indxstylecw]);
    icon_pref.setValueIndex(icon_widget);
    attrs = appResources.getStringArray(R.array.icon_widget);    
    icon_pref.setSummary(attrs[icon_widget]);
    // Stored language 0 means default and has no list entry, so list positions are offset by one
    // and the list is left untouched for 0.
    attrs = appResources.getStringArray (R.array.lang_entries);        
    if (lang_app>0){
            lang_pref.setValueIndex(lang_app-1);
            lang_pref.setSummary(attrs[lang_app-1]);
    } 
      en_mode_pref.setChecked(en_mode);    
      show_notes_pref.setChecked(show_notes);    
      // The summary changes only when notes are hidden; otherwise the summary from the XML stays.
      if (!show_notes) {
            show_notes_pref.setSummary(appResources.getString(R.string.donot_show_notes));              
      }    
      // The web view list gets a summary from webvmode_values but no value index here.
      webvid = AppPreferences.getWebVb();
      String[] webv = appResources.getStringArray (R.array.webvmode_values);    
      webv_pref.setSummary(webv[webvid]);
      fdcindx = AppPreferences.getFdc();
      String[] first_day = appResources.getStringArray (R.array.fdc_values);
      // First-day index 0 leaves the list as it is, and higher values map to position fdcindx - 1,
      // as with the language list.
      if (fdcindx>0){
          fdc_pref.setValueIndex(fdcindx-1);
          fdc_pref.setSummary(first_day[fdcindx-1]);
      } 
      
      // On API 23 and up without READ_CALENDAR, a toast is shown and calendar_permited is cleared.
      // The calendar list below is still filled from CalendarLoader.
      calendar_permited = true;
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
          if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
          Toast.makeText(appContext.getApplicationContext(),permission_message, Toast.LENGTH_SHORT).show();
          calendar_permited = false;
        }    
      }
      // loadCalendars fills the static CalendarLoader.count and calendars array that the next
      // lines read.
      CalendarLoader.loadCalendars(appContext, calendar_permited);
      int numCalendars = CalendarLoader.count;
      // Both arrays are sized to every loaded calendar, but only visible ones get an entry, so
      // positions for invisible calendars stay null.
      CharSequence[] entries = new CharSequence[numCalendars];
      CharSequence[] entryValues = new CharSequence[numCalendars];
      int i;
      for (i = 0; i < CalendarLoader.count; i++) {
          if (CalendarLoader.calendars[i].visible) {
              entries[i] = CalendarLoader.calendars[i].toString();
              entryValues[i] = CalendarLoader.calendars[i].id;
          }
      }
      ncal_pref.setEntries(entries);
      ncal_pref.setEntryValues(entryValues);
      // inCalToday and the two cycle lengths read here are later passed to updateAppWidgetLocal.
      inCalToday = AppPreferences.getIncToday();
      iAvCycLen = AppPreferences.getAvCycLen();
      iLenLutPh = AppPreferences.getLenLutPh();
      inCalId = AppPreferences.getCalId();
      // A stored calendar id above 0 selects the entry whose id string decodes to it. For example,
      // inCalId 5 with entryValues[2] equal to "5" sets value index 2 and that calendar's text as
      // the summary. Null slots are skipped before decoding.
      if (inCalId>0) {
          for (i = 0; i < numCalendars; i++) {
              if (entryValues[i] != null && Integer.decode(entryValues[i].toString()) == inCalId) {
                  ncal_pref.setValueIndex(i);
                  ncal_pref.setSummary(entries[i]);
              }
          }    
      } 
      
      // Each listener is constructed with this activity.
      en_mode_pref.setOnPreferenceChangeListener (new MiniEnModeChangeListener(this));
      show_notes_pref.setOnPreferenceChangeListener(new MiniShowNotesChangeListener(this));    
      theme_pref.setOnPreferenceChangeListener (new MiniThemeChangeListener(this));    
      styleb_pref.setOnPreferenceChangeListener (new MiniStyleChangeListener(this));         
      stylecw_pref.setOnPreferenceChangeListener (new MiniStyleCwChangeListener(this));             
      lang_pref.setOnPreferenceChangeListener (new MiniLanguageChangeListener(this));    
      webv_pref.setOnPreferenceChangeListener (new MiniWebViewChangeListener(this));    
      icon_pref.setOnPreferenceChangeListener (new MiniIconChangeListener(this));   
      fdc_pref.setOnPreferenceChangeListener (new MiniFdcChangeListener(this));   
      ncal_pref.setOnPreferenceChangeListener (new MiniCalendarChangeListener(this));   
  }

  /**
   * With a real widget id, every preference click re-renders and saves the widget from the current
   * fields. It then sets RESULT_OK with EXTRA_APPWIDGET_ID, which the widget host needs from a
   * configuration activity. Both branches end in the default click handling.
   */
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    //Handle users click on preference here
      if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        updateAppWidgetLocal(inPrdate,pr_mode,inTerm_preg,en_mode,
                             typeWidget,theme_app,
                             lang_app,icon_widget,count_baby_preg,styleb_pic,
                             inCalToday,iAvCycLen,iLenLutPh);          
       Intent resultValue = new Intent();
       resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
       setResult(RESULT_OK, resultValue);          
    } else {
         return super.onPreferenceTreeClick(preferenceScreen, preference);
    }	   
    return super.onPreferenceTreeClick(preferenceScreen, preference);
  }  
 

}
