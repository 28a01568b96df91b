/*
 * Form for one blood-pressure reading. onCreate reads the week, list position, mode, record id,
 * pressures, pulse, rating and date from the intent extras. It also applies the chosen app
 * language, sets up three number pickers and a rating bar, and derives the pregnancy start date
 * from preferences. A picked date comes back through onDateChosen, which calls updateWeekFromDate
 * to recompute the week from the days since the start date. A picked week comes back through
 * onValuePicked. Start date, selected date and cycle settings live in static fields that every
 * instance shares. The OK button packs the values into a result intent.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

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

/**
 * Started with extras that describe the week and an optional existing record. It returns RESULT_OK
 * with the edited values, or finishes without a result on cancel.
 */
public class  BPAddDataActivity extends FragmentActivity implements View.OnClickListener,
        DateChosenListener, NumberPickedListener {

    private String unitLabel1;
    private String unitLabel2;
    Button dateButton;
    Button timeButton;

    NumberPicker systolicPicker;
    NumberPicker diastolicPicker;
    NumberPicker pulsePicker;
    RatingBar ratingBar;

    private String titleLabel;

    TextView weekText;
    String weekString;

    double scaleFactor;

    /**
     * Reading values that the OK button returns; they start from the intent extras or from the
     * defaults of 120, 80, 60 and 5.
     */
    int systolic;
    int diastolic;
    int pulse;
    float rate;

    static Context appContext;
    /**
     * Static and shared by every instance: the chosen reading time in milliseconds, or 0 while no
     * date is set.
     */
    static long selectedDate;

    AppPreferences prefs;
    /**
     * Pregnancy start date. It defaults to today and is replaced in onCreate by the parsed stored
     * date; updateWeekFromDate measures from midnight of this day.
     */
    static int year, month, dayOfMonth;
    /**
     * Loaded from AppPreferences in onCreate and passed unchanged to
     * CalendarMediaUtils.getPregnancyDay.
     */
    static boolean includeToday;
    static int cycleLength, lutealPhaseLength;
    long startDateMillis;

    /**
     * 0 means adding a new record, and any other value edits the record identified by id.
     */
    short modeDialog;
    long id;

    /**
     * Week shown when the screen opens; it is also passed to the week picker dialog.
     */
    int position = 1;
    int itemPosition;
    int numWeek = 1;

    protected boolean dataChanged = false;

    final Calendar calendar = Calendar.getInstance();

    NumberPicker.OnValueChangeListener valueChangeListener =
            new NumberPickerListener(this);

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimeSetListener(this);

    @Override
    protected void onCreate(Bundle savedInstance) {

        appContext = getApplicationContext();
        Bundle extras = getIntent().getExtras();

        prefs = new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        numWeek = extras.getInt("num_week");
        position  = extras.getInt( "position");

        new StringBuilder("num_week=").append(numWeek);
        new StringBuilder("position=").append(position);

        // Cycle settings that updateWeekFromDate passes on when it converts a date difference into
        // a pregnancy day.
        includeToday = AppPreferences.getIncToday();
        cycleLength = AppPreferences.getAvCycLen();
        lutealPhaseLength = AppPreferences.getLenLutPh();

        modeDialog  = extras.getShort("mode_dialog", (short) 0);

        id  = extras.getLong("id", -1);

        // Without a record id the screen runs in add mode, whatever mode_dialog said.
        if(id == -1) modeDialog = 0;
        systolic = extras.getInt("syst", 120);
        diastolic = extras.getInt("diast", 80);
        pulse = extras.getInt("pulse", 60);
        rate = extras.getFloat("rate", 5);

        // Defaults to now, and is used only in edit mode.
        long recordDate = extras.getLong("date", (new Date()).getTime());
        itemPosition = extras.getInt("pos_item", 0);
        boolean isBeginPreg = extras.getBoolean("beginpreg", false);

        // A value of 0 or of 4 and above keeps the system locale. Values 1 to 3 pick entry langApp
        // - 1 from language_values, and negative values skip the whole block. The locale is
        // applied before super.onCreate and setContentView, so resources inflated afterwards use
        // it.
        final int langApp = AppPreferences.getLangApp();
        String lang = "default";
        if(langApp >= 0){
            if (langApp == 0) {
                lang = "default";
            } else if(langApp < 4) {
                final String[] languageMass = getApplicationContext().getResources().getStringArray(R.array.language_values);
                lang = languageMass[langApp - 1];
            }

            if (!lang.equals("default")) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }

        super.onCreate(savedInstance);

        setContentView(R.layout.add_bp_data);	// Окно добавления данных тонометра

        scaleFactor = Math.pow(10, 3);
        Resources res = this.getApplicationContext().getResources();
        titleLabel = res.getString(R.string.record_bloodpress);
        unitLabel1 = res.getString(R.string.syst_unit);
        unitLabel2 = res.getString(R.string.diast_unit);

        weekText = (TextView) findViewById(R.id.text_week);

        systolicPicker = (NumberPicker) findViewById(R.id.systolic);
        diastolicPicker = (NumberPicker) findViewById(R.id.diastolic);
        pulsePicker = (NumberPicker) findViewById(R.id.pulse);
        // All three pickers accept 1 to 280, and every change is reported to the same
        // NumberPickerListener.
        systolicPicker.setMinValue(1);
        systolicPicker.setMaxValue(280);
        diastolicPicker.setMinValue(1);
        diastolicPicker.setMaxValue(280);
        pulsePicker.setMinValue(1);
        pulsePicker.setMaxValue(280);
        systolicPicker.setOnValueChangedListener(valueChangeListener);
        diastolicPicker.setOnValueChangedListener(valueChangeListener);
        pulsePicker.setOnValueChangedListener(valueChangeListener);

        // Оценка самочувствия
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(systolicPicker.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Кнопка установки даты
        dateButton = (Button) findViewById(R.id.button_date);
        // Кнопка установки времени
        timeButton = (Button) findViewById(R.id.button_time);
        dateButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);

        // The week label starts from position, not from numWeek.
        weekString = String.valueOf(position);
        weekText.setText(weekString);

        Button okButton = (Button) findViewById(R.id.button_ok);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Overwritten below: add mode keeps now or 0, and edit mode takes the record date.
        selectedDate = System.currentTimeMillis();

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Fallback start date, today as day/month/year, which is parsed the same way as the stored
        // one.
        final String defDate = String.valueOf(dayOfMonth) + "/" + (month + 1) + "/" + year;
        String dateStart = defDate;

        if(AppPreferences.getUpdate()){
            dateStart = AppPreferences.getPrDate();
        }
        Date date;
        // A parse failure leaves date null. Year, month and day then stay at today, and
        // startDateMillis stays 0.
        try{
            date =  CalendarMediaUtils.parseDate(dateStart);
        }
        catch(Exception e){
            date = null;
        }
        if(date != null){
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            startDateMillis = date.getTime();
        }

        systolicPicker.setValue(systolic);
        diastolicPicker.setValue(diastolic);
        pulsePicker.setValue(pulse);

        ratingBar.setRating(rate);

        if(modeDialog == 0){	// режим добавления данных
            // When num_week and position differ, no date is preset and the date and time buttons
            // keep their layout text. The rating restarts at 5 in add mode whatever the extra
            // said.
            if(numWeek != position)
                selectedDate = 0;
            ratingBar.setRating(5);
        }
        else {
            TextView title = (TextView) findViewById(R.id.record_title);
            title.setText(R.string.edit_text);
            selectedDate = recordDate;
        }
        if(selectedDate != 0){
            showDate(selectedDate);
            showTime(selectedDate);
        }
        // For a record marked as the start of pregnancy, the week follows position.
        if(isBeginPreg)
            numWeek = position;
        new StringBuilder("position=").append(position);
        new StringBuilder("num_week=").append(numWeek);
    }

    /**
     * Days from midnight of the start date to selectedDate go through getPregnancyDay, and results
     * above 294 become 1. For d >= 0 days the week is d / 7 + 1, so 20 days gives (20 - 6) / 7 + 1
     * = 3; negative days give week 0. The label changes with animation when that week differs from
     * a positive numWeek, or when numWeek is 0 and the date's week is above 1.
     */
    private void updateWeekFromDate(){

        Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
        long diff =  selectedDate - date.getTime();
        new StringBuilder("getDiffDate: diff=").append(diff);

        int diffDays = CalendarMediaUtils.getPregnancyDay(diff, includeToday, cycleLength, lutealPhaseLength);
        diffDays = diffDays > 294 ? 1 : diffDays;

        int modDays = diffDays % 7;
        int val = 0, first;
        if(diffDays >= 0){
            first = 1;
            val = (diffDays - modDays) / 7 + first;
        }
        int num_week_of_date = val;


        new StringBuilder("getDiffDate:  num_week_of_date=").append(num_week_of_date)
                .append(" num_week=").append(numWeek);
        if ((numWeek > 0 && num_week_of_date != numWeek) || (numWeek == 0 && (num_week_of_date > 1))) {
            setWeek(num_week_of_date, true);
        }
    }

    /**
     * Once a date is chosen, the non-animated path re-checks the week against selectedDate, which
     * may replace the picked value with the date's week through the animated path.
     */
    private void setWeek(int value, boolean animate){
        weekString = String.valueOf(value);
        new StringBuilder("changeValuePreg: val_week=").append(weekString).append(", anim=").append(animate);
        numWeek = value;
        // Fades the label out over one second. The text view is not set here: the fade-in is
        // handed to TextAnimationListener. This path does not re-check the date, which ends the
        // setWeek and updateWeekFromDate cycle.
        if(animate){
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setDuration(1000);
            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setDuration(1000);

            fadeOutAnimation.setAnimationListener(new TextAnimationListener(this, fadeInAnimation));
            weekText.startAnimation(fadeOutAnimation);
        } else {
            weekText.setText(weekString);
            if (selectedDate != 0)
                updateWeekFromDate();
        }
    }

    /**
     * Writes the date with an abbreviated weekday and month, plus the year, onto the date button.
     */
    private void showDate(long date){
        String dateRec = DateUtils.formatDateTime(appContext,
                date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        dateButton.setText(dateRec);
    }

    @Override
    public final void onDateChosen(int year, int month, int day) {
        // Calendar.set(year, month, day) leaves hour, minute and the other fields untouched, so
        // the picked day keeps the field calendar's time of day.
        calendar.set(year, month, day);
        selectedDate = calendar.getTimeInMillis();
        showDate(selectedDate);
        updateWeekFromDate();
    }

    /**
     * Writes the time of day onto the time button, in abbreviated form.
     */
    public final void showTime(long date){
        String timeRec = DateUtils.formatDateTime(appContext,
                date, DateUtils.FORMAT_SHOW_TIME |
                        DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_ABBREV_WEEKDAY);
        timeButton.setText(timeRec);
    }

    @Override
    public final void onValuePicked(int type, int value) {

        // Type 2 is the week picker opened from button_week; other types are ignored.
        if(type == 2){
            setWeek(value, false);
        }
    }

    @Override
    public void onClick(View view) {
        NumberPickerDialog dialog;
        Intent intent;
        BookingDatePickerFragment datePicker;
        long date = selectedDate;
        Calendar c;
        switch(view.getId()){
            case R.id.button_date:
                // Picker type is 1 when the week is 0 and 0 otherwise; the picker also gets the
                // current date and the start date.
                int type = numWeek == 0? 1 : 0;
                datePicker = BookingDatePickerFragment.newInstance(
                        type, date, startDateMillis);
                datePicker.show(getSupportFragmentManager(), "datePicker");

                break;
            case R.id.button_time:

                // The time picker opens at selectedDate's hour and minute, in the device's 12- or
                // 24-hour style, and reports to TimeSetListener.
                c = Calendar.getInstance();
                c.setTimeInMillis(date);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                boolean is24HourFormat = DateFormat.is24HourFormat(this);
                TimePickerDialog timePicker = new TimePickerDialog(this,
                        timeSetListener, hour, minute, is24HourFormat);
                timePicker.show();

                break;
            case R.id.button_week:
                dialog = NumberPickerDialog.newMaxInstance(2, numWeek, position);
                dialog.show(getSupportFragmentManager(), "numberPicker");
                break;
            case R.id.button_ok:

                // The rating is read from the bar at this moment, and the other values come from
                // the fields. The date travels under the key ldate, not date.
                rate = ratingBar.getRating();
                intent = new Intent();
                intent.putExtra("num_week", numWeek);
                intent.putExtra("ldate", selectedDate);
                intent.putExtra("syst", systolic);
                intent.putExtra("diast", diastolic);
                intent.putExtra("pulse", pulse);
                intent.putExtra("rate", rate);
                intent.putExtra("mode_dialog", modeDialog);
                intent.putExtra("id", id);
                intent.putExtra("pos_item", itemPosition);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.button_cancel:

                // Finishing without setResult gives the caller RESULT_CANCELED.
                this.finish();
                break;

            default:
                break;
        }
    }
}
