/*
 * Runs the main screen of a pregnancy tracker. It works out the current pregnancy week from stored
 * dates, lets the user browse weeks with a seek bar and previous, next and current-week buttons,
 * and hosts four fixed tab pages plus an optional notes page in a ViewPager. Two week values are
 * shared with the superclass: itsWeek is the actual week and numWeek is the week on screen.
 * onPause and onRestoreInstanceState copy numWeek into savedWeek, and the next updateWeekState
 * puts it back. The drawer and options menu open tool screens, and the results come back through
 * onActivityResult, chosen by request code.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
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
import ru.quavetia.pregnancy.wdata.ControlWeightActivity;
import ru.quavetia.pregnancy.wdata.GetWomanDataActivity;

public class ViewMainActivity extends AddFuncClass
        implements ViewPager.OnPageChangeListener, NavigationView.OnNavigationItemSelectedListener,
        RecordUpdateListener, ConfirmListener2{
	public static int lastSelectedWeek = 0;
	/**
	 * Set by onItemChanged together with noteSelection. Request codes 10 and 12 in
	 * onActivityResult use both to rewrite the note that was last reported.
	 */
	static int currentNoteId = 0;

	TextView hintText;
	MySeekBar weekSeekBar;
	String weekWord;
	Button prevWeekButton;
	Button nextWeekButton;
	Button currentWeekButton;
	LinearLayout endBanner;
	LinearLayout footerLayout;
	LinearLayout tabBarLayout;
	/**
	 * Set true by onPause and onRestoreInstanceState. updateWeekState reads it once and clears it,
	 * so savedWeek is applied only on the first recompute after that.
	 */
	boolean restoredFromState;
	int savedWeek;
	boolean enabled = true;
	boolean weightDataPending;

	/**
	 * Upper bound of the seek bar and the limit for the next button. At week 42 or 43 numWeek is
	 * greater than 41, so the next button is disabled; at week 41 it shows "42 >".
	 */
	final int maxWeek = 41;
	private String langCode;
	private Locale locale;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * 36 dp converted to pixels with the display density. At density 2.0 this gives 72, and
	 * halfButtonSize gives 36.
	 */
	int buttonSizePx;
	int halfButtonSize;
	/**
	 * Both flags are saved in the instance state. Because of that, the setup screen and the
	 * privacy screen are launched at most once, even when the activity is recreated.
	 */
	boolean setDateShown = false;
	boolean privacyShown = false;
	AppCompatActivity activity;
	ActionBar actionBar;
	AdView adView;
	private Handler handler;
	AppPreferences prefs;
	int zeroOffset = 0;
	boolean legacyMode;
	static NoteRecord noteSelection = null;
	Bundle fragmentArgs;
	String[] tabTitles;
	FloatingActionButton fabAdd;
	Context appContext3;
	Resources appResources;

	/**
	 * Called by the notes list with the id and record of the note the user picked. The values are
	 * kept in static fields for later edit results.
	 */
	@Override
	public final void onItemChanged(int id, NoteRecord noteSelection) {
		currentNoteId = id;
		ViewMainActivity.noteSelection = noteSelection;
	}

	/**
	 * Handles drawer items. Each tool screen gets the theme index and, depending on the screen,
	 * the week, the language, the ad settings or the English-mode flag as extras. The drawer is
	 * closed after every selection, even for ids the switch does not match.
	 */
	@Override
	public final boolean onNavigationItemSelected(MenuItem itt){
		boolean bRet = false;
		int id = itt.getItemId();

		Intent intent;
		switch (id) {
			case R.id.nav_contr_weight:
				// When the stored type is 0, the data-entry screen opens instead of the
				// weight-control screen.
				int typeCw = AppPreferences.getTypeCw();
				Class<?> clazz = ControlWeightActivity.class;
				if (typeCw == 0)
					clazz = GetWomanDataActivity.class;
				intent = new Intent(getApplicationContext(), clazz);
				intent.putExtra("theme_app", themeIndex);
				intent.putExtra("num_week", numWeek);
				intent.putExtra("setdatagr", true);
				intent.putExtra("show_interest_ad", showInterstitialAd);
				intent.putExtra("freq_interest_ad", interstitialAdFrequency);
				intent.putExtra("en_mode", englishMode);
				startActivity(intent);
				// The setdatagr flag is saved to preferences and also kept in weightDataPending.
				prefs.saveBoolean(AppPreferences.keySetDataGr, true);
				weightDataPending = true;
				bRet = true;
				break;
			case R.id.nav_bloodind_menu:
				intent = new Intent(getApplicationContext(), BloodPressActivity.class);
				intent.putExtra("theme_app", themeIndex);
				// This screen gets the actual week (itsWeek); the weight and belly screens get the
				// week on screen (numWeek).
				intent.putExtra("num_week", itsWeek);
				intent.putExtra("show_interest_ad", showInterstitialAd);
				intent.putExtra("freq_interest_ad", interstitialAdFrequency);
				startActivity(intent);
				bRet = true;
				break;
			case R.id.nav_bellysize_menu:
				intent = new Intent(getApplicationContext(), BellySizeActivity.class);
				intent.putExtra("theme_app", themeIndex);
				intent.putExtra("num_week", numWeek);
				intent.putExtra("enmode", englishMode);
				intent.putExtra("show_interest_ad", showInterstitialAd);
				intent.putExtra("freq_interest_ad", interstitialAdFrequency);
				startActivity(intent);
				bRet = true;
				break;
			case R.id.nav_counter_menu:
				intent = new Intent(getApplicationContext(), CounterActivity.class);
				intent.putExtra("theme_app", themeIndex);
				intent.putExtra("lang_app", langIndex);
				startActivity(intent);
				bRet = true;
				break;
			case R.id.nav_counterstir_menu:
				intent = new Intent(getApplicationContext(), CSActivity.class);
				intent.putExtra("theme_app", themeIndex);
				intent.putExtra("lang_app", langIndex);
				startActivity(intent);
				bRet = true;
				break;
			case R.id.nav_listth_menu:
				intent = new Intent(getApplicationContext(), ListTHActivity.class);
				intent.putExtra("theme_app", themeIndex);
				intent.putExtra("lang_app", langIndex);
				startActivity(intent);
				break;
			case R.id.nav_obstetric_menu:
				openConfigPreg();
				bRet = true;
				break;
			case R.id.nav_setting_menu:
				openPreferences();
				bRet = true;
				break;
			case R.id.nav_endwidg_menu:
				openEndWidget();
				bRet = true;
				break;
			case R.id.nav_splash_menu:
				openSplash();
				bRet = true;
				break;
			case R.id.nav_numEnd_menu:
				CalendarMediaUtils.showConfirmDialog(activity);
				bRet = true;
				break;
			case R.id.nav_rating_menu:
				CalendarMediaUtils.openInPlayStore((Activity) activity);
				bRet = true;
				break;
		}
		drawerLayout.closeDrawer(GravityCompat.START);
		return bRet;
	}

	/**
	 * Uses request code 1, so onActivityResult reloads every setting when the preferences screen
	 * returns.
	 */
	private void openPreferences(){
		Intent intent = new Intent(getApplicationContext(), PreferencesMainActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openEndWidget(){
		Intent intent = new Intent(getApplicationContext(), EndWidgetActivity.class);
		intent.putExtra("theme_app", themeIndex);
		intent.putExtra("lang_app", langIndex);
		startActivity(intent);
	}

	private void openSplash(){
		Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		intent.putExtra("theme_app", themeIndex);
		intent.putExtra("lang_app", langIndex);
		startActivity(intent);
	}

	// пересчитывает неделю и обновляет кнопки навигации по неделям
	private boolean refreshWeekUi(){
		// updateWeekState runs first because everything below reads the numWeek and itsWeek it
		// sets.
		boolean changed = updateWeekState();
		// A stored term of 43 marks a pregnancy confirmed as ended in onConfirm, so the banner
		// that offers that action is hidden.
		if (itsWeek == 43)
			endBanner.setVisibility(View.GONE);
		// The seek bar progress is one less than the week, so week 5 gives progress 4.
		weekSeekBar.setProgress(numWeek - 1);
		currentWeekButton.setText(itsWeek + " ");
		// The jump-to-current button is shown only while the user is looking at a week other than
		// the actual one.
		if (numWeek != itsWeek)
			currentWeekButton.setVisibility(View.VISIBLE);
		else
			currentWeekButton.setVisibility(View.GONE);
		if (numWeek < 2){
			prevWeekButton.setEnabled(false);
			prevWeekButton.setText("");
		} else{
			prevWeekButton.setEnabled(true);
			prevWeekButton.setText("< " + (numWeek - 1));
		}

		if (numWeek > maxWeek){
			nextWeekButton.setEnabled(false);
			nextWeekButton.setText("");
		} else{
			nextWeekButton.setEnabled(true);
			nextWeekButton.setText(numWeek + 1 + " >");
		}
		return changed;
	}

	// вычисляет текущую неделю беременности по сохраненной дате;
	// возвращает true, если изменился номер дня или выбранной недели
	private boolean updateWeekState(){
		// Stays true only on the restore path, when the saved week differs from the computed one.
		boolean changed = true;
		// Preferences are reloaded first, so changes made on other screens (dates, cycle length,
		// term) are picked up here.
		prefs.loadPreferences();
		dueDate = AppPreferences.getBrDate();
		babyCount = AppPreferences.getCountB();
		includeToday = AppPreferences.getIncToday();
		averageCycleLength = AppPreferences.getAvCycLen();
		lutealPhaseLength = AppPreferences.getLenLutPh();
		// If the stored start date is missing or does not parse, "now" is used. The time
		// difference is then 0, and any day at or below 0 is raised to 1 below.
		Date date = AppPreferences.parseDate(AppPreferences.getPrDate());
		Date now = new GregorianCalendar().getTime();
		Date startDate = date == null ? now : date;
		int days = CalendarMediaUtils.getPregnancyDay(now.getTime() - startDate.getTime(),
				includeToday, averageCycleLength, lutealPhaseLength);
		boolean dayChanged;
		// Compared against the previous pregnancyDay before that field is overwritten, so a change
		// of calendar day is detected.
		if (days != pregnancyDay) {
			dayChanged = true;
		} else {
			dayChanged = false;
		}
		pregnancyDay = days;
		// A start date in the future gives a day count of 0 or less. It is clamped to day 1, which
		// is week 1.
		if (pregnancyDay <= 0) {
			pregnancyDay = 1;
		}
		// Example: 17 days gives dayOfWeek 3, fullWeeks 2 and numWeek 3; 7 days gives dayOfWeek 0 and
		// numWeek 2.
		dayOfWeek = pregnancyDay % 7;
		fullWeeks = (pregnancyDay - dayOfWeek) / 7;
		numWeek = fullWeeks + 1;
		// Caps the computed week. For example, 300 days gives fullWeeks 42 and numWeek 43, which
		// becomes 42.
		if (numWeek > 42) {
			numWeek = 42;
		}
		itsWeek = AppPreferences.getPrTerm();
		// A stored term of 43 overrides the computed week. Otherwise itsWeek follows the computed
		// week.
		if (itsWeek == 43) {
			numWeek = 43;
		} else {
			itsWeek = numWeek;
		}
		// The analytics user property records the actual week, not the week on screen.
		analytics.setUserProperty("num_week", String.valueOf(itsWeek));
		// After onPause or a restored instance state, the week the user had selected wins over the
		// computed one. itsWeek is set above, so it still holds the computed week. When the
		// selected week differs from the computed one, the result stays true so the caller
		// re-applies it.
		if (restoredFromState) {
			if (numWeek == savedWeek) {
				changed = dayChanged;
			}
			numWeek = savedWeek;
			restoredFromState = false;
		} else {
			changed = dayChanged;
		}
		return changed;
	}

	// переход на текущую неделю
	public void butItsClick(View v){
		// Returns without doing anything when the actual week is already shown. Callers that need
		// a forced redraw first set numWeek to itsWeek + 1.
		if (numWeek == itsWeek) return;
		new StringBuilder("butItsClick: num_week=").append(numWeek).append(" its_week=").append(itsWeek);
		numWeek = itsWeek;
		currentWeekButton.setVisibility(View.GONE);

		if (numWeek < 2){
			prevWeekButton.setEnabled(false);
			prevWeekButton.setText("");
		} else {
			prevWeekButton.setEnabled(true);
			prevWeekButton.setText("< " + (numWeek - 1));
		}

		if (numWeek > maxWeek){
			nextWeekButton.setEnabled(false);
			nextWeekButton.setText("");
		} else {
			nextWeekButton.setEnabled(true);
			nextWeekButton.setText(numWeek + 1 + " >");
		}

		// setWeek is called last, after numWeek and every control reflect the new week.
		weekSeekBar.setProgress(numWeek - 1);
		setWeek();
	}

	//переход на следующую неделю
	public void butNextClick(View v){
		// Forward browsing stops at 42, so from week 42 or 43 this button does nothing.
		if (numWeek >= 42) return;
		// Example: from 41 to 42 the previous button reads "< 41", and the next button is disabled
		// because 42 is greater than maxWeek.
		numWeek++;
		weekSeekBar.setProgress(numWeek - 1);
		prevWeekButton.setEnabled(true);
		prevWeekButton.setText("< " + (numWeek - 1));

		if (numWeek > maxWeek){
			nextWeekButton.setEnabled(false);
			nextWeekButton.setText("");
		} else{
			nextWeekButton.setText(numWeek + 1 + " >");
			nextWeekButton.setEnabled(true);
		}

		if (numWeek != itsWeek)
			currentWeekButton.setVisibility(View.VISIBLE);
		else currentWeekButton.setVisibility(View.GONE);
		setWeek();
	}

	//переход на предыдущую неделю
	public void butPrevClick(View v){
		// Example: from week 2 to week 1 the next button reads "2 >" and the previous button is
		// disabled.
		if (numWeek <= 1) return;
		numWeek--;
		weekSeekBar.setProgress(numWeek - 1);
		nextWeekButton.setEnabled(true);
		nextWeekButton.setText(numWeek + 1 + " >");

		if (numWeek < 2){
			prevWeekButton.setEnabled(false);
			prevWeekButton.setText("");
		} else{
			prevWeekButton.setText("< " + (numWeek - 1));
			prevWeekButton.setEnabled(true);
		}

		if (numWeek != itsWeek)
			currentWeekButton.setVisibility(View.VISIBLE);
		else currentWeekButton.setVisibility(View.GONE);
		setWeek();
	}

	@Override
	public final void onConfirm(){
		endBanner.setVisibility(View.GONE);
		numWeek = 43;
		itsWeek = 43;
		prefs.saveInt(AppPreferences.keyPrTerm, 43);
		updateAllWidgetsForWeek(this, 43, includeToday, averageCycleLength, lutealPhaseLength);
		currentWeekButton.setVisibility(View.GONE);
		setWeek();
	}

	public final void openConfigPreg(){
		Intent intent = new Intent(getApplicationContext(), ConfigPregActivity.class);
		// Request code 2 brings the result to onActivityResult, which redraws the weeks on success
		// and closes this screen otherwise.
		intent.putExtra("typeParent", 0);
		intent.putExtra("update", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data){
		new StringBuilder("onActivityResult: requestCode=")
				.append(reqCode)
				.append(" resultCode=")
				.append(resCode);
		// Only the low 16 bits are compared. Request codes started from fragments carry extra bits
		// above those 16 bits, and they still match these cases.
		switch (0xffFF & reqCode){
			case 2:
				// Any result other than RESULT_OK from the pregnancy configuration screen closes
				// the main screen.
				if (resCode == RESULT_OK) {
					refreshWeekUi();

					// Making numWeek differ from itsWeek keeps butItsClick from returning early,
					// so it always redraws the week buttons and calls setWeek for the current
					// week.
					numWeek = itsWeek + 1;
					// The end banner comes back unless the pregnancy is already marked as ended
					// with week 43.
					if (itsWeek != 43)
						endBanner.setVisibility(View.VISIBLE);
					weekSeekBar.setMarkValue(itsWeek);
					weekSeekBar.setSecondaryProgress(itsWeek - 1);
					butItsClick(currentWeekButton);
					// On installs older than 46 the drawer is opened again, and drawerHintRunnable
					// is posted to run 4.5 seconds later.
					if (appOldVers < 46) {
						drawerLayout.openDrawer(GravityCompat.START);
						handler.postDelayed(drawerHintRunnable, 4500L);
					}
				} else finish();
				break;
			case 3:
				// The BMI is passed on only when page index 2 is showing. That page is
				// PregnancyWeekFragment2, and a missing extra gives 0.
				if (resCode == RESULT_OK &&
						viewPager.getCurrentItem() == 2 && data != null) {
					int bmi = data.getIntExtra("iBMI", 0);
					new StringBuilder("num_week=").append(numWeek).append(" iBMI=").append(bmi);
					PregnancyWeekFragment2.updateBmi(numWeek, bmi);
				}
				break;
			case 6:
				// The privacy screen must return RESULT_OK with a positive policy value; otherwise
				// the app screen closes.
				if (resCode == RESULT_OK){
					int policy = data.getIntExtra("policy", 0);
					if (policy <= 0) finish();
				} else finish();
				break;
			case 1:
				// Handled whatever the result code. A change of theme, language, layout style or
				// notes setting only takes effect after a restart, so a toast asks for one. After
				// that the new values are adopted and the week controls are redrawn on the actual
				// week.
				prefs.loadPreferences();
				englishMode = AppPreferences.getEnMode();
				int newTheme = AppPreferences.getThemeApp();
				int newLang = AppPreferences.getLangApp();
				int newWeb = AppPreferences.getStyleB();
				boolean newNotes = AppPreferences.getShowNotes();
				if (newTheme != themeIndex || newLang != langIndex ||
						newWeb != styleB || showNotes != newNotes) {
					String message = appResources.getString(R.string.restartApp);
					Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				new StringBuilder("enmode=").append(englishMode);
				showNotes = newNotes;
				styleB = newWeb;
				themeIndex = newTheme;
				langIndex = newLang;
				firstDayCode = AppPreferences.getFdc();
				webViewBackground = AppPreferences.getWebVb();
				calendarId = AppPreferences.getCalId();
				refreshWeekUi();
				numWeek = itsWeek + 1;
				weekSeekBar.setMarkValue(itsWeek);
				weekSeekBar.setSecondaryProgress(itsWeek - 1);
				butItsClick(currentWeekButton);
				break;
			case 10:
				// A note changed on its detail screen (FullInfoItem) comes back with updateItem and
				// rewrites the note last reported through onItemChanged.
				if (resCode == RESULT_OK && data != null && data.getBooleanExtra("updateItem", false) && notesStorage != null && noteSelection != null) {
					String text = data.getStringExtra("mtext");
					String media = data.getStringExtra("mmedia");
					NotesFragment.updateItem(currentNoteId, noteSelection, CalendarMediaUtils.parseMediaCode(text, media),
							data.getStringExtra("mtitle"), data.getLongExtra("mdate", 0L), text, media,
							data.getFloatExtra("mweight", -1.0F), data.getIntExtra("mgrowth", -1));
				}
				break;
			case 12:
				// A mode of 0 adds a new note. Any other mode rewrites the note last reported
				// through onItemChanged. A missing weight extra reads as -1.0 and a missing growth
				// extra as -1.
				if (resCode == RESULT_OK){
					if (data != null){
						long id = data.getLongExtra("mid", 0L);
						String title = data.getStringExtra("mtitle");
						long date_time = data.getLongExtra("mdate", 0L);
						String text = data.getStringExtra("mtext");
						String media = data.getStringExtra("mmedia");
						int mode = data.getIntExtra("mmode", 0);
						int type = CalendarMediaUtils.parseMediaCode(text, media);
						float weight = data.getFloatExtra("mweight", -1.0F);
						int growth = data.getIntExtra("mgrowth", -1);
						new StringBuilder("ACT_ADD_RECORD: ")
								.append(mode).append(",").append(type).append(",")
								.append(id).append(",").append(title).append(",").append(date_time).append(",")
								.append(text).append(",").append(media).append(",").append(weight).append(",")
								.append(growth);
						if (mode == 0){
							if (notesStorage != null){
								notesStorage.addItem(type, id, title, date_time, text, media, weight, growth);
							}
						} else if (notesStorage != null && noteSelection != null){
							NotesFragment.updateItem(currentNoteId, noteSelection, type, title, date_time, text, media, weight, growth);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and leaves the activity only when the drawer is already
		// closed.
		if (drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);

		if (langCode != null){
			new StringBuilder("onConfigurationChanged lang=").append(langCode);
			locale = new Locale(langCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Context context = getBaseContext();
			context.getResources().updateConfiguration(config, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Every step up to super.onCreate reads preferences, because the theme and locale have to
		// be set before the activity inflates any views.
		prefs = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

		themeIndex = AppPreferences.getThemeApp();
		langIndex = AppPreferences.getLangApp();
		styleB = AppPreferences.getStyleB();
		new StringBuilder("theme_activ=").append(themeIndex);
		int layout = R.layout.activity_main;
		// Theme indices 0 to 4 pick a style. Any other value keeps the theme from the manifest.
		switch (themeIndex) {
			case 0:
				setTheme(R.style.Theme_LTPink);
				break;
			case 1:
				setTheme(R.style.Theme_Brown);
				break;
			case 3:
				setTheme(R.style.Theme_NavyBlue);
				break;
			case 4:
				setTheme(R.style.Theme_DarkGreen);
				break;
			case 2:
				setTheme(R.style.Theme_Pink);
				break;
			default:
				break;
		}

		// A styleB of 1 selects the alternative main layout; other values keep activity_main.
		if (styleB == 1) layout = R.layout.activity_main_new3;

		String lang = "default";
		// langIndex 1 to 3 picks lang_array[langIndex - 1]; any other value keeps the system
		// language.
		if (langIndex >= 0) {
			if (langIndex == 0) {
				lang = "default";
			} else if (langIndex < 4) {
				// Example: a langIndex of 2 takes lang_array[1]. A value of 4 or more leaves
				// "default", so the system locale stays.
				lang = getApplicationContext().getResources().getStringArray(R.array.lang_array)[langIndex - 1];
			}

			if (!lang.equals("default")) {
				new StringBuilder("config lang=").append(lang);
				locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				Context context = getBaseContext();
				context.getResources().updateConfiguration(config, null);
			}
		}

		appOldVers = AppPreferences.getAppOldVers();
		appPolicy = AppPreferences.getAppPolicy();
        int ibmi = AppPreferences.getIbmi();
        legacyMode = AppPreferences.getShowHelpCal();
		weightDataPending = AppPreferences.getSetDataGr();
		webViewBackground = AppPreferences.getWebVb();

		super.onCreate(savedInstanceState);

		setContentView(layout);

		// настройка Firebase Remote Config
		remoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false)
				.build();
		remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.firebase_defaults);

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

		// получаем экземпляр FirebaseAnalytics
		analytics = FirebaseAnalytics.getInstance(this);

		loadRemoteConfig();

		activity = this;

		// добавляем тулбар, взамен action bar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(getString(R.string.title_activity_main));
		actionBar = getSupportActionBar();
		// The home button opens and closes the drawer; onOptionsItemSelected handles
		// android.R.id.home.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		appContext3 = getApplicationContext();
		appContext = getBaseContext();
		appResources = appContext3.getResources();
		tabTitles = appResources.getStringArray(R.array.tabs_array);

		drawerLayout = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The drawer toggle icon is synced in onPostCreate, after the drawer state has been
		// restored.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
		drawerLayout.addDrawerListener(drawerToggle);

		fabAdd = findViewById(R.id.AddRecord);
		fabAdd.setOnClickListener(fabClickListener);
		// The add button stays hidden until the notes page is selected in onPageSelected.
		fabAdd.setVisibility(View.GONE);

		initCaches();

		// поздравление с Новым годом в первые дни января (один раз за год)
		Calendar Dnow = Calendar.getInstance();
		int yearNow = Dnow.get(Calendar.YEAR);
		int monthNow = Dnow.get(Calendar.MONTH);
		int dayNow = Dnow.get(Calendar.DATE);

		// The saved year stops the greeting from repeating. For example, on January 2 it shows
		// only if the stored year is lower than the current one.
		if (monthNow == 0 && dayNow < 4 && yearNow > AppPreferences.getHNewYear()){
			String message = appResources.getString(R.string.happyNewYear);
			Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			prefs.saveInt(AppPreferences.keyHNewYear, yearNow);
		}

		tabBarLayout = findViewById(R.id.tabBarLayout);

		weekSeekBar = findViewById(R.id.weekSeekBar);
		// The seek bar runs from 1 to maxWeek (41).
		weekSeekBar.setMin(1);
		weekSeekBar.setMax(maxWeek);

		weekSeekBar.setOnSeekBarChangeListener(seekBarListener);
		hintText = findViewById(R.id.hintText);
		hintText.setVisibility(View.INVISIBLE);
		weekWord = appResources.getString(R.string.empty_str3);

		prevWeekButton = findViewById(R.id.prevWeekButton);
		nextWeekButton = findViewById(R.id.nextWeekButton);
		buttonSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		halfButtonSize = buttonSizePx / 2;
		currentWeekButton = findViewById(R.id.currentWeekButton);
		endBanner = findViewById(R.id.endBanner);
		footerLayout = findViewById(R.id.footerLayout);

		// Cleared so this first computation uses the real current week. A later
		// onRestoreInstanceState sets the flag again, and onResumeFragments then applies the saved
		// week.
		restoredFromState = false;

		// вычисляем текущую неделю беременности
		updateWeekState();
        weekSeekBar.setMarkValue(numWeek);
		weekSeekBar.setSecondaryProgress(numWeek - 1);
		englishMode = AppPreferences.getEnMode();
		firstDayCode = AppPreferences.getFdc();
		calendarId = AppPreferences.getCalId();

		viewPager = findViewById(R.id.pager);
		// подключаем слушатель изменений
		viewPager.addOnPageChangeListener(this);
		// загружаем все страницы, чтобы не было подтормаживаний
		viewPager.setOffscreenPageLimit(5);

		// пакет аргументов для передачи его в фрагменты при создании
		fragmentArgs = new Bundle();
		// текущая неделя
		fragmentArgs.putInt("its_week", itsWeek);
		// день недели
		fragmentArgs.putInt("num_day_of_week", dayOfWeek);
		fragmentArgs.putString("bir_date", dueDate);
		fragmentArgs.putBoolean("en_mode", englishMode);
		// номер выбранной недели
		fragmentArgs.putInt("week_preg", this.numWeek);
		// индекс массы тела пользователя
		fragmentArgs.putInt("iBMI", ibmi);
		// текущая тема приложения
		fragmentArgs.putInt("theme_app", themeIndex);
		fragmentArgs.putInt("fdc", firstDayCode);
		fragmentArgs.putInt("calId", calendarId);
		fragmentArgs.putInt("webv_backgr", webViewBackground);
		fragmentArgs.putInt("countBabyPreg", babyCount);
		fragmentArgs.putBoolean("incToday", includeToday);
		fragmentArgs.putInt("avCycLen", averageCycleLength);
		fragmentArgs.putInt("lenLutPh", lutealPhaseLength);
		fragmentArgs.putBoolean("show_interest_ad", showInterstitialAd);
		fragmentArgs.putLong("freq_interest_ad", interstitialAdFrequency);
		// адаптер, хранящий последовательность страниц
		if (pregnancyState == null)
			pregnancyState = new FragmentsPagerAdapter(getSupportFragmentManager());
		if (weekTextUpdater == null)
			weekTextUpdater = new PregnancyWeekFragment();
		// передаем аргументы в фрагмент
		weekTextUpdater.setArguments(fragmentArgs);
		// добавляем фрагмент в адаптер ViewPager
		pregnancyState.addFragment(weekTextUpdater, tabTitles[2]);

		if (weekImageUpdater == null)
			weekImageUpdater = new ArticleFragment();
		weekImageUpdater.setArguments(fragmentArgs);
		pregnancyState.addFragment(weekImageUpdater, tabTitles[0]);

		if (weekDetailsUpdater == null)
			weekDetailsUpdater = new PregnancyWeekFragment2();
		weekDetailsUpdater.setArguments(fragmentArgs);
		pregnancyState.addFragment(weekDetailsUpdater, tabTitles[1]);

		if (weekSummaryUpdater == null)
			weekSummaryUpdater = new CalendarFragment();
		weekSummaryUpdater.setArguments(fragmentArgs);
		pregnancyState.addFragment(weekSummaryUpdater, tabTitles[3]);

		// страница с заметками
		showNotes = AppPreferences.getShowNotes();
		if (showNotes){
			// инициализация фрагмента с заметками
			if (notesStorage == null){
				notesStorage = NotesFragment.newInstance();
				notesStorage.setArguments(fragmentArgs);
			}
			pregnancyState.addFragment(notesStorage, appResources.getString(R.string.notes));
		}

		viewPager.setAdapter(pregnancyState);

		TabLayout tabLayout = findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// The icon for each tab is taken by position from buttonIds, so it needs an entry for each
		// tab, including the notes tab.
		for (int i=0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setIcon(buttonIds[i]);
		}

		// устанавливаем сохраненную страницу (при смене ориентации)
		if (savedInstanceState != null){
			viewPager.setCurrentItem(savedInstanceState.getInt("tab"));
			setDateShown = savedInstanceState.getBoolean("set_date");
			privacyShown = savedInstanceState.getBoolean("priv_pol");
		}

		setWeek();
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adView = findViewById(R.id.adView);
		// Every task posted to this handler is removed in onDestroy.
		handler = new Handler();
		// отложенный запуск через 5 секунд
		handler.postDelayed(adLoadRunnable, 5000);

		// The setup screen is posted 1 ms later instead of being started here. setDateShown is set
		// first, so a recreated activity does not post it again.
		if (!AppPreferences.getAppB25() && !setDateShown) {
			setDateShown = true;
			handler.postDelayed(this.openSetupRunnable, 1);
		}

		boolean drawerShown;
        // Versions below 46 get the drawer hint, and the stored version becomes 58, so WhatsNewApp
        // is skipped. Versions 46 to 57 skip the hint and see WhatsNewApp once.
        if (appOldVers < 46){
        	prefs.saveInt(AppPreferences.keyAppOldVers, 58);
            drawerLayout.openDrawer(GravityCompat.START);
            handler.postDelayed(drawerHintRunnable, 4500L);
            drawerShown = true;
        } else {
        	drawerShown = false;
        }

		if (!drawerShown && appOldVers < 58) {
			prefs.saveInt(AppPreferences.keyAppOldVers, 58);
			Intent intent1 = new Intent(getApplicationContext(), WhatsNewApp.class);
			startActivity(intent1);
		}

		// The privacy screen returns through request code 6. There, a missing or non-positive
		// policy closes the app screen.
		if (AppPreferences.getAppB25() && appPolicy <= 0 && !privacyShown) {
			privacyShown = true;
			Intent intent2 = new Intent(getApplicationContext(), PrivPolActivity.class);
			intent2.putExtra("show", false);
			// запускаем активити с условиями программы
			startActivityForResult(intent2, 6);
		}
	}

	@Override
	public void onDestroy(){
		if (handler != null) {
			// Clearing every queued task stops the delayed ad, drawer and setup tasks from running
			// after the activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
		if (adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itt) {
		boolean bRet = true;
		final int id = itt.getItemId();

		switch (id) {
			case android.R.id.home:
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawer(GravityCompat.START);
				} else {
					drawerLayout.openDrawer(GravityCompat.START);
				}
				break;
			case R.id.action_config:
				openConfigPreg();
				break;
			case R.id.action_setting:
				openPreferences();
				break;
			case R.id.action_endwidget:
				openEndWidget();
				break;
			case R.id.action_splash:
				openSplash();
				break;
			case R.id.action_exit:
				finish();
				break;
			default:
				// Menu ids not handled here go to the superclass, and its return value is passed
				// back.
				bRet = super.onOptionsItemSelected(itt);
				break;
		}

		return bRet;
	}

	@Override
	public void onPageScrollStateChanged(int pos){
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2){
	}

	@Override
	public void onPageSelected(int pos){
		new StringBuilder("onPageSelected ").append(pos);

		Animation animationSlideInTop = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_in_top);
		Animation animationSlideOutBottom = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_out_bottom);
		// previousPage holds the page shown before this one. The tab bar and the FAB behaviour are
		// restored only when leaving the notes page.
		if (pos == 4) {
			// на странице заметок прячем панель вкладок и показываем кнопку добавления
			tabBarLayout.startAnimation(animationSlideInTop);
			tabBarLayout.setVisibility(View.GONE);
			fabAdd.startAnimation(animationSlideOutBottom);
			// The FABBehavior is attached only while the notes page is showing. It is removed
			// again with setBehavior(null) when the user leaves that page.
			FABBehavior fabBehavior = new FABBehavior();
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fabAdd.getLayoutParams();
			layoutParams.setBehavior(fabBehavior);
			fabAdd.requestLayout();
			fabAdd.show();
		} else if (previousPage == 4) {
			tabBarLayout.startAnimation(animationSlideOutBottom);
			tabBarLayout.setVisibility(View.VISIBLE);
			fabAdd.startAnimation(animationSlideInTop);

			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fabAdd.getLayoutParams();
			layoutParams.setBehavior(null);
			fabAdd.requestLayout();
			fabAdd.hide();
		}
		// Recorded after the checks, so the next call knows whether the user is leaving the notes
		// page.
		previousPage = pos;
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		// Marks the next week recompute to restore the week now on screen instead of jumping to
		// the actual week.
		restoredFromState = true;
		savedWeek = numWeek;
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle icon in line with the drawer's restored open or closed state.
		drawerToggle.syncState();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Bundle.getInt returns 0 when the key is absent, and any exception leaves
			// restoredFromState unchanged.
			savedWeek = savedInstanceState.getInt("num_week");
			new StringBuilder("onRestoreInstanceState numSavedNumWeek=").append(savedWeek);
        	restoredFromState = true;
        } catch (Exception e){
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// The week is recomputed on every resume. If the day has changed since the last check, or
		// a saved week differs from the computed one, the calendar's current date is reset and
		// setWeek re-applies the week.
		if (refreshWeekUi()) {
			CalendarFragment.initCurrentDate();
			setWeek();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// The shown week, the open tab and the one-time flags are saved here and read back in
			// onRestoreInstanceState and onCreate.
			outState.putInt("num_week", numWeek);
			outState.putInt("tab", viewPager.getCurrentItem());
			outState.putBoolean("set_date", setDateShown);
			outState.putBoolean("priv_pol", privacyShown);
		} catch (Exception e){
		}
	}

	/**
	 * These tasks and listeners are built during field initialisation, before onCreate runs. Each
	 * one receives this activity.
	 */
	private Runnable adLoadRunnable = new ViewMainActivityAdLoader(this);

	private Runnable drawerHintRunnable = new ViewMainActivityCloseDrawerTask(this);

	private Runnable openSetupRunnable = new ViewMainActivityOpenSetupTask(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new ViewMainActivityWeekSeekBarListener(this);

	View.OnClickListener fabClickListener = new ViewMainActivityFabClickListener(this);
}
