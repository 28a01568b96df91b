/*
 * Edits the pregnancy start date, baby count, cycle lengths and the include-today flag, for the
 * main app (typeParent 0) or for a widget (1 loads PregWidgetModel, 2 loads PregMiniWidgetModel),
 * and stores them in the "main_gpreg" preferences. onCreate takes its starting values from
 * preferences, the widget model and the saved state, applies theme and locale before
 * super.onCreate, and sets up the tab pager. Child pages report edits through the callback
 * methods, which update fields and set changesTerm so that closing asks for confirmation. The OK
 * menu item derives a birth date, writes every value, refreshes widgets and then finishes or, for
 * a new widget, opens its preferences screen and handles the result in onActivityResult.
 */
package ru.quavetia.pregnancy;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.ConfirmDialogFragment;
import ru.quavetia.pregnancy.utils.ConfirmListener;
import ru.quavetia.pregnancy.utils.NumberPickedListener;

/**
 * Окно настроек беременности
 */
public class ConfigPregActivity extends AddFuncClass implements WidgetCallback, CloseListener, ConfirmListener, NumberPickedListener {
    /**
     * Value of AppPreferences.getAppPolicy(); zero or less launches StartDialog with request code
     * 3, both in onCreate and after returning from request 1 in main mode.
     */
    int startCount;
    int numDayOfWeek;
    /**
     * Stays INVALID_APPWIDGET_ID in main mode; in widget modes it comes from the intent extras,
     * and an invalid id makes onCreate call finish().
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Day difference reported by the date page; the OK item refuses to save while it is above 294.
     */
    int curDays;
    /**
     * Week number from the date page, saved as prTerm when OK is pressed.
     */
    int numWeek2;
    String errorMessage = "";
    /**
     * True when existing data is being edited, from the preference flag in main mode or the
     * "update" extra for widgets; it decides whether onConfirm reports RESULT_OK and whether OK
     * opens the widget preferences screen.
     */
    boolean update = false;
    boolean enModeSetting;
    /**
     * When true, requestClose shows a confirmation dialog instead of closing; set by every edit
     * callback except onWeekChange, and in onCreate when setup is unfinished or the widget has no
     * stored model.
     */
    boolean changesTerm = false;
    /**
     * Carried through the saved state so StartDialog is launched once and not again after the
     * activity is recreated.
     */
    boolean showStartDialog = false;
    CycleSettingsFragment changeNotifier;
    DatePageFragment pageController;
    ConfigPregActivity activity;
    WidgetParams widgetModel;

    /**
     * Posted 3000 ms after onCreate only while setup is unfinished.
     */
    private Runnable resetPagerTask = new ResetPagerRunnable(this);
    /*
    * Это пейджер окна
    * */

    static ViewPager viewPager2;
    static PagerTabStrip tabStrip;
    AppPreferences prefs;
    ActionBar actionBar;
    ConfigPagerAdapter pagerAdapter;
    /**
     * 0 for the main app, 1 or 2 for a widget, read from the "typeParent" extra with 0 as default.
     */
    int typeParent;
    private Locale locale;

    /**
     * Used on OK as an index into CalendarMediaUtils.MAX_SIZES, so it must stay inside that
     * array's range.
     */
    int countBabyPreg = 1;
    boolean incToday;
    /**
     * Defaults of 28 and 14 days give a zero offset in the birth date formula; onCreate replaces
     * them from preferences or saved state.
     */
    int avCycLen2 = 28;
    int lenLutPh2 = 14;


