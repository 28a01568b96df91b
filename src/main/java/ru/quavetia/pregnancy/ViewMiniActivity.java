/*
 * Runs the main screen for one home-screen widget. onCreate loads the widget model for the widget
 * id in the launching intent and finishes at once if none loads; otherwise it applies the theme,
 * layout and language, computes the pregnancy day and week, and passes them in one shared argument
 * bundle to four paged fragments, plus a fifth notes page when enabled. The browsed week numWeek
 * and the current week itsWeek are recomputed by computeWeekState on creation, on every fragment
 * resume and after an accepted preferences or config result. The previous, next and current-week
 * buttons, the seek bar and setWeek keep the views in step with numWeek. onPause and
 * onRestoreInstanceState store numWeek in savedWeek and set restoreWeekPending, so the next
 * recompute brings back the browsed week instead of the current one.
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
 * Main screen for one widget. Holds a browsed week (numWeek) separate from the current week
 * (itsWeek) and keeps the paged fragments, week buttons and seek bar in step with both.
 */
public class ViewMiniActivity extends AddFuncClass
        implements ViewPager.OnPageChangeListener, NavigationView.OnNavigationItemSelectedListener,
        RecordUpdateListener, ConfirmListener2 {

    boolean initialized = true;
    boolean setDateFlag = false;
    /**
     * Set when the privacy screen is started and read back from the saved state in onCreate before
     * the policy check at the end of onCreate uses it.
     */
    boolean privacyShown = false;
    /**
     * Loaded from the stored SetDataGr flag and set to true again whenever the weight tool is
     * opened from the drawer.
     */
    boolean weightDataPending;
    int pendingPage = 0;
    /**
     * Static, so the id from the latest onCreate is shared by every instance; all widget-model
     * loads and the preferences and config intents use it.
     */
    public static int widgetId = 0;

    // Widget & display mode settings
    int typeWidget;
    int layoutMode;            // selected layout mode
    int themeId;               // UI color theme ID
    int langId;                // language ID
    /**
     * Icon setting read from the widget model and passed on to updateMiniWidgets after a
     * preferences result.
     */
    int iconWidget;
    boolean showHelpCal;
    /**
     * Wraps the main_gpreg shared preferences; saves go through it, and computeWeekState and the
     * preferences result call loadPreferences on it before reading AppPreferences values.
     */
    AppPreferences prefs;

    // Week state
    final int maxWeek = 41;    // upper bound of the week seek bar and of the "next week" button

    // Week navigation state and buttons
    int savedWeek;             // Saved week across lifecycle
    /**
     * Set by onPause and onRestoreInstanceState; while true, the next computeWeekState replaces
     * the computed numWeek with savedWeek and then clears it.
     */
    boolean restoreWeekPending;
    /**
     * The previous and next buttons show the neighbouring week number and are disabled with empty
     * text at the ends of the range; itsWeekButton shows the current week and is visible only
     * while numWeek differs from itsWeek.
     */
    Button prevWeekButton;
    Button nextWeekButton;
    Button itsWeekButton;
    int buttonSize;            // 36dp in pixels
    int halfButtonSize;
    TextView weekLabel4;

    // Services/utilities
    Context appContext4;

    // String arrays and resources
    String[] tabTitles;
    /**
     * Resources of the application context, used for tab titles, toasts and the notes tab title.
     */
    Resources appResources;

    // UI components
    LinearLayout tabPanel;
    /**
     * Holds the week navigation controls; hidden whenever the current week is 43.
     */
    LinearLayout weekPanel;
    LinearLayout infoPanel;
    /**
     * Runs from 1 to maxWeek; its progress is always set to the week minus one, and its mark to
     * the week.
     */
    MySeekBar weekSeekBar;
    /**
     * Built from the chosen language code and made the default locale in onCreate.
     */
    private Locale locale;
    /**
     * Connects the drawer to the home button; synced in onPostCreate.
     */
    private ActionBarDrawerToggle drawerToggle;
    String weekWord;
    DrawerLayout drawerLayout;
    ActionBar actionBar;
    /**
     * This activity, kept for the confirm dialog and the store link.
     */
    AppCompatActivity activity;
    /**
     * Paused, resumed and destroyed together with the activity.
     */
    AdView adView;
    /**
     * Hidden except while the notes page (index 4) is selected.
     */
    FloatingActionButton fab;

    // Note editor state
    static int noteTargetId = 0;
    /**
     * Static; the note last reported by onItemChanged, with its list id in noteTargetId. Result
     * codes 10 and 12 update this note, so nothing is updated while it is null.
     */
    static NoteRecord noteSelection = null;

    /**
     * Runs the delayed ad and drawer tasks; onDestroy removes all of its pending callbacks.
     */
    private Handler uiHandler;

    // ===== Lifecycle =====

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays null unless the intent carries a valid widget id whose model loads. Every null
        // path still calls super.onCreate before finish, because the platform requires an activity
        // to call through to super.onCreate.
        PregMiniWidgetModel widgetModel = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);

                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    widgetModel = PregMiniWidgetModel.load(ViewMiniActivity.this, widgetId);
                    if (widgetModel == null) {
                        new StringBuilder("No widget model found for:").append(widgetId);
                        super.onCreate(savedInstanceState);
                        finish();
                        return;
                    }
                }
            }
        }
        // Covers a missing intent, missing extras and an invalid widget id.
        if (widgetModel == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not use it; a value outside 0 to 4 leaves the theme unchanged.
        themeId = PregMiniWidgetModel.getThemeApp();
        new StringBuilder("theme_activ=").append(themeId);

        switch (themeId) {
            case 0: setTheme(2131755241); break;
            case 1: setTheme(2131755244); break;
            case 2: setTheme(2131755243); break;
            case 3: setTheme(2131755240); break;
            case 4: setTheme(2131755242); break;
        }

        prefs = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        langId = AppPreferences.getLangApp();
        layoutMode = PregMiniWidgetModel.getStyleB();
        // Picks the layout resource: layoutMode 1 selects the second layout, and any other value
        // keeps the first.
        int layout = 2131493022;
        if (layoutMode==1) {
            layout=2131493023;
        }
        // langId 0, a negative value or a value of 4 or more keeps the default locale. Values 1 to
        // 3 index a string array of language codes at langId-1; for example, langId 2 reads entry
        // 1. The locale is applied to the base context's resources before setContentView, so the
        // inflated views load strings in that language.
        String lang = "default";
        if (langId >= 0) {
            if(langId==0) {
                lang = "default";
            } else if (langId<4) {
                lang = getApplicationContext().getResources().getStringArray(2130903052)[langId-1];
            }
            if (!lang.equals("default")) {
                new StringBuilder("config lang=").append(lang);
                locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        iconWidget = PregMiniWidgetModel.getIconWidget();
        super.onCreate(savedInstanceState);

        setContentView(layout);

        // Firebase has to be initialised before getInstance; remote config settings and defaults
        // are set before loadRemoteConfig is called.
        FirebaseApp.initializeApp(this);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(2131886088);

        // Initialize AdMob SDK
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Must be assigned before computeWeekState, which sets an analytics user property.
        analytics = FirebaseAnalytics.getInstance(this);
        loadRemoteConfig();

        activity = this;

        // custom action bar
        Toolbar appbar = (Toolbar) findViewById(2131296838);
        // Makes the toolbar the action bar, so getSupportActionBar below returns it.
        setSupportActionBar(appbar);

        setTitle(getString(2131689523));

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Stored values copied into fields; appOldVers and appPolicy drive the drawer, what's-new
        // and privacy checks at the end of onCreate.
        appOldVers = AppPreferences.getAppOldVers();
        appPolicy = AppPreferences.getAppPolicy();
        firstDayCode = AppPreferences.getFdc();
        calendarId = AppPreferences.getCalId();
        int ibmi = AppPreferences.getIbmi();
        showHelpCal = AppPreferences.getShowHelpCal();
        weightDataPending = AppPreferences.getSetDataGr();
        webViewBackground = AppPreferences.getWebVb();

        // appContext4 is the application context used for date formatting and widget updates.
        appContext4 = getApplicationContext();
        appContext = getBaseContext();
        appResources = appContext4.getResources();

        // Tab titles are used at indices 2, 0, 1 and 3, matching the order in which the four
        // fragments are added.
        tabTitles = appResources.getStringArray(2130903063);

        drawerLayout = (DrawerLayout) findViewById(2131296414);

        NavigationView navigationView = (NavigationView) findViewById(2131296741);
        navigationView.setNavigationItemSelectedListener(this);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 2131689600, 2131689599);
        drawerLayout.addDrawerListener(drawerToggle);

        fab = (FloatingActionButton) findViewById(2131296444);
        fab.setOnClickListener(fabClickListener);

        fab.setVisibility(View.GONE);

        initCaches();

        // The New Year toast shows at most once a year: only when Calendar.MONTH is 0 and the day
        // is 1 to 3, and the year is above the stored one. For example, on 2 January with a lower
        // stored year the toast shows and the year is saved, so later launches that day skip it.
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        if (m==0 && d<4 && y > AppPreferences.getHNewYear()) {
            String msgText = appResources.getString(2131689800);
            Toast toast = Toast.makeText(getApplicationContext(), msgText, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            prefs.saveInt(AppPreferences.keyHNewYear, y);
        }

        // tabs
        tabPanel = (LinearLayout) findViewById(2131296568);

        // seekbar weeks
        weekSeekBar = (MySeekBar) findViewById(2131296716);
        // Range 1 to 41; weeks 42 and 43 have no seek-bar position of their own.
        weekSeekBar.setMin(1);
        weekSeekBar.setMax(maxWeek);
        weekSeekBar.setOnSeekBarChangeListener(weekSeekListener);

        weekLabel4 = (TextView) findViewById(2131296852);
        weekLabel4.setVisibility(View.INVISIBLE);

        weekWord = appResources.getString(2131690015);

        // butons navigation
        prevWeekButton = (Button) findViewById(2131296348);

        nextWeekButton = (Button) findViewById(2131296343);

        itsWeekButton = (Button) findViewById(2131296338);

        // control panel
        weekPanel = (LinearLayout) findViewById(2131296564);
        infoPanel = (LinearLayout) findViewById(2131296567);

        // button resize
        buttonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        halfButtonSize = buttonSize/2;

        // Cleared before the first computeWeekState so onCreate shows the computed current week;
        // onRestoreInstanceState runs after onCreate and sets it again when there is saved state.
        restoreWeekPending = false;

        // Fills numWeek, itsWeek, dayOfWeek, dueDate and the cycle settings that the argument
        // bundle below reads.
        computeWeekState(widgetModel);

        // set seekbar progress
        weekSeekBar.setMarkValue(numWeek);
        weekSeekBar.setSecondaryProgress(numWeek-1);

        // set flag calendar
        englishMode = widgetModel.isEnMode();

        typeWidget = PregMiniWidgetModel.getTypeWidget();

        // view pager
        viewPager = (MyViewPager) findViewById(2131296669);
        viewPager.addOnPageChangeListener(this);
        // With at most five pages, a limit of 4 keeps every page created while any one is shown.
        viewPager.setOffscreenPageLimit(4);

        // The same Bundle instance is given to every fragment and holds the week state as of
        // creation; later week changes are not written into it.
        Bundle args = new Bundle();
        args.putInt("its_week", itsWeek);
        args.putInt("num_day_of_week", dayOfWeek);
        args.putString("bir_date", dueDate);
        args.putBoolean("en_mode", englishMode);

        args.putInt("week_preg", numWeek);
        args.putInt("iBMI", ibmi);
        args.putInt("theme_app", themeId);
        args.putInt("fdc", firstDayCode);
        args.putInt("calId", calendarId);
        args.putInt("webv_backgr", webViewBackground);
        args.putInt("countBabyPreg", babyCount);
        args.putBoolean("incToday", includeToday);
        args.putInt("avCycLen", averageCycleLength);
        args.putInt("lenLutPh", lutealPhaseLength);

        args.putBoolean("show_interest_ad", showInterstitialAd);
        args.putLong("freq_interest_ad", interstitialAdFrequency);

        // The adapter and fragments are reused when already non-null. Page order is
        // PregnancyWeekFragment, ArticleFragment, PregnancyWeekFragment2, CalendarFragment, then
        // the optional notes page at index 4, which onPageSelected and result code 3 rely on.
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

        // The notes page exists only when showNotes is on; its arguments are set only when the
        // fragment is newly created.
        showNotes = AppPreferences.getShowNotes();
        if (showNotes) {
            if (notesStorage == null) {
                notesStorage = NotesFragment.newInstance();
                notesStorage.setArguments(args);
            }
            pregnancyState.addFragment(notesStorage, appResources.getString(2131689742));
        }

        viewPager.setAdapter(pregnancyState);

        // tabs
        TabLayout tabLayout = (TabLayout)findViewById(2131296751);
        tabLayout.setupWithViewPager(viewPager);

        // Tab icons come from buttonIds by tab position, so buttonIds needs at least as many
        // entries as there are tabs.
        for (int i=0; i<tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(buttonIds[i]);
        }

        // Brings back the selected page and the flags from a recreated instance.
        if (savedInstanceState!=null) {
            // восстановим активную страницу
            viewPager.setCurrentItem(savedInstanceState.getInt("tab"));
            setDateFlag = savedInstanceState.getBoolean("set_date");
            privacyShown = savedInstanceState.getBoolean("priv_pol");
        }

        // Pushes numWeek into the fragments and views after the adapter and tabs are ready.
        setWeek();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = (AdView) findViewById(2131296305);

        uiHandler = new Handler();
        // The ad task runs five seconds after creation; onDestroy removes it if the activity goes
        // away first.
        uiHandler.postDelayed(adDelayTask, 5000);

        // Version gate: a stored value below 46 opens the drawer and closes it 4.5 seconds later;
        // a value from 46 to 57 opens the what's-new screen. Both paths store 58, so each shows
        // once. For example, stored 50 opens what's-new only.
        boolean mDrawerLaunch = false;
        if (appOldVers < 46) {
            prefs.saveInt(AppPreferences.keyAppOldVers, 58);
            mDrawerLaunch = true;
            drawerLayout.openDrawer(Gravity.START);
            uiHandler.postDelayed(closeDrawerTask, 4500);
        }

        if (!mDrawerLaunch) {
            if (appOldVers < 58) {
                prefs.saveInt(AppPreferences.keyAppOldVers, 58);
                startActivity(new Intent(getApplicationContext(), WhatsNewApp.class));
            }
        }

        // A zero or negative stored policy value starts the privacy policy screen; privacyShown
        // is kept in the saved state so recreation does not start it twice.
        if (appPolicy <= 0) {
            if (!privacyShown) {
                privacyShown = true;
                // Request code 6 is handled in onActivityResult, where cancelling or declining
                // finishes this activity.
                Intent intent1 = new Intent(getApplicationContext(), PrivPolActivity.class);
                intent1.putExtra("show", false);
                startActivityForResult(intent1, 6);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult: requestCode=").append(requestCode).append(", resultCode=").append(resultCode);
        // Results for requests started from fragments carry extra bits above the low 16; masking
        // recovers the plain request code, for example 0x10003 becomes 3.
        int reqCode = requestCode & 65535;

        // If the widget model no longer loads, every result is ignored, including the privacy
        // answer.
        PregMiniWidgetModel widgetModel = PregMiniWidgetModel.load(ViewMiniActivity.this, widgetId);
        if (widgetModel == null) {
            return;
        }

        switch (reqCode) {
            // Theme, language, layout and the notes page are applied only in onCreate, so a long
            // centred toast shows when any of them changed; the new values are still stored and
            // sent to the widget right away.
            case 1: // widget preferences

                englishMode = widgetModel.isEnMode();
                int theme_activ = PregMiniWidgetModel.getThemeApp();
                int lang_app = PregMiniWidgetModel.getLangApp();
                int iconWidget = PregMiniWidgetModel.getIconWidget();
                int t = PregMiniWidgetModel.getStyleB();
                boolean show_notes = AppPreferences.getShowNotes();

                if (theme_activ != themeId || lang_app != langId || t != layoutMode || showNotes != show_notes) {
                    String msg = appResources.getString(2131689667);
                    Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                new StringBuilder("enmode=").append(englishMode);
                layoutMode = t;
                themeId = theme_activ;
                langId = lang_app;
                this.iconWidget = iconWidget;

                // Reloads the stored preferences before reading the calendar and cycle settings.
                prefs.loadPreferences();
                webViewBackground = AppPreferences.getWebVb();
                firstDayCode = AppPreferences.getFdc();
                calendarId = AppPreferences.getCalId();
                babyCount = AppPreferences.getCountB();
                includeToday = AppPreferences.getIncToday();
                averageCycleLength = AppPreferences.getAvCycLen();
                lutealPhaseLength = AppPreferences.getLenLutPh();

                // update widget
                updateMiniWidgets(appContext4, widgetId, widgetModel.prDate,
                        widgetModel.isPrMode(), widgetModel.getWeekValue(), englishMode,
                        typeWidget, themeId, langId, this.iconWidget, babyCount,
                        layoutMode, includeToday, averageCycleLength, lutealPhaseLength);

                // Cases 1 and 2 break out of the switch into the shared week refresh below; every
                // other case returns.
                break;

            case 2: // widget config

                break;

            case 3:
                // Updates the BMI only when PregnancyWeekFragment2 (page 2) is the page shown.
                if (resultCode == RESULT_OK && viewPager.getCurrentItem()==2 && data != null) {
                    int iBMI = data.getIntExtra("iBMI", 0);
                    new StringBuilder("num_week=").append(numWeek);
                    PregnancyWeekFragment2.updateBmi(numWeek, iBMI);
                }
                return;

            case 10:
                // A note changed on its detail screen (FullInfoItem) comes back with updateItem and
                // rewrites the note last reported through onItemChanged.
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("updateItem", false) && notesStorage != null && noteSelection != null) {
                    String text = data.getStringExtra("mtext");
                    String media = data.getStringExtra("mmedia");
                    NotesFragment.updateItem(noteTargetId, noteSelection, CalendarMediaUtils.parseMediaCode(text, media),
                            data.getStringExtra("mtitle"), data.getLongExtra("mdate", 0L), text, media,
                            data.getFloatExtra("mweight", -1.0F), data.getIntExtra("mgrowth", -1));
                }
                return;
            case 12:
                // mmode 0 adds a new note; any other mode rewrites the note last selected through
                // onItemChanged. Missing extras fall back to id 0, date 0, weight -1 and growth
                // -1.
                if (resultCode == RESULT_OK && data != null) {
                    long recId = data.getLongExtra("mid", 0);
                    String recTitle = data.getStringExtra("mtitle");
                    long recDate = data.getLongExtra("mdate", 0);
                    String recText = data.getStringExtra("mtext");
                    String recPhotoUrl = data.getStringExtra("mmedia");
                    int recMode = data.getIntExtra("mmode", 0);
                    // The media code is derived from the note text together with the media path.
                    int recMedia = CalendarMediaUtils.parseMediaCode(recText, recPhotoUrl);
                    float recWeight = data.getFloatExtra("mweight", -1);
                    int recHeight = data.getIntExtra("mgrowth", -1);

                    new StringBuilder("ACT_ADD_RECORD: ").append(recMode).append(",")
                            .append(recMedia).append(",")
                            .append(recId).append(",")
                            .append(recTitle).append(",")
                            .append(recDate).append(",")
                            .append(recText).append(",")
                            .append(recPhotoUrl).append(",")
                            .append(recWeight).append(",")
                            .append(recHeight);

                    if (recMode == 0) {
                        // new record
                        if (notesStorage!=null) {
                            notesStorage.addItem(recMedia, recId, recTitle, recDate, recText, recPhotoUrl, recWeight, recHeight);
                        }
                    } else {
                        if (notesStorage!=null && noteSelection != null) {
                            NotesFragment.updateItem(noteTargetId, noteSelection,
                                    recMedia, recTitle, recDate, recText, recPhotoUrl, recWeight, recHeight);
                        }
                    }
                }
                return;

            case 6: // privacy policy

                // The activity finishes on cancel, or when an accepted result carries a policy
                // value of zero or less.
                if (resultCode==RESULT_OK) {
                    int policy = data.getIntExtra("policy",0);
                    if (policy<=0) {
                        finish();
                    }
                } else { // Cancel
                    finish();
                }

                return;

            default:
                return;
        }

        // Only accepted preferences or config results reach here. After recomputing, numWeek is
        // set one past itsWeek so that butItsClick sees them differ and resets the buttons, seek
        // bar and pages to the current week. For example, itsWeek 20 gives numWeek 21, and
        // butItsClick then sets 20.
        if (resultCode == RESULT_OK) {
            // zero its_week
            restoreWeekPending = false;

            updateWeekViews(widgetModel);

            // set num_week after its_week
            numWeek = itsWeek + 1;

            new StringBuilder("its_week=").append(itsWeek);

            // For week 43 the panel stays hidden, as updateWeekViews left it.
            if (itsWeek!=43) {
                // show weekPanel
                weekPanel.setVisibility(View.VISIBLE);
            }

            // set seekbar progress
            weekSeekBar.setMarkValue(itsWeek);
            weekSeekBar.setSecondaryProgress(itsWeek - 1);

            butItsClick(itsWeekButton);
        }
    } // onActivityResult

    /**
     * Created as field initialisers, so they exist before onCreate registers them; each is given
     * this activity.
     */
    private Runnable closeDrawerTask = new ViewMiniActivityCloseDrawerTask(this);
    private Runnable adDelayTask = new ViewMiniActivityAdLoader(this);
    private SeekBar.OnSeekBarChangeListener weekSeekListener = new ViewMiniActivityWeekSeekBarListener(this);
    View.OnClickListener fabClickListener = new AddRecordClickListener(this);

    /**
     * Recomputes the week on every resume. When computeWeekState reports a changed day or a
     * restored week that differs, the calendar's current date is reset and setWeek refreshes the
     * pages. Nothing happens if the widget model does not load.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        PregMiniWidgetModel widgetModel = PregMiniWidgetModel.load(ViewMiniActivity.this, widgetId);
        boolean bCalendar = false;
        if (widgetModel!=null) {

            bCalendar=updateWeekViews(widgetModel);

            if (bCalendar) {
                // calendar update
                CalendarFragment.initCurrentDate();
                setWeek();
            }
        }
    }

    /**
     * Recomputes the week state and then brings the panel, seek bar and buttons in line with
     * numWeek. For example, numWeek 20 gives "< 19" and "21 >"; numWeek 1 disables previous;
     * numWeek 42 or 43 disables next, since both exceed maxWeek 41.
     */
    private boolean updateWeekViews(PregMiniWidgetModel widgetModel) {
        // setup week state
        boolean bCalendar = computeWeekState(widgetModel);

        if (itsWeek==43) {
            weekPanel.setVisibility(View.GONE);
        }

        weekSeekBar.setProgress(numWeek-1);

        itsWeekButton.setText(itsWeek + " ");
        if (numWeek != itsWeek){
            itsWeekButton.setVisibility(View.VISIBLE);
        } else {
            itsWeekButton.setVisibility(View.GONE);
        }

        if (numWeek<2){
            prevWeekButton.setEnabled(false);
            prevWeekButton.setText("");
        } else {
            prevWeekButton.setEnabled(true);
            prevWeekButton.setText("< " + (numWeek-1));
        }

        if (numWeek>maxWeek){
            nextWeekButton.setEnabled(false);
            nextWeekButton.setText("");
        } else {
            nextWeekButton.setEnabled(true);
            nextWeekButton.setText(numWeek + 1 + " >");
        }

        return bCalendar;
    }

    /**
     * Counts elapsed milliseconds from the stored date to now and turns them into a pregnancy day
     * with getPregnancyDay. It returns true when that day differs from the previous pregnancyDay,
     * or when a restored week differs from the computed one.
     */
    private boolean computeWeekState(PregMiniWidgetModel widgetModel) {
        boolean bCalendar = false;

        includeToday = AppPreferences.getIncToday();
        averageCycleLength = AppPreferences.getAvCycLen();
        lutealPhaseLength = AppPreferences.getLenLutPh();
        dueDate = AppPreferences.getBrDate();

        new StringBuilder("sBirD=").append(dueDate);

        Date d1 = widgetModel.parsePrDate();
        // An unparsable date falls back to now, which gives a difference of zero.
        if (d1 == null) d1 = new GregorianCalendar().getTime();
        String s1 = DateUtils.formatDateTime(appContext4, d1.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        new StringBuilder("d1 = ").append(s1);
        Date d2 = new GregorianCalendar().getTime();
        String s2 = DateUtils.formatDateTime(appContext4, d2.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        new StringBuilder("d2 = ").append(s2);

        long diff2 = d2.getTime() - d1.getTime();
        int v3 = CalendarMediaUtils.getPregnancyDay(diff2, includeToday, averageCycleLength, lutealPhaseLength);
        if (v3!= pregnancyDay) {
            // день увеличился или уменьшился (по условиям)
            bCalendar = true;
        }
        pregnancyDay = v3;
        // The day is at least 1. Weeks start at 1, so day 45 gives dayOfWeek 3, fullWeeks 6 and
        // numWeek 7; numWeek is capped at 42.
        if (pregnancyDay<=0) {
            pregnancyDay=1;
        }
        int d3 = pregnancyDay%7;
        int n3 = (pregnancyDay-d3)/7;

        dayOfWeek = d3;
        fullWeeks = n3;

        numWeek = n3 + 1;
        if (numWeek>42) {
            numWeek=42;
        }

        prefs.loadPreferences();

        itsWeek = AppPreferences.getPrTerm();
        babyCount = AppPreferences.getCountB();

        new StringBuilder("countBabyPreg=").append(babyCount);

        // A stored term of 43 overrides both weeks with 43; otherwise itsWeek follows the computed
        // week, so the two are equal before any restore.
        if (itsWeek == 43) {
            numWeek = 43;
        } else {
            itsWeek = numWeek;
        }

        analytics.setUserProperty("num_week", String.valueOf(itsWeek));

        // A browsed week saved at pause or restore wins over the computed one, so the user comes
        // back to the week they were viewing.
        if (restoreWeekPending) {
            if (numWeek != savedWeek) bCalendar = true;
            numWeek = savedWeek;
            restoreWeekPending = false;
        }
        return bCalendar;
    }

    /**
     * Saves the browsed week, the selected page and the privacy flag for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("num_week", numWeek);
            outState.putInt("tab", viewPager.getCurrentItem());
            outState.putBoolean("priv_pol", privacyShown);
        } catch (Exception e) {
            while (true) {
            }
        }
    }

    /**
     * Runs after onCreate; savedWeek and the pending flag make the next computeWeekState, called
     * from onResumeFragments, bring back the browsed week.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            savedWeek = savedInstanceState.getInt("num_week");
            restoreWeekPending = true;
        } catch (Exception e) {
            while (true) {
            }
        }
    }

    /**
     * Syncing after restore makes the drawer indicator match whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        drawerToggle.syncState();
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    /**
     * Pending delayed tasks are removed so the ad and drawer tasks do not run after destruction.
     */
    @Override
    public void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Stores the browsed week so that returning from another screen keeps it rather than jumping
     * to the current week.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        restoreWeekPending = true;
        savedWeek = numWeek;
        super.onPause();
    }

    /**
     * The hardware menu key toggles the drawer and is consumed; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandleKey;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // menu key toggles the drawer
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            isHandleKey = true;
        } else {
            isHandleKey = super.onKeyDown(keyCode, event);
        }
        return isHandleKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_main, menu);
        return true;
    }

    /**
     * The home button toggles the drawer; the other known ids close this screen or open the
     * config, splash, end or preferences screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case 2131296618:
                finish();
                handled = true;
                break;
            case 2131296608:
                openWidgetConfig();
                handled = true;
                break;
            case android.R.id.home:
                if(drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                handled = true;
                break;
            case 2131296605:
                openSplash();
                handled = true;
                break;
            case 2131296607:
                openEndWidget();
                handled = true;
                break;
            case 2131296628:
                openWidgetPreferences();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * The data URI carrying the widget id keeps the intent distinct for each widget; the result
     * returns as request 1.
     */
    private void openWidgetPreferences() {
        // open preferences
        Intent preferencesIntent = new Intent(getApplicationContext(), PreferencesMiniActivity.class);
        preferencesIntent.putExtra("update",true);
        preferencesIntent.setData(Uri.withAppendedPath(
                Uri.parse(getPackageName() + "://widget/id/"), String.valueOf(widgetId)));
        preferencesIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startActivityForResult(preferencesIntent, 1);
    }

    /**
     * typeParent 2 and update true go to the config screen; the result returns as request 2 and
     * only triggers the week refresh.
     */
    private void openWidgetConfig() {
        // open config widget activity
        Intent configIntent = new Intent(getApplicationContext(), ConfigPregActivity.class);
        configIntent.putExtra("typeParent",2);
        configIntent.putExtra("update",true);
        configIntent.setData(Uri.withAppendedPath(
                Uri.parse(getPackageName() + "://widget/id/"), String.valueOf(widgetId)));
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startActivityForResult(configIntent, 2);
    }

    private void openEndWidget() {
        Intent intent=new Intent(getApplicationContext(), EndWidgetActivity.class);
        intent.putExtra("theme_app", themeId);
        intent.putExtra("lang_app", langId);
        startActivity(intent);
    }

    private void openSplash() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("theme_app", themeId);
        intent.putExtra("lang_app", langId);
        startActivity(intent);
    }

    /**
     * Steps back one week, down to week 1. For example, numWeek 2 becomes 1, which disables
     * previous and shows "2 >" on next.
     */
    public void butPrevClick(View v) {
        if (numWeek>1) {
            // сместимся назад по неделям
            numWeek--;
            weekSeekBar.setProgress(numWeek - 1);

            nextWeekButton.setEnabled(true);
            nextWeekButton.setText(numWeek + 1 + " >");

            if (numWeek<2) {
                prevWeekButton.setEnabled(false);
                prevWeekButton.setText("");
            } else {
                prevWeekButton.setEnabled(true);
                prevWeekButton.setText("< " + (numWeek - 1));
            }

            if (numWeek!=itsWeek) {
                itsWeekButton.setVisibility(View.VISIBLE);
            } else {
                itsWeekButton.setVisibility(View.GONE);
            }

            setWeek();
        }
    }

    /**
     * Steps forward one week, up to 42. For example, 41 becomes 42, which shows "< 41" and
     * disables next because 42 exceeds maxWeek.
     */
    public void butNextClick(View v) {
        if (numWeek<42) {
            // сместимся вперёд по неделям
            numWeek++;

            weekSeekBar.setProgress(numWeek - 1);

            prevWeekButton.setEnabled(true);
            prevWeekButton.setText("< " + (numWeek - 1));

            if (numWeek>maxWeek) {
                nextWeekButton.setEnabled(false);
                nextWeekButton.setText("");
            } else {
                nextWeekButton.setEnabled(true);
                nextWeekButton.setText(numWeek + 1 + " >");
            }

            if (numWeek!=itsWeek) {
                itsWeekButton.setVisibility(View.VISIBLE);
            } else {
                itsWeekButton.setVisibility(View.GONE);
            }

            setWeek();
        }
    }

    /**
     * Jumps back to the current week and refreshes; it does nothing when already there.
     */
    public void butItsClick(View v) {
        if (numWeek!=itsWeek) {
            new StringBuilder("butItsClick: num_week=").append(numWeek).append(" its_week=").append(itsWeek);
            numWeek=itsWeek;

            itsWeekButton.setVisibility(View.GONE);

            if (numWeek<2) {
                prevWeekButton.setEnabled(false);
                prevWeekButton.setText("");
            } else {
                prevWeekButton.setEnabled(true);
                prevWeekButton.setText("< " + (numWeek - 1));
            }

            if (numWeek>maxWeek) {
                nextWeekButton.setEnabled(false);
                nextWeekButton.setText("");
            } else {
                nextWeekButton.setEnabled(true);
                nextWeekButton.setText(numWeek + 1 + " >");
            }

            weekSeekBar.setProgress(numWeek-1);

            setWeek();
        }
    }

    /**
     * Marks week 43 as the stored term and updates every widget. computeWeekState reads the stored
     * term, so later recomputes keep both weeks at 43 and the week navigation hidden.
     */
    @Override
    public final void onConfirm() {
        // switch to week 43 and store it
        numWeek = 43;
        itsWeek = 43;
        prefs.saveInt(AppPreferences.keyPrTerm, 43);
        updateAllWidgetsForWeek(this, 43, includeToday, averageCycleLength, lutealPhaseLength);
        weekPanel.setVisibility(View.GONE);
        itsWeekButton.setVisibility(View.GONE);
        setWeek();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Index 4 is the notes page. Entering it hides the tab panel and shows the floating button
     * with a FABBehavior attached; leaving it reverses both. Moves between other pages change
     * nothing, and previousPage records the last index for the next call.
     */
    @Override
    public void onPageSelected(int i) {

        new StringBuilder("onPageSelected ").append(i);

        Animation animShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show);
        Animation animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide);

        // notes - last tab
        if (i==4) {
            // hide tab panel
            tabPanel.startAnimation( animShow );
            tabPanel.setVisibility(View.GONE);

            // show fab
            fab.startAnimation(animHide);

            FABBehavior fabBehavior = new FABBehavior();
            CoordinatorLayout.LayoutParams fabLAvaram = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            fabLAvaram.setBehavior(fabBehavior);
            fab.requestLayout();

            fab.show();
        } else {
            if (previousPage==4) {
                // show tab panel
                tabPanel.startAnimation( animHide );
                tabPanel.setVisibility(View.VISIBLE);

                // hide fab
                fab.startAnimation(animShow);

                CoordinatorLayout.LayoutParams fabLAvaram = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                fabLAvaram.setBehavior(null);
                fab.requestLayout();

                fab.hide();
            }
        }

        previousPage = i;

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    // *** DRAWER

    @Override
    public final void onItemChanged(int listId, NoteRecord item) {
        noteTargetId = listId;
        noteSelection = item;
    }

    /**
     * Maps drawer items to screens and always closes the drawer afterwards. Belly size and weight
     * receive the browsed week, while blood pressure receives the current week.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem itm) {
        boolean handled = false;

        switch (itm.getItemId()) {
            case 2131296645:
                openWidgetConfig();
                handled = true;
                break;
            case 2131296648:
                openWidgetPreferences();
                handled = true;
                break;
            case 2131296647:
                Intent intentToH = new Intent(getApplicationContext(), ListTHActivity.class);
                intentToH.putExtra("theme_app", themeId);
                intentToH.putExtra("lang_app", langId);
                startActivity(intentToH);
                break;
            case 2131296650:
                Intent belSizeIntent = new Intent(getApplicationContext(),BellySizeActivity.class);
                belSizeIntent.putExtra("theme_app",themeId);
                belSizeIntent.putExtra("num_week", numWeek);
                belSizeIntent.putExtra("enmode", englishMode);
                belSizeIntent.putExtra("show_interest_ad", showInterstitialAd);
                belSizeIntent.putExtra("freq_interest_ad", interstitialAdFrequency);
                startActivity(belSizeIntent);
                handled = true;
                break;
            case 2131296651:
                // A stored type of 0 opens the data entry screen, and any other value opens weight
                // control; the SetDataGr flag is then saved as true.
                boolean openDataEntry = AppPreferences.getTypeCw()==0;
                Intent weightIntent;
                if (openDataEntry) {
                    weightIntent = new Intent(getApplicationContext(), GetWomanDataActivity.class);
                } else {
                    weightIntent = new Intent(getApplicationContext(), ControlWeightActivity.class);
                }
                weightIntent.putExtra("theme_app", themeId);
                weightIntent.putExtra("num_week", numWeek);
                weightIntent.putExtra("setdatagr", true);
                weightIntent.putExtra("show_interest_ad", showInterstitialAd);
                weightIntent.putExtra("freq_interest_ad", interstitialAdFrequency);
                weightIntent.putExtra("en_mode", englishMode);
                startActivity(weightIntent);
                prefs.saveBoolean(AppPreferences.keySetDataGr, Boolean.TRUE);
                weightDataPending = true;
                handled = true;
                break;
            case 2131296642:
                Intent bpIntent = new Intent(getApplicationContext(), BloodPressActivity.class);
                bpIntent.putExtra("theme_app",themeId);
                bpIntent.putExtra("num_week", itsWeek);
                bpIntent.putExtra("show_interest_ad", showInterstitialAd);
                bpIntent.putExtra("freq_interest_ad", interstitialAdFrequency);
                startActivity(bpIntent);
                handled = true;
                break;
            case 2131296643:
                Intent counterIntent = new Intent(getApplicationContext(),CounterActivity.class);
                counterIntent.putExtra("theme_app", themeId);
                counterIntent.putExtra("lang_app", langId);
                startActivity(counterIntent);
                handled = true;
                break;
            case 2131296644:
                Intent counterStirIntent = new Intent(getApplicationContext(),CSActivity.class);
                counterStirIntent.putExtra("theme_app", themeId);
                counterStirIntent.putExtra("lang_app", langId);
                startActivity(counterStirIntent);
                handled = true;
                break;
            case 2131296646:
                // Passes this activity, which implements ConfirmListener2.
                CalendarMediaUtils.showConfirmDialog(activity);
                handled=true;
                break;
            case 2131296649:
                CalendarMediaUtils.openInPlayStore((Activity) activity);
                handled=true;
                break;
            case 2131296641:
                openEndWidget();
                handled = true;
                break;
            case 2131296640:
                openSplash();
                handled = true;
                break;
            default:
                break;
        }

        drawerLayout.closeDrawer(Gravity.START);
        return handled;
    }
}
