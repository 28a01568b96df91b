/*
 * Shows a form for entering or editing one week's belly circumference and fundal height, together
 * with the week, a measurement date and the normal range for that week, and returns the values to
 * the calling activity. onCreate reads the record from intent extras, applies the app language,
 * loads strings and views, fixes a reference date and picks add or update mode before filling the
 * form. The week picker reports back through onValuePicked and the date picker through
 * onDateChosen, and both refresh the screen. onDateChosen checks the chosen date against the week
 * using the reference date kept in static fields. The OK button validates the inputs and packs
 * them into a result intent with the record id, list position and mode.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.BookingDatePickerFragment;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.DateChosenListener;
import ru.quavetia.pregnancy.utils.NumberPickedListener;
import ru.quavetia.pregnancy.utils.NumberPickerDialog;

public class BSAddDataActivity extends FragmentActivity implements View.OnClickListener, DateChosenListener, NumberPickedListener {
	/**
	 * Values handed in by the caller for an existing record; the *Value fields below hold what the
	 * inputs contain when OK is pressed.
	 */
	float bellySize, fundalHeight;
	float bellySizeValue, fundalHeightValue;
	Button dateButton, clearButton;
	Button weekNumberButton;
	int itemPosition;
	long recordId;
	/**
	 * Chosen date in epoch milliseconds, 0 when no date is set; being static, it is shared by
	 * every instance of this activity.
	 */
	static long selectedMillis;
	String weekLabel;
	short dialogMode;
	EditText bellySizeInput, fundalHeightInput;
	TextView bellySizeRange, fundalHeightRange;
	/**
	 * weekNumber is the row's week (from the "position" extra) and can be changed with the picker;
	 * numWeek comes from "num_week" and is the picker's upper limit.
	 */
	int weekNumber = 1, numWeek = 1;

	static Context appContext;
	boolean englishMode;
	/**
	 * Set to 100 in onCreate, so rounded values keep two decimals.
	 */
	double roundFactor;
	float cmToInch = (float) 0.39370078;
	/**
	 * Reference date in milliseconds, handed to the date picker; stays 0 if the reference date
	 * fails to parse.
	 */
	long storedDateMillis;
	/**
	 * Reference date fields written in onCreate and read by onDateChosen; the month is zero-based
	 * as in Calendar.
	 */
	static int currentYear, currentMonth, currentDay;

	String noWeekLabel, sizeLabelPrefix;
	private String weekMismatchMessage;
	String cmUnit, inchUnit;
	private String hintBellySize, hintFundalHeight;
	String invalidInputMessage;

	static boolean cycleMode;
	/**
	 * Cycle settings read from AppPreferences and passed unchanged to getPregnancyDay.
	 */
	static int cycleLength, cycleOffset;

	AppPreferences prefs;

	protected boolean pendingUpdate = false;

	private void showSelectedDate(long timeMillis) {
		String dateString = DateUtils.formatDateTime(appContext, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
		dateButton.setText(dateString);
	}

	/* One of the DateChosenListener methods.
	 * Updates model value and dateString on screen
	 */
	@Override
	public final void onDateChosen(int year, int monthOfYear, int dayOfMonth) {
		GregorianCalendar dateChosen = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		// The chosen day at local midnight, so the difference below is measured between two
		// midnights.
		selectedMillis = dateChosen.getTimeInMillis();

		showSelectedDate(selectedMillis);

		// check whether user's chosen date is in the same week as what user wants to record (same as 'position' within this activity)
		boolean wrongWeek = false;
		Date referenceDateBase;
		referenceDateBase = new GregorianCalendar(currentYear, currentMonth, currentDay).getTime();
		long diff;
		diff = selectedMillis - referenceDateBase.getTime();

		int day;
		// getPregnancyDay turns the distance from the reference date into a pregnancy day using
		// the cycle settings.
		day = CalendarMediaUtils.getPregnancyDay(diff, cycleMode, cycleLength, cycleOffset);
		// A day past 294 is treated as day 1, which lands in week 1.
		if (day > 294) day = 1;
		int num_week_of_date = 0;
		// Whole weeks, counted from 1: day 20 gives (20 - 6) / 7 + 1 = 3, and days 0 to 6 give
		// week 1; a negative day leaves week 0.
		if (day >= 0) num_week_of_date = (day - (day % 7)) / 7 + 1;
		// No check when no week is chosen (weekNumber 0); with a week chosen, a negative day
		// always counts as a mismatch.
		if (weekNumber > 0 && num_week_of_date != weekNumber) {
			wrongWeek = true;
			Toast.makeText(appContext, weekMismatchMessage, Toast.LENGTH_LONG).show();
		}

		if (wrongWeek == true) {
			// The date button blinks: the fade-out waits 600 ms and plays three times (repeat
			// count 2), then its listener starts the 300 ms fade-in to show the button again.
			Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
			fadeInAnimation.setDuration(300l);
			Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
			fadeOutAnimation.setDuration(300l);
			fadeOutAnimation.setRepeatCount(2);
			fadeOutAnimation.setStartOffset(600l);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					dateButton.startAnimation(fadeInAnimation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			dateButton.startAnimation(fadeOutAnimation);
		}
	}

	/* NumberPickedListener: type 2 is the week picker opened from the week button. */
	@Override
	public final void onValuePicked(int type, int value) {
		// Only type 2 is acted on; onClick opens the week picker with that type.
		if (type == 2) {
			weekNumber = value;
			// A week of 0 or less shows the "select week" label instead of a number.
			weekNumberButton.setText(value > 0 ? String.valueOf(value) : noWeekLabel);
			showNormRanges();
		}
	}

	private void showNormRanges() {
		// range of normal belly size and fundal height
		int bsLowBound = -1, bsUpperBound = -1;
		int hfLowBound = -1, hfUpperBound = -1;
		String bsRange = "-";
		String hfRange = "-";
		String upText;
		String lowText;
		double tempLow, tempUp;
		// Weeks above 40 use the week-40 norms; week 0 reads column 0 of the tables.
		int position = weekNumber;
		if (position > 40) position = 40;
		bsLowBound = BellySizeActivity.bsPerc[0][position];
		bsUpperBound = BellySizeActivity.bsPerc[1][position];
		hfLowBound = BellySizeActivity.hfPerc[0][position];
		hfUpperBound = BellySizeActivity.hfPerc[1][position];

		// A lower bound of -1 marks a week with no norm, and "-" is shown; only the lower bound is
		// tested.
		if (bsLowBound != -1) {
			if (englishMode == false) {
				bsRange = String.valueOf(bsLowBound) + " - " + String.valueOf(bsUpperBound) + " " + cmUnit;
			} else {
				// in inches
				tempLow = Math.round(bsLowBound * cmToInch * roundFactor) / roundFactor;
				tempUp = Math.round(bsUpperBound * cmToInch * roundFactor) / roundFactor;
				lowText = String.valueOf(tempLow);
				upText = String.valueOf(tempUp);
				bsRange = lowText + " - " + upText + " " + inchUnit;
			}
		}
		if (hfLowBound != -1) {
			if (englishMode == false) {
				hfRange = String.valueOf(hfLowBound) + " - " + String.valueOf(hfUpperBound) + " " + cmUnit;
			} else {
				// in inches
				tempLow = Math.round(hfLowBound * cmToInch * roundFactor) / roundFactor;
				tempUp = Math.round(hfUpperBound * cmToInch * roundFactor) / roundFactor;
				lowText = String.valueOf(tempLow);
				upText = String.valueOf(tempUp);
				hfRange = lowText + " - " + upText + " " + inchUnit;
			}
		}
		bellySizeRange.setText(sizeLabelPrefix + " " + bsRange);
		fundalHeightRange.setText(sizeLabelPrefix + " " + hfRange);
	}

	// обработчик нажатий
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Type 2 is the code onValuePicked handles, so the picked week comes back there.
			case R.id.weekNumberButton:
				// The wheel starts at the row's week and offers weeks 0 up to the current one.
				NumberPickerDialog.newMaxInstance(2, weekNumber, numWeek).show(getSupportFragmentManager(), "numberPicker");
				break;
			case R.id.setDateButton:
				// The first argument is 1 when numWeek is 0 and 0 otherwise; the current selection
				// and the reference date go with it, and the result arrives in onDateChosen.
				BookingDatePickerFragment.newInstance((numWeek == 0 ? 1 : 0), selectedMillis, storedDateMillis).show(getSupportFragmentManager(), "datePicker");
				break;
			case R.id.okButton:
				// parseFloatOrDefault is given 0 as its default value.
				bellySizeValue = CalendarMediaUtils.parseFloatOrDefault(bellySizeInput.getText().toString(), 0);
				fundalHeightValue = CalendarMediaUtils.parseFloatOrDefault(fundalHeightInput.getText().toString(), 0);
				// Belly size must lie in 0..200 and fundal height in 0..60, both ends included,
				// whatever the unit; on failure a toast is shown and the form stays open.
				if (bellySizeValue < 0
						|| bellySizeValue > 200
						|| fundalHeightValue < 0
						|| fundalHeightValue > 60) {
					Toast.makeText(getApplicationContext(), invalidInputMessage, Toast.LENGTH_SHORT).show();
				} else {
					// putting all data back to calling activity
					intent = new Intent();
					// The caller reads these keys; "ldate" is 0 when no date was chosen or it was
					// cleared.
					intent.putExtra("num_week", weekNumber);
					// get millis from date
					intent.putExtra("ldate", selectedMillis);
					intent.putExtra("bs", bellySizeValue);
					intent.putExtra("hf", fundalHeightValue);
					// Mode, id and list position are echoed back so the caller can match the
					// result to its record and row.
					intent.putExtra("mode_dialog", dialogMode);
					intent.putExtra("id", recordId);
					intent.putExtra("pos_item", itemPosition);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.cancelButton:
				finish();
				break;
			case R.id.clearButton:
				// Clear empties the date and both inputs but leaves the week and mode as they
				// were.
				selectedMillis = 0;
				dateButton.setText("");
				fundalHeightInput.setText("");
				bellySizeInput.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept static for the toast and the date formatting in the other methods.
		appContext = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		prefs = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
		numWeek = extras.getInt("num_week");
		weekNumber = extras.getInt("position");

		cycleMode = AppPreferences.getIncToday();
		cycleLength = AppPreferences.getAvCycLen();
		cycleOffset = AppPreferences.getLenLutPh();

		// Defaults when a key is absent: mode 0, id -1, sizes 0, date now, list position 0, metric
		// units.
		dialogMode = extras.getShort("mode_dialog", (short) 0);
		recordId = extras.getLong("id", -1);
		bellySize = extras.getFloat("bs", 0);
		fundalHeight = extras.getFloat("hf", 0);
		long recordDate = extras.getLong("date", new Date().getTime()); // milliseconds
		itemPosition = extras.getInt("pos_item", 0);
		englishMode = extras.getBoolean("enmode", false);

		// если ничего не задано - режим записи, а добавление данных
		if (bellySize < 1 && fundalHeight < 1 && recordDate == 0) {
			// The date extra defaults to the current time, so add mode is forced only when the
			// caller sends "date" as 0 together with both sizes below 1.
			dialogMode = 0;
		}

		// set locale
		String language = "default";
		int langOpt = AppPreferences.getLangApp();
		// Negative options skip localisation, 0 keeps the default, 1 to 3 index the language code
		// array at langOpt - 1, and 4 or more keep the default.
		if (langOpt >= 0) {
			if (langOpt == 0) {
				language = "default";
			} else if (langOpt < 4) {
				String[] languages = getApplicationContext().getResources().getStringArray(R.array.app_langs_codes);
				language = languages[langOpt - 1];
			}
			if (!language.equals("default")) {
				// Applied before setContentView, so the layout is inflated under the chosen
				// locale.
				Locale locale = new Locale(language);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null);
			}
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_week_record);
		roundFactor = Math.pow(10.0, 2);
	
		// main resources - get all text messages in the right language
		Resources appResources = getApplicationContext().getResources();
		sizeLabelPrefix = appResources.getString(R.string.bsday_dialog);
		weekMismatchMessage = appResources.getString(R.string.date_failed);
		hintBellySize = appResources.getString(R.string.bs_size_hint);
		hintFundalHeight = appResources.getString(R.string.f_height_hint);
		noWeekLabel = appResources.getString(R.string.select_week);
		invalidInputMessage = appResources.getString(R.string.invalid_input);
		cmUnit = appResources.getString(R.string.cm);
		inchUnit = appResources.getString(R.string.inch);

		// week selector
		weekNumberButton = (Button) findViewById(R.id.weekNumberButton);

		// data inputs
		bellySizeInput = (EditText) findViewById(R.id.bellySizeInput);
		// Hides the soft keyboard for the belly input's window.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(bellySizeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		bellySizeRange = (TextView) findViewById(R.id.rangeBS);
		fundalHeightInput = (EditText) findViewById(R.id.fundalHeightInput);
		fundalHeightRange = (TextView) findViewById(R.id.rangeHF);
		// Metric mode restricts both inputs to digits; English mode keeps the layout's input type.
		if (englishMode == false) {
			bellySizeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			fundalHeightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// date input
		dateButton = (Button) findViewById(R.id.setDateButton);
		dateButton.setOnClickListener(this);
		weekLabel = noWeekLabel;
			if (weekNumber > 0) weekLabel = String.valueOf(weekNumber);
		// put the same week label from parent activity on this button
		weekNumberButton.setText(weekLabel);
		weekNumberButton.setOnClickListener(this);
	
		// OK button
		Button okButton = (Button) findViewById(R.id.okButton);
		// Cancel button
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
	
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
		
		// showing the current date initially
		selectedMillis = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);

		currentMonth = c.get(Calendar.MONTH);
		// The +1 in the text below turns the zero-based month into its usual number.
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		// просто отображаем текущую дату, не имеет значения - предлагать ли определить по прогнозу недели
		String currentDateString = String.valueOf(currentDay) + "/"
				+ String.valueOf(currentMonth + 1) + "/"
				+ String.valueOf(currentYear);
		// для режима обновления записи на дату определяем "опорную дату" - дату, по которой можно найти дату записи
		String refDateString = currentDateString; // the stored date is used only in update mode
		if (AppPreferences.getUpdate() == true) {
			refDateString = AppPreferences.getPrDate();
		}
		Date referenceDate = null;
		try {
			// If parsing fails, referenceDate stays null, so the reference fields keep today's
			// date and storedDateMillis stays 0.
			referenceDate = CalendarMediaUtils.parseDate(refDateString);
		} catch (Exception e) {
			// just leave date from current
		}
		// if reference date is correctly loaded
		if (referenceDate != null) {
			c.setTime(referenceDate);
			currentYear = c.get(Calendar.YEAR);
			currentMonth = c.get(Calendar.MONTH);
			currentDay = c.get(Calendar.DAY_OF_MONTH);
			storedDateMillis = referenceDate.getTime();
		}
		// режим записи - не существует, режим удаления, или режим обновления
		if (dialogMode == 0) {
			// режим записи: установка даты записи - только если неделя выбрана пользователем!
			if (numWeek != weekNumber) selectedMillis = 0;
		} else {
			// обновление данных, отображаем переданную дату записи
			selectedMillis = recordDate;
			String sizeString;
			// The week of an existing record can't be changed here, and the passed record date is
			// shown.
			weekNumberButton.setEnabled(false);
			if (bellySize != 0) {
				// Metric mode shows the whole number, truncated (95.7 shows as 95); English mode
				// rounds to two decimals (12.3456 becomes 12.35).
				if (englishMode == false)
					sizeString = Integer.toString((int) bellySize);
				else {
					// in inches.fraction
					sizeString = String.valueOf(Math.round(bellySize * roundFactor) / roundFactor);
				}
				bellySizeInput.setText(sizeString);
			}
			if (fundalHeight != 0) {
				if (englishMode == false)
					sizeString = Integer.toString((int) fundalHeight);
				else {
					// in inches.fraction
					sizeString = String.valueOf(Math.round(fundalHeight * roundFactor) / roundFactor);
				}
				fundalHeightInput.setText(sizeString);
			}
		}
		// The clear button is hidden only when sizes and date are all 0; otherwise the info text
		// switches to the updating message.
		if (bellySize == 0 && fundalHeight == 0 && recordDate == 0) {
			clearButton.setVisibility(Button.GONE);
		} else {
			((TextView) findViewById(R.id.textTodayInfo)).setText(R.string.updating_data);
		}

		// Fills the norm labels for the starting week.
		showNormRanges();

		// In add mode selectedMillis was zeroed above when the row's week differs from numWeek, so
		// the button then stays as laid out.
		if (selectedMillis != 0)
			showSelectedDate(selectedMillis);
	}  // onCreate

}