    /**
     * Unsaved edits show ConfirmDialogFragment, whose confirmation arrives in onConfirm; without
     * edits the activity closes at once with RESULT_OK.
     */
    @Override
    public final void requestClose() {
        if (changesTerm) {
            ConfirmDialogFragment newFragment = new ConfirmDialogFragment();
            newFragment.show(getSupportFragmentManager(), "dialogConfigClose");
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        incToday = flag;
        changesTerm = true;
        // The date page may be absent; when present it receives the flag so its display follows
        // the switch.
        if (pageController != null) {
            pageController.setIncToday(incToday);
        }
    }

    @Override
    public final void onIndexChanged(int position) {
        countBabyPreg = position;

        changesTerm = true;
    }


    /**
     * The stored values feed the offset formula used on OK.
     */
    @Override
    public final void onRangeChanged(int valueType, int value) {
        // valueType 0 carries the average cycle length and 1 carries the luteal phase length. Any
        // other value stores nothing, but still marks the term changed and is forwarded to the
        // page.
        if (valueType == 0) {
            avCycLen2 = value;
        } else if (valueType == 1) {
            lenLutPh2 = value;
        }

        changesTerm = true;
        if (pageController != null) {
            pageController.setCycleValue(valueType, value);
        }
    }


    @Override
    public final void onPageChange(int year, int month, int day, int days_diff, int numweek) {
        // month is zero-based here, as in Calendar. The date strings built from it add 1.
        this.year = year;
        this.month = month;
        dayOfMonth = day;
        // Kept for the range check made when OK is pressed.
        curDays = days_diff;
        changesTerm = true;
        numWeek2 = numweek;
    }

    /**
     * Does not set changesTerm, so a week change alone never triggers the close confirmation.
     */
    @Override
    public final void onWeekChange(int numweek) {
        numWeek2 = numweek;
    }

    /**
     * Relays a number-picker result to the cycle settings fragment; the value is dropped while
     * that fragment is not registered.
     */
    @Override
    public final void onValuePicked(int valuePicker1, int value) {
        if (changeNotifier != null) {
            changeNotifier.updateValue(valuePicker1, value);
        }
    }

    /**
     * Confirmed close; RESULT_OK is set only when existing data was being edited, otherwise the
     * caller gets the default cancelled result.
     */
    @Override
    public final void onConfirm() {
        if (!update) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns from a settings or widget preferences screen, code 3 from
        // StartDialog.
        switch (requestCode) {
            case 1:
                switch (typeParent) {
                    case 0:
                        int th1 = AppPreferences.getThemeApp();
                        int lang1 = AppPreferences.getLangApp();
                        int style1 = AppPreferences.getStyleB();

                        // Any change of theme, language or button style relaunches this activity's
                        // own intent with FLAG_ACTIVITY_CLEAR_TOP so the new values are applied in
                        // onCreate.
                        if (th1 != themeIndex || lang1 != langIndex || style1 != styleB) {
                            //текущая тема и полученная тема после выхода из настроек не одинаковая, значит нужно пересоздаться
                            Intent intent = getIntent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        themeIndex = th1;
                        langIndex = lang1;
                        styleB = style1;
                        prefs.saveBoolean(AppPreferences.keyUpdate, Boolean.TRUE);
                        // An unaccepted policy shows the start dialog again.
                        if (startCount <= 0) {
                            Intent intent1 = new Intent(getApplicationContext(), StartDialog.class);
                            startActivityForResult(intent1, 3);
                        }
                        break;
                    case 2:
                    case 1:

                        // Reloads the widget's stored model; nothing below runs when no model was
                        // saved.
                        WidgetParams model;
                        if (typeParent == 1) {
                            model = PregWidgetModel.loadData(this, appWidgetId);
                        } else {
                            model = PregMiniWidgetModel.loadData(this, appWidgetId);
                        }
                        if (model != null) {
                            enModeSetting = model.isEnMode();

                            int th = WidgetParams.getThemeApp();

                            int lang = WidgetParams.getLangApp();
                            int style = WidgetParams.getIconWidget();
                            // For a newly added widget, a language change first refreshes all
                            // widgets, and the activity then closes because setup is complete.
                            if (!update) {
                                if (lang != langIndex) {
                                    updateAllWidgetsForDate(this, getDateString(), prTerm, countBabyPreg, incToday, avCycLen2, lenLutPh2);
                                }

                                finish();
                            }
                            langIndex = lang;
                            themeIndex = th;
                            widgetIcon = style;


                        }
                        break;
                }
                break;
            case 3:
                //возвращаемся с диалогового окна при запуске
                if (resultCode != RESULT_OK) finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        requestClose();
    }

    /**
     * Theme and locale must be applied before super.onCreate and setContentView so the inflated
     * layout uses them, which is why all the preference reading comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset so a widget without finished setup and without a model falls back to theme 0 and
        // default language.
        themeIndex = 0;
        langIndex = 0;

        Bundle extras = getIntent().getExtras();
        typeParent = extras.getInt("typeParent", 0);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Default start date is today in day/month/year form with the month made one-based, so day
        // 5 of zero-based month 2 gives "5/3/" followed by the year.
        String preg_date = dayOfMonth + "/" + (month + 1) + "/" + year;

        switch (typeParent) {
            case 0:
                //главное активити

                prefs = new AppPreferences(getSharedPreferences("main_gpreg",
                        Context.MODE_PRIVATE));

                themeIndex = AppPreferences.getThemeApp();
                langIndex = AppPreferences.getLangApp();
                prTerm = 0;

                update = AppPreferences.getUpdate();
                // Stored date and baby count replace the defaults only when data was saved before.
                if (update) {
                    preg_date = AppPreferences.getPrDate();
                    countBabyPreg = AppPreferences.getCountB();
                }
                enModeSetting = AppPreferences.getEnMode();
                styleB = AppPreferences.getStyleB();
                incToday = AppPreferences.getIncToday();
                avCycLen2 = AppPreferences.getAvCycLen();
                lenLutPh2 = AppPreferences.getLenLutPh();
                boolean setupDone = AppPreferences.getAppB25();
                // With setup unfinished, closing must always ask for confirmation.
                if (!setupDone) {
                    changesTerm = true;
                }
                break;
            case 1:
            case 2:

                //виджет
                if (extras != null) {
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    update = extras.getBoolean("update", false);
                }

                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish();
                    break;
                }

                if (typeParent == 1) {
                    widgetModel = PregWidgetModel.loadData(this, appWidgetId);
                } else {
                    widgetModel = PregMiniWidgetModel.loadData(this, appWidgetId);
                }
                AppPreferences prefs1 = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
                setupDone = AppPreferences.getAppB25();
                // After setup, the app-wide values seed the widget screen; a stored widget model
                // below then overrides date, mode, theme and icon.
                if (setupDone) {
                    themeIndex = AppPreferences.getThemeApp();
                    langIndex = AppPreferences.getLangApp();
                    prTerm = 0;
                    preg_date = AppPreferences.getPrDate();
                    countBabyPreg = AppPreferences.getCountB();
                    enModeSetting = AppPreferences.getEnMode();
                    widgetIcon = prefs1.iconWidget;
                    styleB = AppPreferences.getStyleB();
                    incToday = AppPreferences.getIncToday();
                    avCycLen2 = AppPreferences.getAvCycLen();
                    lenLutPh2 = AppPreferences.getLenLutPh();
                }
                // No stored model means a new widget, treated as already changed.
                if (widgetModel == null) {
                    changesTerm = true;

                } else {
                    themeIndex = WidgetParams.getThemeApp();
                    prTerm = 0;

                    preg_date = widgetModel.getPrDate();
                    enModeSetting = widgetModel.isEnMode();
                    widgetIcon = WidgetParams.getIconWidget();
                }
                break;
        }
        // Indexes outside 0 to 4 leave the theme from the manifest.
        switch (themeIndex) {
            case 0:
                setTheme(R.style.FormulaAppT1);
                break;
            case 1:
                setTheme(R.style.FormulaAppT3);
                break;
            case 2:
                setTheme(R.style.FormulaAppT2);
                break;
            case 3:
                setTheme(R.style.FormulaAppT4);
                break;
            case 4:
                setTheme(R.style.FormulaAppT5);
                break;
        }
        String lang_str = "default";
        // Index 0 keeps the system language and 1 to 3 pick values_lang at index minus one, so
        // langIndex 2 reads values_lang[1]; any other index leaves "default".
        if (langIndex >= 0) {

            if (langIndex == 0) {
                lang_str = "default";
            } else if (langIndex < 4) {
                lang_str = getApplicationContext().getResources().getStringArray(R.array.values_lang)[langIndex - 1];
            }

            if (!lang_str.equals("default")) {
                locale = new Locale(lang_str);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updating the base context's resources before setContentView makes the layout and
                // strings load in the chosen language.
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configpreg_main);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.config_tools);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);

        Resources res = getApplicationContext().getResources();
        actionBar.setTitle(res.getString(R.string.preg_str3));

        // обеспечиваем пейджер вкладок нашим адаптером
        pagerAdapter = new ConfigPagerAdapter(this, getSupportFragmentManager());

        viewPager2 = (ViewPager) findViewById(R.id.view_pager);
        viewPager2.setAdapter(pagerAdapter);
        // интеграция со вкладками
        tabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
        prefs = new AppPreferences(getSharedPreferences("main_gpreg",
                Context.MODE_PRIVATE));
        boolean setupDone = AppPreferences.getAppB25();
        // Until setup is complete, open on the second tab and schedule resetPagerTask after 3000
        // ms.
        if (!setupDone) {
            // Until setup is done, the activity opens on the second tab.
            viewPager2.setCurrentItem(1);
            Handler waitHandler = new Handler();
            waitHandler.postDelayed(resetPagerTask, 3000);
        }
        errorMessage = res.getString(R.string.preg_error1);
        // Read before the StartDialog check below so a recreated activity does not launch the
        // dialog again.
        if (savedInstanceState != null) showStartDialog = savedInstanceState.getBoolean("show_start_dialog");

        startCount = AppPreferences.getAppPolicy();
        if (startCount <= 0 && !showStartDialog) {
            showStartDialog = true;
            Intent intent1 = new Intent(getApplicationContext(), StartDialog.class);
            startActivityForResult(intent1, 3);
        }


        Date resdate;
        try {
            // A parse failure ends onCreate here, so neither the parsed date nor the saved state
            // below is applied and today's date stays in the fields.
            resdate = CalendarMediaUtils.parseDate(preg_date);
        } catch (Exception e) {
            return;
        }
        if(resdate!=null) {

            // The parsed start date replaces today's year, month and day.
            c.setTime(resdate);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            preg_date = dayOfMonth + "/" + (month + 1) + "/" + year;
        }
        // Saved values override those from preferences; the other keys are read only when
        // "num_week" was saved, while changes_term is read whenever a saved state exists.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("num_week")) {
                numWeek2 = savedInstanceState.getInt("num_week");
                if (savedInstanceState.containsKey("num_day_of_week")) {
                    numDayOfWeek = savedInstanceState.getInt("num_day_of_week");
                }
                if (savedInstanceState.containsKey("mYear")) {
                    year = savedInstanceState.getInt("mYear", year);
                    month = savedInstanceState.getInt("mMonth", month);
                    dayOfMonth = savedInstanceState.getInt("mDay", dayOfMonth);
                }
                if (savedInstanceState.containsKey("countBabyPreg")) {
                    countBabyPreg = savedInstanceState.getInt("countBabyPreg");
                }
                if (savedInstanceState.containsKey("incToday")) {
                    incToday = savedInstanceState.getBoolean("incToday");
                }
                if (savedInstanceState.containsKey("avCycLen")) {
                    avCycLen2 = savedInstanceState.getInt("avCycLen");
                }
                if (savedInstanceState.containsKey("lenLutPh")) {
                    lenLutPh2 = savedInstanceState.getInt("lenLutPh");
                }
            }

            changesTerm = savedInstanceState.getBoolean("changes_term");


        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                requestClose();
                return true;
            case R.id.ok_config:
                //Заносим в настройки
                if (curDays > 294) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            errorMessage, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    String prDate = getDateString();

                    prTerm = numWeek2;

                    Calendar birthDate = new GregorianCalendar(year, month, dayOfMonth);
                    // Offset is lenLutPh2 - 14 - (avCycLen2 - 28): cycle 30 and luteal phase 14
                    // give -2, so two days are added to MAX_SIZES[countBabyPreg]; a longer luteal
                    // phase moves the date earlier.
                    int offs_d = lenLutPh2 - 14 - (avCycLen2 - 28);
                    birthDate.add(Calendar.DAY_OF_MONTH, CalendarMediaUtils.MAX_SIZES[countBabyPreg] - offs_d);
                    // Formatted in the short date style of the default locale, which onCreate may
                    // have changed.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    String dateResult = df.format(birthDate.getTime());

                    // Marks setup as done, so later launches neither force the second tab nor
                    // start with changesTerm set.
                    prefs.saveBoolean(AppPreferences.keyAppB25, Boolean.TRUE);
                    prefs.saveBoolean(AppPreferences.keyUpdate, Boolean.TRUE);
                    prefs.saveString(AppPreferences.keyPrDate, prDate);
                    prefs.saveString(AppPreferences.keyBrDate, dateResult);
                    prefs.saveInt(AppPreferences.keyPrTerm, prTerm);
                    prefs.saveInt(AppPreferences.keyCountB, countBabyPreg);
                    prefs.saveBoolean(AppPreferences.keyIncToday, incToday);
                    prefs.saveInt(AppPreferences.keyAvCycLen, avCycLen2);
                    prefs.saveInt(AppPreferences.keyLenLutPh, lenLutPh2);

                    updateAllWidgetsForDate(this, prDate, prTerm, countBabyPreg, incToday, avCycLen2, lenLutPh2);
                    // The main app simply closes with RESULT_OK after saving.
                    if (typeParent == 0) {


                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {


                            Context context = ConfigPregActivity.this;
                            int th = themeIndex;
                            // The configured widget is redrawn at once, through updateAppWidgets
                            // for typeParent 1 and updateMiniWidgets for 2.
                            if (typeParent == 1) {
                                updateAppWidgets(context, appWidgetId, prDate, false, prTerm, enModeSetting, 0, th, langIndex, widgetIcon, countBabyPreg, styleB, incToday, avCycLen2, lenLutPh2);
                            } else {
                                updateMiniWidgets(context, appWidgetId, prDate, false, prTerm, enModeSetting, 1, th, langIndex, widgetIcon, countBabyPreg, styleB, incToday, avCycLen2, lenLutPh2);
                            }

                            updateAllWidgetsForDate(this, prDate, prTerm, countBabyPreg, incToday, avCycLen2, lenLutPh2);
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            // Returning RESULT_OK with EXTRA_APPWIDGET_ID is how the widget host
                            // learns that configuration succeeded.
                            setResult(RESULT_OK, resultValue);
                            Intent intent;
                            // A new widget next opens its preferences screen under request code 1;
                            // the data Uri carries the widget id, for id 7 the package name plus
                            // "://widget/id/7", which keeps intents for different widgets
                            // distinct.
                            if (!update) {
                                intent = new Intent(this, PreferencesMiniActivity.class);
                                if (typeParent == 1) {
                                    intent = new Intent(this, PreferencesActivity.class);
                                }
                                intent.putExtra("update", false);
                                intent.setData(Uri.withAppendedPath(
                                        Uri.parse(getPackageName() + "://widget/id/"),
                                        String.valueOf(appWidgetId)));
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                startActivityForResult(intent, 1);

                            } else {
                                finish();
                            }
                        }
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and overrides what it set; missing keys read as 0 or false, except
     * countBabyPreg, year, month and day, which keep their current values.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            numWeek2 = savedInstanceState.getInt("num_week");
            numDayOfWeek = savedInstanceState.getInt("num_day_of_week");
            year = savedInstanceState.getInt("mYear", year);
            month = savedInstanceState.getInt("mMonth", month);
            dayOfMonth = savedInstanceState.getInt("mDay", dayOfMonth);

            changesTerm = savedInstanceState.getBoolean("changes_term");
            showStartDialog = savedInstanceState.getBoolean("show_start_dialog");
            countBabyPreg = savedInstanceState.getInt("countBabyPreg", countBabyPreg);
            incToday = savedInstanceState.getBoolean("incToday");
            avCycLen2 = savedInstanceState.getInt("avCycLen");
            lenLutPh2 = savedInstanceState.getInt("lenLutPh");


        } catch (Exception e) {
            // restoring the saved state is best-effort
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("num_week", numWeek2);
            outState.putInt("num_day_of_week", numDayOfWeek);
            outState.putInt("mYear", year);
            outState.putInt("mMonth", month);
            outState.putInt("mDay", dayOfMonth);
            outState.putBoolean("changes_term", changesTerm);
            outState.putBoolean("show_start_dialog", showStartDialog);
            outState.putInt("countBabyPreg", countBabyPreg);
            outState.putBoolean("incToday", incToday);
            outState.putInt("avCycLen", avCycLen2);
            outState.putInt("lenLutPh", lenLutPh2);

        } catch (Exception e) {
            // saving the state is best-effort
        }

    }


}
