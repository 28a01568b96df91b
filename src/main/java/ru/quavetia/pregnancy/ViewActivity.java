/*
 * Shows one home-screen widget's pregnancy data as a tabbed pager with a navigation drawer and
 * week controls. onCreate takes the widget id from the launch intent and finishes at once if no
 * widget model loads. Otherwise it applies the stored theme and language, computes the current
 * week with computeWeek and builds four or five fragments that share one argument bundle. The
 * previous/next buttons, the jump button and the slider change numWeek and call the inherited
 * setWeek to push it to the pages. Results from settings, configuration, privacy and note screens
 * return through onActivityResult. onPause stores the viewed week so that the next computeWeek,
 * reached from onResumeFragments, restores it instead of jumping to the current week.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.bellysize.BellySizeActivity;
import ru.quavetia.pregnancy.bloodpress.BloodPressActivity;
import ru.quavetia.pregnancy.counter.CounterActivity;
import ru.quavetia.pregnancy.counterstir.CSActivity;
import ru.quavetia.pregnancy.listtohospital.ListTHActivity;
import ru.quavetia.pregnancy.notes.NoteRecord;
import ru.quavetia.pregnancy.notes.NotesFragment;
import ru.quavetia.pregnancy.notes.RecordUpdateListener;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.ConfirmListener2;
import ru.quavetia.pregnancy.utils.FABBehavior;
import ru.quavetia.pregnancy.utils.FragmentsPagerAdapter;
import ru.quavetia.pregnancy.utils.MySeekBar;
import ru.quavetia.pregnancy.utils.MyViewPager;
import ru.quavetia.pregnancy.wdata.ControlWeightActivity;
import ru.quavetia.pregnancy.wdata.GetWomanDataActivity;

/**
 * Main screen: a tabbed pager of week content, a navigation drawer and week controls (slider,
 * previous/next buttons, and a button that jumps back to the current week). numWeek is the week
 * being viewed; itsWeek is the current week, or 43 once onConfirm has stored that marker.
 */
