/*
 * Screen for adding or changing a weekly weight entry. onCreate reads the week, position, date,
 * weight and id from the intent along with stored profile values, applies the saved language
 * before inflating the layout, and fills the form. The week button opens NumberPickerDialog, which
 * calls back onValuePicked, and the date button opens BookingDatePickerFragment, which calls back
 * onDateChosen. Both paths compare the chosen week with the week computed from the date and warn
 * on a mismatch. Save checks the weight, and for position 0 also the growth, stores the BMI
 * category and returns all values as the activity result.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.BookingDatePickerFragment;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;
import ru.quavetia.pregnancy.utils.DateChosenListener;
import ru.quavetia.pregnancy.utils.NumberPickedListener;
import ru.quavetia.pregnancy.utils.NumberPickerDialog;

public class AddDataActivity extends FragmentActivity implements View.OnClickListener, DateChosenListener, NumberPickedListener {

    /**
     * Week the screen was opened for (extra "position"). Position 0 shows the weight and growth
     * inputs, and the value also caps the week picker.
     */
    int position = 1;
    /**
     * Currently chosen week; 0 shows the zero text and is matched against the date by its own rule
     * in checkWeekMismatch.
     */
    int weekNum = 1;
    int growth;
    int bmi;
    long entryId;
    short mode; //0 - new, 1 - change
    float weight;
    /**
     * Stored profile weight, added to the table gain to give the upper figure of the range hint.
     */
    float savedWeight;
    /**
     * Weight of the edited entry, filled into the input in change mode when it is non-zero.
     */
    float initialWeight;
    /**
     * Time of the date parsed in onCreate, passed on to the date picker.
     */
    long pickedDateMillis;
    /**
     * Entry date in millis; 0 means no date is set, and showDate is then skipped. It is static, so
     * every instance shares it.
     */
    static long selectedDate;

    protected boolean changed = false;
    /**
     * cycleFlag, periodLength and cycleLength come from preferences and are passed to
     * getPregnancyDay.
     */
    static boolean cycleFlag;
    static int periodLength;
    static int cycleLength;
    /**
     * Set to 1000 and used to round weights to three decimals: 62.34567 becomes
     * Math.round(62345.67) / 1000 = 62.346.
     */
    double scale;
    int itemPosition;

    String weightUnit;
    String rangeLabel;
    private String warningTitle;
    private String warningText;
    private String weekMismatchMessage;
    Button dateButton;
    Button weekButton;
    EditText weightInput;
    EditText growthInput;
    EditText extraInput;

    TextView rangeText;
    TextView baseText;
    String weekText;

    String defaultWeekText;
    String weightError;
    String growthError;
    LinearLayout inputLayout;

    LinearLayout rangeLayout;

    /**
     * The static date parts are set in onCreate; checkWeekMismatch measures selectedDate against
     * this day.
     */
    static Context appContext;
    static int selectedYear;
    static int selectedMonth;
    static int selectedDay;

    /**
     * Fades the date button out after 600 ms and repeats twice, giving three 300 ms runs; fadeIn
     * is handed to AnimationEndRestarter.
     */
    private void blinkDateButton() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setRepeatCount(2);
        fadeOut.setStartOffset(600);
        fadeOut.setAnimationListener(new AnimationEndRestarter(this, fadeIn));
        dateButton.startAnimation(fadeOut);
    }

    /**
     * Chooses between the range hint and the input form by week. Weeks of 1 or more look up the
     * expected gain in bmiTable, and weeks of 0 or less show the weight and growth fields instead.
     */
    private void updateRangeHint(int weekNum, int bmi) {
        int bm;
        boolean over40;
        // Weeks past 40 reuse the week-40 entry and mark the upper figure with " > ".
        if (weekNum > 40) {
            bm = 40;
            over40 = true;
        } else {
            bm = weekNum;
            over40 = false;
        }

        if (bm > 0) {
            // Table entries are tenths of a weight unit, indexed by bmi row and week column; -1
            // leaves both figures as "-". For example, 115 gives a gain of 11.5, and with
            // savedWeight 60 the upper figure is 71.5.
            int add = PregnancyWeekFragment2.bmiTable[bmi][bm];
            String from = "-";
            String to = "-";

            if (add != -1) {
                float gain = add / 10.0F;
                from = String.valueOf(gain) + " " + this.weightUnit;
                float total = gain + this.savedWeight;
                to = String.valueOf(Math.round(scale * total) / scale) + " " + this.weightUnit;
                if (over40) {
                    to = " > " + to;
                }
            }

            rangeText.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

            rangeText.setText(rangeLabel +" " + to);
            baseText.setText(rangeLabel + " " + from);
        } else {

            rangeText.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);

            if (savedWeight > 0) {
                double rounded = Math.round(scale * savedWeight) / scale;
                weightInput.setText(String.valueOf(rounded));
            }

            // Only a growth above 1 is prefilled; 1 is also the value the save path falls back to
            // on bad input.
            if (growth > 1) growthInput.setText(String.valueOf(this.growth));
        }
    }

    /**
     * Records newWeek, refreshes the range hint and updates the week button. With animate, the
     * text change is left to AnimationTextRestarter after the fade-out, and the date is not
     * rechecked, so the call from checkWeekMismatch cannot recurse. Without animate, the text is
     * set at once and the date is rechecked.
     */
    private void changeWeek(int newWeek, boolean animate) {
        weekText = defaultWeekText;
        // A week of 0 or less shows the zero text.
        if (newWeek > 0) weekText = String.valueOf(newWeek);
        new StringBuilder("changeValuePreg: val_week=").append(weekText).append(", anim=").append(animate);

        this.weekNum = newWeek;
        updateRangeHint(this.weekNum, this.bmi);
        if (animate) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);

            fadeOut.setAnimationListener(new AnimationTextRestarter(this, fadeIn));
            weekButton.startAnimation(fadeOut);

        } else {
            weekButton.setText(this.weekText);
            checkWeekMismatch(false);
        }
    }

    private void showDate(long date) {

        String dateString = DateUtils.formatDateTime(appContext, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY);
        dateButton.setText(dateString);
    }

    private void checkWeekMismatch(boolean animate) {

        // The reference day is the one set in onCreate (today or the stored date), and diff is how
        // far selectedDate lies past it in millis.
        GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
        Date newDate = calendar.getTime();
        long diff = selectedDate - newDate.getTime();
        new StringBuilder("setDate: diff=").append(diff);
        int pregnancyDay = CalendarMediaUtils.getPregnancyDay(diff, cycleFlag, cycleLength, periodLength);
        int num_week_of_date;
        // A day beyond 294 (42 weeks) is treated as day 1.
        if (pregnancyDay > 294) pregnancyDay = 1;
        if (pregnancyDay < 0) {
            num_week_of_date = 0;
        } else {
            // Converts the day to a 1-based week: days 0 to 6 give week 1, and day 13 gives (13 -
            // 6) / 7 + 1 = 2.
            num_week_of_date = (pregnancyDay - pregnancyDay % 7) / 7 + 1;
        }
        new StringBuilder("setDate:  num_week_of_date=").append(num_week_of_date).append(" num_week=").append(weekNum);
        // A mismatch is a set week that differs from the date's week, or week 0 with a date past
        // week 1. For example, weekNum 10 with day 70 gives week 11, so a warning is shown.
        if ((weekNum > 0 && num_week_of_date != weekNum) || (weekNum == 0 && num_week_of_date > 1)) {
            if (animate) {
                Toast.makeText(appContext, warningTitle + " " + warningText, Toast.LENGTH_LONG).show();
                // Animated calls come from a date pick: a new entry takes the date's week, while a
                // changed entry only blinks the date button.
                if (mode == 0) changeWeek(num_week_of_date, true);
                else blinkDateButton();
            } else {
                Toast.makeText(appContext, weekMismatchMessage, Toast.LENGTH_LONG).show();
                blinkDateButton();
            }
        }
    }

    @Override
    public final void onDateChosen(int year, int month, int day) {
        // month is 0-based, and the result is midnight of that day in the default time zone.
        selectedDate = new GregorianCalendar(year, month, day).getTimeInMillis();
        showDate(selectedDate);
        checkWeekMismatch(true);
    }

    @Override
    public final void onValuePicked(int show_type, int value) {

        // Only show type 2, the week picker opened from weekBtn, is handled here; the change is
        // applied without animation, so the date is rechecked at once.
        if (show_type==2) {
            changeWeek(value,false);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_Cancel: {

                finish();
                break;
            }

            case R.id.weekBtn: {

                // The picker starts at weekNum with position as its upper bound, so no week past
                // the opening one can be chosen.
                NumberPickerDialog.newMaxInstance(2, weekNum, this.position).show(getSupportFragmentManager(), "numberPicker");
                break;
            }

            case R.id.dBtn: {

                // The first argument is 0 when a week is set and 1 for week 0; the picker also
                // gets the entry date and the date parsed in onCreate.
                BookingDatePickerFragment.newInstance(weekNum != 0 ? 0 : 1, selectedDate, pickedDateMillis).show(getSupportFragmentManager(), "datePicker");
                break;
            }

            case R.id.txt_Save: {

                // Text that cannot be parsed becomes 0, which fails the 10 to 250 check.
                weight = CalendarMediaUtils.parseFloatOrDefault(weightInput.getText().toString(), 0.0F);
                if (weight < 10.0F || weight > 250.0F) {
                    Toast.makeText(getApplicationContext(), weightError, Toast.LENGTH_SHORT).show();
                    break;
                }

                 // Only the position-0 form edits growth and writes weight, growth and BMI
                 // category to preferences; other positions return the growth and bmi loaded in
                 // onCreate.
                 if (position == 0){
                      // Empty or invalid input parses to 1, which the 50 to 250 check rejects.
                      this.growth = CalendarMediaUtils.parseIntOrDefault(this.growthInput.getText().toString(), 1);
                      if (growth < 50 || growth > 250) {
                           Toast.makeText(this.getApplicationContext(), this.growthError, Toast.LENGTH_SHORT).show();
                           break;
                      }

                    this.bmi = CalendarMediaUtils.getBmiCategory(weight, growth);
                    prefs.saveFloat(AppPreferences.keyWWeightF, weight);
                    // The weight is stored both as a float and as a truncated int, so 62.8 saves
                    // 62 in the int key.
                    prefs.saveInt(AppPreferences.keyWWeight, (int) weight);
                    prefs.saveInt(AppPreferences.keyWGrowth, growth);
                    prefs.saveInt(AppPreferences.keyIbmi, bmi);
                }

                // The result extras carry the entry back to the caller; mode_dialog and id tell a
                // new entry (mode 0) apart from a change to the entry with that id.
                Intent intent = new Intent();
                intent.putExtra("num_week", weekNum);
                intent.putExtra("ldate", selectedDate);
                intent.putExtra("weight", weight);
                intent.putExtra("growth", growth);
                intent.putExtra("iBMI", bmi);
                intent.putExtra("mode_dialog", mode);
                intent.putExtra("id", entryId);
               intent.putExtra("pos_item", itemPosition);

                setResult(RESULT_OK, intent);
                finish();

                break;
            }
        }
    }

    /**
     * Created in onCreate; the save path writes through it, while reads use the static
     * AppPreferences getters.
     */
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // appContext is set first because showDate and the toasts read it.
        appContext = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        prefs = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        // The intent must carry extras; a missing num_week or position reads as 0.
        weekNum = extras.getInt("num_week");
        position = extras.getInt("position");
        bmi = AppPreferences.getIbmi();
        growth = AppPreferences.getWGrowth();
        weight = AppPreferences.getWWeightF();
        savedWeight = weight;
        // A float weight under 1 counts as unset, so the int preference is used instead.
        if (weight < 1.0F) {
            weight = AppPreferences.getWWeight();
            savedWeight = weight;
        }
        new StringBuilder("position=").append(position);
        cycleFlag = AppPreferences.getIncToday();
        cycleLength = AppPreferences.getAvCycLen();
        periodLength = AppPreferences.getLenLutPh();
        mode = extras.getShort("mode_dialog", (short) 0);
        entryId = extras.getLong("id", -1L);
        // Without an id the entry is always treated as new, whatever mode_dialog says.
        if (entryId == -1L) mode = 0;
        initialWeight = extras.getFloat("weight", 0);
        // A missing date defaults to the current time.
        long date = extras.getLong("date", new Date().getTime());
        itemPosition = extras.getInt("pos_item", 0);
        boolean rec2 = extras.getBoolean("beginpreg", false);
        String langValue = "default";

                // The saved language is applied before super.onCreate and setContentView so the
                // layout inflates in that locale. 0 keeps the device language, 1 to 3 pick
                // lang_key[l - 1], and any other value leaves the default.
                int l= AppPreferences.getLangApp();
                if (l >= 0) {
                    if (l == 0) {
                        langValue = "default";
                    } else if (l < 4) {
                        String[] langValues = getApplicationContext().getResources().getStringArray(R.array.lang_key);
                        langValue = langValues[l - 1];
                    }
                    if (!langValue.equals("default")) {
                        Locale locale = new Locale(langValue);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config, null);

                    }
                }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_item_add);
        scale = Math.pow(10.0D, 3.0D);
        Resources res = getApplicationContext().getResources();
        weightUnit = res.getString(R.string.kg_txt);
        rangeLabel = res.getString(R.string.txt_mes_rn);
        warningTitle = res.getString(R.string.txt_nw_warn);
        warningText = res.getString(R.string.txt_short_error);
        weekMismatchMessage = res.getString(R.string.txt_nw_dels);
        defaultWeekText = res.getString(R.string.txt_nw_zero);
        weightError = res.getString(R.string.txt_or_range);
        growthError = res.getString(R.string.txt_growth_error);
        weightInput = findViewById(R.id.weightInput);
        weekButton = findViewById(R.id.weekBtn);

        growthInput = findViewById(R.id.growthInput);

        inputLayout = findViewById(R.id.inputLayout);

        if (position > 0) inputLayout.setVisibility(View.GONE);
        else inputLayout.setVisibility(View.VISIBLE);
        weightInput.addTextChangedListener(new WeightTextWatcher(this, (byte) 0));
        // Keeps the soft keyboard hidden when the screen opens.
        InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        imm.hideSoftInputFromWindow(weightInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        rangeText = findViewById(R.id.rangeText);
        rangeLayout = findViewById(R.id.rangeLayout);
        extraInput = findViewById(R.id.extraInput);
        baseText = findViewById(R.id.baseText);
        dateButton = findViewById(R.id.dBtn);
        dateButton.setOnClickListener(this);

        weekText = defaultWeekText;
        // The week button first shows the opening position, not weekNum.
        if (position > 0) weekText = String.valueOf(position);
        weekButton.setText(weekText);
        weekButton.setOnClickListener(this);

        Button ok = findViewById(R.id.txt_Save);
        Button cancel = findViewById(R.id.txt_Cancel);


        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // By default the entry date is now and the reference day is today, unless a stored date is
        // parsed below.
        selectedDate = System.currentTimeMillis();
        Calendar mcurrentDate = Calendar.getInstance();
        selectedYear = mcurrentDate.get(Calendar.YEAR);
        selectedMonth = mcurrentDate.get(Calendar.MONTH);
        selectedDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // Today's day/month/year string, with the month made 1-based, in the form
        // CalendarMediaUtils.parseDate is given.
        String dateInput = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
        // When getUpdate is true, the stored date string replaces today's; a string that fails to
        // parse leaves today in place.
        if (AppPreferences.getUpdate()) dateInput = AppPreferences.getPrDate();
        Date newDate = null;

        try {
            newDate = CalendarMediaUtils.parseDate(dateInput);
        } catch (Exception ignored) {

        }

        if (newDate != null) {
            mcurrentDate.setTime(newDate);
            selectedYear = mcurrentDate.get(Calendar.YEAR);
            selectedMonth = mcurrentDate.get(Calendar.MONTH);
            selectedDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            pickedDateMillis = newDate.getTime();
        }
        // A new entry whose week differs from the opening position starts with no date (0) and
        // shows no date text.
        if (mode == 0) {
            if (weekNum != position) selectedDate = 0;
        } else {
            // In change mode the date comes from the entry and the week is locked; the date button
            // stays enabled only when the entry has no date.
            TextView textView = findViewById(R.id.ftext);
            textView.setText(R.string.weightInputTitle);
            selectedDate = date;
            weekButton.setEnabled(false);
            if (initialWeight != 0.0F) {
                double rounded = Math.round(scale * initialWeight) / scale;
                weightInput.setText(String.valueOf(rounded));
            }

            if (selectedDate > 0L) {
                this.dateButton.setEnabled(false);
            } else this.dateButton.setEnabled(true);
        }

        // The hint is built from position, not weekNum.
        updateRangeHint(position, bmi);
        if (selectedDate != 0) showDate(selectedDate);
        // With beginpreg set, weekNum is reset to the opening position after the form is built.
        if (rec2) weekNum = position;
        new StringBuilder("position=").append(position);
        new StringBuilder("num_week=").append(weekNum);
    }

}