public class ViewActivity extends AddFuncClass implements ViewPager.OnPageChangeListener,
        NavigationView.OnNavigationItemSelectedListener, RecordUpdateListener, ConfirmListener2 {
    private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    boolean dateSetFlag;

    int iconSize;
    int halfIconSize;
    LinearLayout weekLayout;
    LinearLayout navLayout;
    LinearLayout fabPanel;
    /**
     * Static, so every instance shares it. onCreate sets it from the launch intent, and
     * onActivityResult, onResumeFragments and the preference and configuration launchers use it to
     * reload the widget model.
     */
    public static int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    int widgetKind;
    FloatingActionButton fab;
    int themeApp;
    int langApp;
    int layoutVariant;
    int widgetStyle;
    /**
     * Set by onPause and onRestoreInstanceState together with savedWeek. computeWeek reads it
     * once, puts savedWeek into numWeek and clears it, so the page the user was viewing survives a
     * pause or a recreation.
     */
    boolean pendingWeekRestore;
    int savedWeek;
    MySeekBar weekSeekBar;
    TextView weekLabel2;
    private Handler handler;
    ActionBar actionBar;
    AdView adView;
    boolean privacyShown;
    /**
     * Position and record last reported through onItemChanged. Request codes 10 and 12 in
     * onActivityResult rewrite that note. Being static, the values are shared by every instance of
     * this activity.
     */
    static int noteIndex = 0;
    static NoteRecord noteStore = null;
    String titleText;

    private String language;
    private Locale locale;

    Button prevButton;
    Button nextButton;
    Button itsWeekButton;
    int webvBackground;
    AppCompatActivity activity;
    boolean dateSet;
    /**
     * Upper bound for the slider and the limit for the next button. Once numWeek exceeds 41, which
     * means week 42 or the marker 43, the next button is disabled and its label cleared.
     */
    final int maxWeek = 41;
    Context appContext2;
    Resources resources;
    /**
     * Set to true, and the matching preference saved, when the weight screen is opened from the
     * drawer.
     */
    boolean dataChanged;
    boolean initialized = true;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private Runnable adLoadTask;
    private Runnable closeDrawerTask;
    View.OnClickListener fabClickListener;
    String[] tabTitles;
    AppPreferences prefs;
    int pendingCount = 0;

    public ViewActivity() {
        dateSet = false;
        privacyShown = false;
        // These tasks run later: adLoadTask is posted 5 s after onCreate and closeDrawerTask 4.5 s
        // after the drawer is opened for an old stored version.
        adLoadTask = new ViewActivityAdLoader(this);
        closeDrawerTask = new ViewActivityCloseDrawerTask(this);
        // These two listeners are attached to the slider and the floating button in onCreate.
        seekListener = new ViewActivityWeekSeekBarListener(this);
        fabClickListener = new ViewActivityAddRecordClickListener(this);
    }

    /**
     * Recomputes the week through computeWeek and then syncs the slider, the jump button and the
     * previous/next labels with numWeek. It returns computeWeek's flag so the caller can decide
     * whether the pages need refreshing. Example: numWeek 7 and itsWeek 9 give slider progress 6,
     * a visible "9 " jump button, "< 6" and "8 >".
     */
    private boolean updateWeekViews(PregWidgetModel widgetModel) {
        boolean weekChanged = computeWeek(widgetModel);
        // The ended-pregnancy marker hides the whole week row, because there is no current week to
        // move around.
        if (itsWeek == 43) {
            weekLayout.setVisibility(View.GONE);
        }
        // Slider progress is zero-based relative to the week, so week 1 maps to progress 0 and
        // week 42 to 41.
        weekSeekBar.setProgress(numWeek - 1);

        itsWeekButton.setText(String.valueOf(itsWeek) + " ");
        if (numWeek != itsWeek) {
            itsWeekButton.setVisibility(View.VISIBLE);
        } else {
            itsWeekButton.setVisibility(View.GONE);
        }
        // Week 1 has no previous week, so the button is disabled and shows no text.
        if (numWeek < 2) {
            prevButton.setEnabled(false);
            prevButton.setText("");
        } else {
            prevButton.setEnabled(true);
            prevButton.setText("< " + (numWeek - 1));
        }

        // Example: at week 41 the label reads "42 >". At week 42 the button is disabled and empty.
        if (numWeek > maxWeek) {
            nextButton.setEnabled(false);
            nextButton.setText("");
        } else {
            nextButton.setEnabled(true);
            nextButton.setText((numWeek + 1) + " >");
        }
        return weekChanged;
    }

    /**
     * Reads the cycle settings, turns the time elapsed since the widget's start date into a
     * pregnancy day and derives dayOfWeek, fullWeeks and numWeek from it. It then applies a stored
     * end marker and any pending restore. It returns true when the day count differs from the
     * previous call or when a restore moves numWeek. The start date is parsed by the model, and
     * the elapsed time is passed in milliseconds.
     */
    private boolean computeWeek(PregWidgetModel widgetModel) {
        includeToday = AppPreferences.getIncToday();
        averageCycleLength = AppPreferences.getAvCycLen();
        lutealPhaseLength = AppPreferences.getLenLutPh();
        dueDate = AppPreferences.getBrDate();
        new StringBuilder("sBirD=").append(dueDate);

        Date startDate = widgetModel.parsePrDate();
        // With no parsable start date, now is used instead, so the elapsed time is 0 and the day
        // is clamped to 1 below.
        if (startDate == null) startDate = new GregorianCalendar().getTime();
        String d1 = DateUtils.formatDateTime(appContext2, startDate.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH);
        new StringBuilder("d1 = ").append(d1);

        Date now = new GregorianCalendar().getTime();
        String d2 = DateUtils.formatDateTime(appContext2, now.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH);
        new StringBuilder("d2 = ").append(d2);

        boolean weekChanged = true;
        // pregnancyDay holds the day count from the previous call; comparing against it is
        // how a new day is detected.
        int pregDays = CalendarMediaUtils.getPregnancyDay(now.getTime() - startDate.getTime(), includeToday, averageCycleLength, lutealPhaseLength);
        if (pregDays != pregnancyDay) {
            weekChanged = true;
        } else {
            weekChanged = false;
        }
        pregnancyDay = pregDays;
        // A zero or negative day, for a start date today or in the future, is clamped to day 1.
        // Day 1 gives dayOfWeek 1, fullWeeks 0 and numWeek 1.
        if (pregnancyDay <= 0) {
            pregnancyDay = 1;
        }
        // dayOfWeek is the day within the week (0..6) and fullWeeks the completed weeks. Example: day
        // 45 gives dayOfWeek 3, fullWeeks 6, numWeek 7.
        dayOfWeek = pregnancyDay % 7;
        fullWeeks = (pregnancyDay - dayOfWeek) / 7;
        numWeek = fullWeeks + 1;
        // Caps the viewed week at 42. Example: day 300 gives dayOfWeek 6, fullWeeks 42 and numWeek
        // 43, which becomes 42.
        if (numWeek > 42) {
            numWeek = 42;
        }

        // Preferences are reloaded before the term and baby count are read, because other screens
        // may have saved new values since the last call.
        prefs.loadPreferences();
        itsWeek = AppPreferences.getPrTerm();
        babyCount = AppPreferences.getCountB();
        new StringBuilder("countBabyPreg=").append(babyCount);
        // A stored term of 43 overrides the computed week. Otherwise itsWeek becomes the current
        // week, which the jump button and some screens use.
        if (itsWeek == 43) {
            numWeek = 43;
        } else {
            itsWeek = numWeek;
        }
        // Reports the current week, or 43, to analytics as a user property on every recomputation.
        analytics.setUserProperty("num_week", String.valueOf(itsWeek));

        // Consumed only once. weekChanged is forced true when the restored week differs, so
        // onResumeFragments calls setWeek and the pages follow the restored week.
        if (pendingWeekRestore) {
            if (numWeek != savedWeek) {
                weekChanged = true;
            }
            numWeek = savedWeek;
            pendingWeekRestore = false;
        }
        return weekChanged;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Dispatches a drawer item to its screen or action. The returned flag tells the navigation
        // view whether to mark the item as selected. The drawer is closed afterwards in every
        // case.
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.prefactivity:
                openPreferences();
                break;
            case R.id.cwd:
                // A stored type of 0 opens the data-entry screen. Any other value opens the
                // weight-control screen. Both receive the same extras.
                int typeCW = AppPreferences.getTypeCw();
                Class prefClass = (typeCW == 0) ? GetWomanDataActivity.class :
                        ControlWeightActivity.class;
                Intent intc = new Intent(getApplicationContext(), prefClass);
                intc.putExtra("theme_app", themeApp);
                intc.putExtra("num_week", numWeek);
                intc.putExtra("setdatagr", true);
                intc.putExtra("show_interest_ad", showInterstitialAd);
                intc.putExtra("freq_interest_ad", interstitialAdFrequency);
                intc.putExtra("en_mode", englishMode);
                startActivity(intc);
                // The flag is saved as soon as the screen is launched, without waiting for it to
                // return.
                prefs.saveBoolean(AppPreferences.keySetDataGr, true);
                dataChanged = true;
                break;
            case R.id.bwd:
                Intent intb = new Intent(getApplicationContext(), BellySizeActivity.class);
                intb.putExtra("theme_app", themeApp);
                intb.putExtra("num_week", numWeek);
                intb.putExtra("enmode", englishMode);
                intb.putExtra("show_interest_ad", showInterstitialAd);
                intb.putExtra("freq_interest_ad", interstitialAdFrequency);
                startActivity(intb);
                break;
            case R.id.bpd:
                Intent intbp = new Intent(getApplicationContext(), BloodPressActivity.class);
                intbp.putExtra("theme_app", themeApp);
                // The blood-pressure screen receives the current week, itsWeek, while the weight
                // and belly screens receive the viewed week, numWeek.
                intbp.putExtra("num_week", itsWeek);
                intbp.putExtra("show_interest_ad", showInterstitialAd);
                intbp.putExtra("freq_interest_ad", interstitialAdFrequency);
                startActivity(intbp);
                break;
            case R.id.fetald:
                Intent intfh = new Intent(getApplicationContext(), CounterActivity.class);
                intfh.putExtra("theme_app", themeApp);
                intfh.putExtra("lang_app", langApp);
                startActivity(intfh);
                break;
            case R.id.cs:
                Intent intcst = new Intent(getApplicationContext(), CSActivity.class);
                intcst.putExtra("theme_app", themeApp);
                intcst.putExtra("lang_app", langApp);
                startActivity(intcst);
                break;
            case R.id.lth:
                Intent intlth = new Intent(getApplicationContext(), ListTHActivity.class);
                intlth.putExtra("theme_app", themeApp);
                intlth.putExtra("lang_app", langApp);
                startActivity(intlth);
                // this item is not reported as selected
                handled = false;
                break;
            case R.id.showpolicy:
                // The privacy-policy entry and the rate entry both pass the activity itself,
                // because they need an activity context.
                CalendarMediaUtils.showConfirmDialog(activity);
                break;
            case R.id.nav_aeservwid:
                openSplash();
                break;
            case R.id.rate:
                CalendarMediaUtils.openInPlayStore(activity);
                break;
            case R.id.nav_configpreg:
                openConfigPreg();
                break;
            case R.id.nav_endpreg:
                openEndWidget();
                break;
            default:
                handled = false;
                break;
        }
        // Runs after every branch, including the default one, so any tap closes the drawer.
        drawerLayout.closeDrawer(Gravity.START);
        return handled;
    }

    @Override
    public final void onItemChanged(int pos, NoteRecord rec) {
        // Called by the notes list when a record is opened. It keeps the position and record so a
        // later result can update the same note.
        noteIndex = pos;
        noteStore = rec;
    }

    @Override
    public final void onConfirm() {
        numWeek = 43;
        itsWeek = 43;
        prefs.saveInt(AppPreferences.keyPrTerm, 43);
        updateAllWidgetsForWeek(this, 43, includeToday, averageCycleLength, lutealPhaseLength);
        weekLayout.setVisibility(View.GONE);
        itsWeekButton.setVisibility(View.GONE);
        setWeek();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a language is stored, its locale is made the default again and written into the
        // base context's resources, so a system configuration change does not switch the text
        // back.
        if (language != null) {
            new StringBuilder("onConfigurationChanged lang=").append(language);
            locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        new StringBuilder("onActivityResult: requestCode=").append(requestCode).append(", resultCode=").append(resultCode);
        // Only the low 16 bits are compared. Results for requests started from fragments, whose
        // codes carry extra bits above these, therefore reach the same cases as the codes used
        // here.
        int idCode = requestCode & 0xFFFF;
        PregWidgetModel widgetModel = PregWidgetModel.load(this, widgetId);
        // Without a widget model every result is ignored, including the privacy result (code 6).
        if (null == widgetModel) {
            return;
        }
        switch (idCode) {
            // Code 1 comes from openPreferences. It reloads the widget's display settings and the
            // stored preferences, redraws the widget and then falls into the week refresh of code
            // 2.
            case 1:
                englishMode = widgetModel.isEnMode();
                int oldThemeApp = themeApp;
                int oldLangApp = langApp;
                int oldStyle = layoutVariant;
                themeApp = PregWidgetModel.getThemeApp();
                langApp = PregWidgetModel.getLangApp();
                widgetStyle = PregWidgetModel.getIconWidget();
                layoutVariant = PregWidgetModel.getStyleB();
                // Theme, language, layout and the notes tab are applied only in onCreate. A change
                // to any of them shows a long, centred toast instead of altering the current
                // screen.
                if (themeApp != oldThemeApp || langApp != oldLangApp || layoutVariant != oldStyle || showNotes != AppPreferences.getShowNotes()) {
                    String resinfo = resources.getString(2131689667);
                    Toast toast = Toast.makeText(getApplicationContext(), resinfo, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                new StringBuilder("enmode=").append(englishMode);
                prefs.loadPreferences();
                webvBackground = AppPreferences.getWebVb();
                webViewBackground = webvBackground;
                firstDayCode = AppPreferences.getFdc();
                calendarId = AppPreferences.getCalId();
                babyCount = AppPreferences.getCountB();
                includeToday = AppPreferences.getIncToday();
                averageCycleLength = AppPreferences.getAvCycLen();
                lutealPhaseLength = AppPreferences.getLenLutPh();
                // Redraws this widget with the settings just reloaded, so the home screen matches
                // before the week views refresh.
                updateAppWidgets(this, widgetId, widgetModel.prDate, widgetModel.isPrMode(), widgetModel.getWeekValue(), englishMode, widgetKind, themeApp, langApp, widgetStyle, babyCount, layoutVariant, includeToday, averageCycleLength, lutealPhaseLength);
                // fall through: the week views are refreshed as well
            case 2:
                // Code 2 comes from openConfigPreg. Only an OK result recomputes the weeks.
                if (resultCode == Activity.RESULT_OK) {
                    // Cleared because onPause ran when the child screen opened. Without this,
                    // computeWeek would restore the old viewed week instead of adopting the new
                    // configuration.
                    pendingWeekRestore = false;
                    updateWeekViews(widgetModel);
                    // Making numWeek differ from itsWeek forces butItsClick below to act, so the
                    // views move to the current week.
                    numWeek = itsWeek + 1;
                    new StringBuilder("its_week=").append(itsWeek);
                    if (itsWeek != 43) {
                        weekLayout.setVisibility(View.VISIBLE);
                    }
                    // The mark and the secondary progress show the current week on the slider.
                    weekSeekBar.setMarkValue(itsWeek);
                    weekSeekBar.setSecondaryProgress(itsWeek - 1);
                    butItsClick(itsWeekButton);
                }
                break;
            case 3:
                // Code 3 carries a BMI value. It is applied only when pager index 2, the
                // PregnancyWeekFragment2 page, is showing.
                if (resultCode == Activity.RESULT_OK && viewPager.getCurrentItem() == 2 && intent != null) {
                    int iBMI = intent.getIntExtra("iBMI", 0);
                    new StringBuilder("num_week=").append(numWeek);
                    PregnancyWeekFragment2.updateBmi(numWeek, iBMI);
                }
                break;
            case 6:
                // Code 6 is the privacy screen. The activity stays open only on an OK result with
                // a positive "policy" extra. A cancel or a zero value closes it.
                if (resultCode == Activity.RESULT_OK) {
                    int result = intent.getIntExtra("policy", 0);
                    if (result <= 0) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 10:
                // A note changed on its detail screen (FullInfoItem) comes back with updateItem and
                // rewrites the note last reported through onItemChanged.
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getBooleanExtra("updateItem", false) && notesStorage != null && noteStore != null) {
                    String text = intent.getStringExtra("mtext");
                    String media = intent.getStringExtra("mmedia");
                    NotesFragment.updateItem(noteIndex, noteStore, CalendarMediaUtils.parseMediaCode(text, media),
                            intent.getStringExtra("mtitle"), intent.getLongExtra("mdate", 0L), text, media,
                            intent.getFloatExtra("mweight", -1.0F), intent.getIntExtra("mgrowth", -1));
                }
                break;
            case 12:
                // Code 12 returns an edited record. A mode of 0 adds it as a new note. Any other
                // mode rewrites the note remembered through onItemChanged. Both paths require the
                // notes fragment to exist.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    long id = intent.getLongExtra("mid", 0);
                    String title = intent.getStringExtra("mtitle");
                    long date = intent.getLongExtra("mdate", 0);
                    String text = intent.getStringExtra("mtext");
                    String media = intent.getStringExtra("mmedia");
                    int mode = intent.getIntExtra("mmode", 0);
                    // The media code is worked out from the text and media strings, and both paths
                    // use it.
                    int mediaCode = CalendarMediaUtils.parseMediaCode(text, media);
                    float weight = intent.getFloatExtra("mweight", -1);
                    int growth = intent.getIntExtra("mgrowth", -1);
                    new StringBuilder("ACT_ADD_RECORD: ").append(mode).append(",").append(mediaCode).append(",").append(id).append(",").append(title).append(",").append(date).append(",").append(text).append(",").append(media).append(",").append(weight).append(",").append(growth);
                    if (mode == 0) {
                        if (notesStorage != null) {
                            notesStorage.addItem(mediaCode, id, title, date, text, media, weight, growth);
                        }
                    } else {
                        if (notesStorage != null && noteStore != null) {
                            NotesFragment.updateItem(noteIndex, noteStore, mediaCode, title, date, text, media, weight, growth);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle instance) {
        Intent intent = getIntent();
        PregWidgetModel widgetModel = null;
        if (intent != null) {
            Bundle curExtra = intent.getExtras();
            if (null != curExtra) {
                // A missing extra reads as 0, the same value as INVALID_APPWIDGET_ID, so no model
                // is loaded and the screen closes below.
                widgetId = curExtra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    widgetModel = PregWidgetModel.load(this, widgetId);
                    if (null == widgetModel) {
                        new StringBuilder("No widget model found for:").append(widgetId);
                        super.onCreate(instance);
                        finish();
                        return;
                    }
                }
            }
        }
        // Launching without extras also ends here. super.onCreate is still called before finish,
        // as every activity must call it.
        if (widgetModel == null) {
            super.onCreate(instance);
            finish();
            return;
        }
        themeApp = PregWidgetModel.getThemeApp();
        new StringBuilder("theme_activ=").append(themeApp);
        int layoutResId = R.layout.activity_view_holo;
        // Theme codes 0 to 4 select a style. Any other value keeps the theme declared for the
        // activity.
        switch (themeApp) {
            case 0:
                setTheme(R.style.AppThemeWhite);
                break;
            case 1:
                setTheme(R.style.AppThemeLilac);
                break;
            case 2:
                setTheme(R.style.AppThemeGray);
                break;
            case 3:
                setTheme(R.style.AppThemePink);
                break;
            case 4:
                setTheme(R.style.AppThemeGreen);
                break;
        }
        // Wraps the private preferences file. The static AppPreferences getters used from here on
        // are read after it is constructed.
        prefs = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));
        langApp = AppPreferences.getLangApp();
        layoutVariant = PregWidgetModel.getStyleB();
        if (layoutVariant == 1) {
            layoutResId = R.layout.activity_view_b;
        }
        String lang = "default";
        // Language 0 keeps the system locale. Values 1 to 3 index lang_array at langApp − 1, so 2
        // picks element 1. Values of 4 or more also leave the locale unchanged.
        if (langApp >= 0) {
            if (langApp == 0) {
                lang = "default";
            } else if (langApp < 4) {
                lang = getApplicationContext().getResources().getStringArray(R.array.lang_array)[langApp - 1];
            }
            if (!lang.equals("default")) {
                new StringBuilder("config lang=").append(lang);
                locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration conf = new Configuration();
                conf.locale = locale;
                getBaseContext().getResources().updateConfiguration(conf, null);
            }
        }
        widgetStyle = PregWidgetModel.getIconWidget();
        super.onCreate(instance);
        setContentView(layoutResId);
        FirebaseApp.initializeApp(this);
        // Remote configuration is given the XML defaults before loadRemoteConfig runs.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.firebase_defaults);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        analytics = FirebaseAnalytics.getInstance(this);
        loadRemoteConfig();
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        appOldVers = AppPreferences.getAppOldVers();
        appPolicy = AppPreferences.getAppPolicy();
        firstDayCode = AppPreferences.getFdc();
        calendarId = AppPreferences.getCalId();
        int sIBMI = AppPreferences.getIbmi();
        dateSetFlag = AppPreferences.getShowHelpCal();
        dataChanged = AppPreferences.getSetDataGr();
        webvBackground = AppPreferences.getWebVb();
        webViewBackground = webvBackground;
        appContext2 = getApplicationContext();
        appContext = getBaseContext();
        resources = appContext2.getResources();
        tabTitles = resources.getStringArray(R.array.tab_titles_array);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(fabClickListener);
        fab.setVisibility(View.GONE);
        initCaches();
        Calendar dateNow = Calendar.getInstance();
        int year = dateNow.get(Calendar.YEAR);
        int month = dateNow.get(Calendar.MONTH);
        int day = dateNow.get(Calendar.DATE);
        // Calendar months start at 0, so this is January. The greeting is shown during the first
        // three days, and only if the stored year is older than the current one. Saving the year
        // keeps it to once per year. Example: 2 January with an older stored year shows the toast
        // and stores the current year.
        if (month == 0) {
            if (day < 4 && year > AppPreferences.getHNewYear()) {
                String resinfo = resources.getString(R.string.happy_new_year);
                Toast toast = Toast.makeText(getApplicationContext(), resinfo, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                prefs.saveInt(AppPreferences.keyHNewYear, year);
            }
        }
        fabPanel = (LinearLayout) findViewById(R.id.fabPanel);
        weekSeekBar = (MySeekBar) findViewById(R.id.weekSeekBar);
        weekSeekBar.setMin(1);
        weekSeekBar.setMax(maxWeek);
        weekSeekBar.setOnSeekBarChangeListener(seekListener);
        weekLabel2 = (TextView) findViewById(R.id.weekLabel2);
        weekLabel2.setVisibility(View.INVISIBLE);
        titleText = resources.getString(R.string.weekLabel);
        prevButton = (Button) findViewById(R.id.prevButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        itsWeekButton = (Button) findViewById(R.id.itsWeekButton);
        weekLayout = (LinearLayout) findViewById(R.id.week_layout);
        navLayout = (LinearLayout) findViewById(R.id.nav_layout);
        // Converts 36 dp to pixels for the current screen density. halfIconSize is half of that
        // value.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        halfIconSize = iconSize / 2;
        // Cleared so that the first computeWeek shows the current week rather than a saved one. A
        // restored week arrives later through onRestoreInstanceState.
        pendingWeekRestore = false;
        computeWeek(widgetModel);
        weekSeekBar.setMarkValue(numWeek);
        weekSeekBar.setSecondaryProgress(numWeek - 1);
        englishMode = widgetModel.isEnMode();
        widgetKind = PregWidgetModel.getTypeWidget();
        viewPager = (MyViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        // Four pages on each side of the current one stay alive, which covers all five possible
        // tabs.
        viewPager.setOffscreenPageLimit(4);
        // One bundle is shared by every fragment, so each sees the same week, date and settings
        // values at creation.
        Bundle args = new Bundle();
        args.putInt("its_week", itsWeek);
        args.putInt("num_day_of_week", dayOfWeek);
        args.putString("bir_date", dueDate);
        args.putBoolean("en_mode", englishMode);
        args.putInt("week_preg", numWeek);
        args.putInt("iBMI", sIBMI);
        args.putInt("theme_app", themeApp);
        args.putInt("fdc", firstDayCode);
        args.putInt("calId", calendarId);
        args.putInt("webv_backgr", webvBackground);
        args.putInt("countBabyPreg", babyCount);
        args.putBoolean("incToday", includeToday);
        args.putInt("avCycLen", averageCycleLength);
        args.putInt("lenLutPh", lutealPhaseLength);
        args.putBoolean("show_interest_ad", showInterstitialAd);
        args.putLong("freq_interest_ad", interstitialAdFrequency);
        // Existing adapter and fragment objects are reused when they are already set. Pages are
        // added in this order: week text, article, week details, calendar, then notes if enabled.
        // That gives pager indices 0 to 4, with titles taken from tab_titles_array entries 2, 0, 1
        // and 3.
        if (pregnancyState == null) {
            pregnancyState = new FragmentsPagerAdapter(getSupportFragmentManager());
        }
        if (weekTextUpdater == null) {
            weekTextUpdater = new PregnancyWeekFragment();
        }
        weekTextUpdater.setArguments(args);
        pregnancyState.addFragment(weekTextUpdater, tabTitles[2]);
        if (weekImageUpdater == null) {
            weekImageUpdater = new ArticleFragment();
        }
        weekImageUpdater.setArguments(args);
        pregnancyState.addFragment(weekImageUpdater, tabTitles[0]);
        if (weekDetailsUpdater == null) {
            weekDetailsUpdater = new PregnancyWeekFragment2();
        }
        weekDetailsUpdater.setArguments(args);
        pregnancyState.addFragment(weekDetailsUpdater, tabTitles[1]);
        if (weekSummaryUpdater == null) {
            weekSummaryUpdater = new CalendarFragment();
        }
        weekSummaryUpdater.setArguments(args);
        pregnancyState.addFragment(weekSummaryUpdater, tabTitles[3]);
        // showNotes records whether the notes tab was added. onActivityResult compares it with
        // the stored setting to detect a change.
        if (AppPreferences.getShowNotes()) {
            showNotes = true;
            if (notesStorage == null) {
                notesStorage = NotesFragment.newInstance();
                notesStorage.setArguments(args);
            }
            pregnancyState.addFragment(notesStorage, resources.getString(R.string.my_notes));
        } else {
            showNotes = false;
        }
        viewPager.setAdapter(pregnancyState);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tab i receives icon buttonIds[i], so buttonIds needs at least as many entries as there
        // are tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(buttonIds[i]);
        }
        // After recreation this restores the selected tab and the two flags. The viewed week is
        // restored separately in onRestoreInstanceState.
        if (instance != null) {
            viewPager.setCurrentItem(instance.getInt("tab"));
            dateSet = instance.getBoolean("set_date");
            privacyShown = instance.getBoolean("priv_pol");
        }
        setWeek();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);
        handler = new Handler();
        // The ad request is delayed by 5 s. onDestroy removes it if the activity ends first.
        handler.postDelayed(adLoadTask, 5000);

        boolean drawerShown = false;
        // A stored version below 46 opens the drawer briefly. Versions 46 to 57 open the
        // what's-new screen. Both paths store 58, so each is shown only once. Example: a stored 50
        // skips the drawer and opens WhatsNewApp.
        if (appOldVers < 46) {
            prefs.saveInt(AppPreferences.keyAppOldVers, 58);
            drawerLayout.openDrawer(Gravity.START);
            handler.postDelayed(closeDrawerTask, 4500);
            drawerShown = true;
        }
        if (!drawerShown && appOldVers < 58) {
            prefs.saveInt(AppPreferences.keyAppOldVers, 58);
            Intent wnaIntent = new Intent(getApplicationContext(), WhatsNewApp.class);
            startActivity(wnaIntent);
        }
        // Until the policy is accepted, the privacy screen is started with code 6. privacyShown is
        // saved with the instance state, so a recreation does not launch it a second time.
        if (appPolicy <= 0 && !privacyShown) {
            privacyShown = true;
            Intent privIntent = new Intent(getApplicationContext(), PrivPolActivity.class);
            privIntent.putExtra("show", false);
            startActivityForResult(privIntent, 6);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending ad-load and drawer-close tasks so they cannot run after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Menu key toggles the drawer and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openPreferences() {
        Intent intent = new Intent(getApplicationContext(), PreferencesActivity.class);
        intent.putExtra("update", true);
        // The data URI carries the widget id, which gives each widget's intent distinct data.
        intent.setData(Uri.withAppendedPath(Uri.parse(getPackageName() + "://widget/id/"), String.valueOf(widgetId)));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Its result returns as code 1 in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openConfigPreg() {
        Intent intent = new Intent(getApplicationContext(), ConfigPregActivity.class);
        intent.putExtra("typeParent", 1);
        intent.putExtra("update", true);
        intent.setData(Uri.withAppendedPath(Uri.parse(getPackageName() + "://widget/id/"), String.valueOf(widgetId)));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Its result returns as code 2, which recomputes the weeks on an OK result.
        startActivityForResult(intent, 2);
    }

    private void openEndWidget() {
        Intent intent = new Intent(getApplicationContext(), EndWidgetActivity.class);
        intent.putExtra("theme_app", themeApp);
        intent.putExtra("lang_app", langApp);
        startActivity(intent);
    }

    private void openSplash() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("theme_app", themeApp);
        intent.putExtra("lang_app", langApp);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's home button toggles the drawer, in the same way as the Menu key.
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                return true;
            case R.id.menuconfigpreg:
                openConfigPreg();
                return true;
            case R.id.settingsmenu:
                openPreferences();
                return true;
            case R.id.menuendpreg:
                openEndWidget();
                return true;
            case R.id.aeservwid:
                openSplash();
                return true;
            case R.id.exitmenu:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Page 4 is the notes page. There the button panel is hidden and the floating button is shown
     * with FABBehavior attached. Leaving page 4 reverses this. previousPage holds the previously
     * selected page.
     */
    @Override
    public void onPageSelected(int position) {
        new StringBuilder("onPageSelected ").append(position);
        Animation animShow = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.show);
        Animation animHide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.hide);
        if (position == 4) {
            fabPanel.startAnimation(animShow);
            fabPanel.setVisibility(View.GONE);
            fab.startAnimation(animHide);
            FABBehavior fabBehavior = new FABBehavior();
            ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setBehavior(fabBehavior);
            fab.requestLayout();
            fab.show();
        } else if (previousPage == 4) {
            fabPanel.startAnimation(animHide);
            fabPanel.setVisibility(View.VISIBLE);
            fab.startAnimation(animShow);
            ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setBehavior(null);
            fab.requestLayout();
            fab.hide();
        }
        previousPage = position;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The week being viewed is remembered. The next computeWeek puts it back, so returning
        // from another screen does not reset the page to the current week.
        pendingWeekRestore = true;
        savedWeek = numWeek;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle instance) {
        super.onRestoreInstanceState(instance);
        try {
            // Applied by the next computeWeek, which runs from onResumeFragments.
            savedWeek = instance.getInt("num_week");
            new StringBuilder("onRestoreInstanceState numSavedNumWeek=").append(savedWeek);
            pendingWeekRestore = true;
            return;
        } catch (Exception e) {
            while (true) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        PregWidgetModel widgetModel = PregWidgetModel.load(this, widgetId);
        if (null != widgetModel) {
            // Pages are refreshed only when the day or the restored week changed. initCurrentDate
            // is called first so the calendar takes the new today.
            if (updateWeekViews(widgetModel)) {
                CalendarFragment.initCurrentDate();
                setWeek();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle instance) {
        super.onSaveInstanceState(instance);
        try {
            // Saves the viewed week, the tab and the privacy flag that onCreate and
            // onRestoreInstanceState read back.
            instance.putInt("num_week", numWeek);
            instance.putInt("tab", viewPager.getCurrentItem());
            instance.putBoolean("priv_pol", privacyShown);
            return;
        } catch (Exception e) {
            while (true) {
            }
        }
    }

    /**
     * Jumps from the viewed week to itsWeek and refreshes the labels, the slider and the pages. It
     * does nothing when they already match, which is why onActivityResult sets numWeek to a
     * different value before calling it.
     */
    public void butItsClick(View view) {
        if (numWeek != itsWeek) {
            new StringBuilder("butItsClick: num_week=").append(numWeek).append(" its_week=").append(itsWeek);
            numWeek = itsWeek;
            itsWeekButton.setVisibility(View.GONE);
            if (numWeek < 2) {
                prevButton.setEnabled(false);
                prevButton.setText("");
            } else {
                prevButton.setEnabled(true);
                prevButton.setText("< " + (numWeek - 1));
            }

            if (numWeek > maxWeek) {
                nextButton.setEnabled(false);
                nextButton.setText("");
            } else {
                nextButton.setEnabled(true);
                nextButton.setText((numWeek + 1) + " >");
            }
            weekSeekBar.setProgress(numWeek - 1);
            setWeek();
        }
    }

    public void butPrevClick(View view) {
        // Stops at week 1. Example: going from week 8 to 7 gives "< 6" and "8 >", and the jump
        // button shows unless 7 is the current week.
        if (numWeek > 1) {
            numWeek--;
            weekSeekBar.setProgress(numWeek - 1);

            // Moving down always leaves a later week, so the next button is enabled again.
            nextButton.setEnabled(true);
            nextButton.setText((numWeek + 1) + " >");
            if (numWeek < 2) {
                prevButton.setEnabled(false);
                prevButton.setText("");
            } else {
                prevButton.setEnabled(true);
                prevButton.setText("< " + (numWeek - 1));
            }
            if (numWeek != itsWeek) {
                itsWeekButton.setVisibility(View.VISIBLE);
            } else {
                itsWeekButton.setVisibility(View.GONE);
            }
            setWeek();
        }
    }

    public void butNextClick(View view) {
        // Stops at week 42. Going from 41 to 42 disables the next button. The previous button is
        // enabled because the new week is at least 2.
        if (numWeek < 42) {
            numWeek++;
            weekSeekBar.setProgress(numWeek - 1);

            prevButton.setEnabled(true);
            prevButton.setText("< " + (numWeek - 1));
            if (numWeek > maxWeek) {
                nextButton.setEnabled(false);
                nextButton.setText("");
            } else {
                nextButton.setEnabled(true);
                nextButton.setText((numWeek + 1) + " >");
            }
            if (numWeek != itsWeek) {
                itsWeekButton.setVisibility(View.VISIBLE);
            } else {
                itsWeekButton.setVisibility(View.GONE);
            }
            setWeek();
        }
    }
}
