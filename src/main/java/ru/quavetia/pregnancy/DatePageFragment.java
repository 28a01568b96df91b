/*
 * Page for choosing a start date either in a DatePicker or as weeks plus days in two
 * NumberPickers, kept in step through curDays. A date change goes through DateChangeListener to
 * updateDisplay, which derives curDays from the date and sets the pickers. A picker change goes
 * through WeekChangeListener or DayChangeListener, which rebuild curDays, and refreshDatePicker
 * turns curDays back into a date. onAttach must set callback before onCreate, which calls
 * onWeekChange. A delayed UpdateDisplayRunnable refreshes the view once without notifying the
 * host.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class DatePageFragment extends Fragment {
    public int year;
    public int month;
    public int day;
    /**
     * Day count from CalendarMediaUtils.getPregnancyDay; the pickers show it as numWeeks * 7 +
     * numDaysOfWeek.
     */
    int curDays;
    /**
     * Capped at 42 to stay within the week picker's range.
     */
    int numWeeks;
    int numDaysOfWeek;
    private String titlePrefix;
    boolean incToday;
    int avCycLen;
    int lenLutPh;
    Button hintButton;
    String hintText;
    TextView infoText;
    private String daysSuffix;
    private DatePicker datePicker;
    LinearLayout pickerLayout;
    NumberPicker dayPicker;
    NumberPicker weekPicker;

    private WidgetCallback callback;
    /**
     * Each picker listener sets this to true; this class never clears it.
     */
    boolean dateChanged = false;
    String[] labels;
    /**
     * Posted once from onCreateView to run updateDisplay(false) after 50 ms.
     */
    private Runnable refreshTask = new UpdateDisplayRunnable(this);

    /**
     * Packs the date (month zero-based, as Calendar and DatePicker use) and the cycle settings
     * into the arguments that onCreate reads back.
     */
    public static DatePageFragment newInstance(int position, int mYear, int mMonth, int mDay, boolean incToday, int avCycLen, int lenLutPh) {
        DatePageFragment f = new DatePageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("mYear", mYear);
        args.putInt("mMonth", mMonth);
        args.putInt("mDay", mDay);
        args.putBoolean("incToday", incToday);
        args.putInt("avCycLen", avCycLen);
        args.putInt("lenLutPh", lenLutPh);
        f.setArguments(args);
        return f;
    }

    /**
     * Recomputes the day count from the chosen date to now and splits it. For example, curDays 45
     * gives numDaysOfWeek 3 and numWeeks 6. The view must already exist, since this sets the
     * pickers and the text.
     */
    void updateDisplay(boolean updateParent) {
        Date inputDate = new GregorianCalendar(year, month, day, 0, 0).getTime();
        Date currentDate = new GregorianCalendar().getTime();
        long timeDiff = currentDate.getTime() - inputDate.getTime();
        curDays = CalendarMediaUtils.getPregnancyDay(timeDiff, incToday, avCycLen, lenLutPh);
        numDaysOfWeek = curDays % 7;
        numWeeks = (curDays - numDaysOfWeek) / 7;
        // curDays itself stays uncapped, so the text can show more days than 42 weeks while the
        // week picker stops at 42.
        if (numWeeks > 42) numWeeks = 42;
        dayPicker.setValue(numDaysOfWeek);
        weekPicker.setValue(numWeeks);
        infoText.setText(titlePrefix + " " + curDays + " " + daysSuffix);
        // Only user-driven updates pass true; the delayed refresh passes false, so it does not
        // report back to the host.
        if (updateParent && callback != null)
            callback.onPageChange(year, month, day, curDays, numWeeks);
    }

    public final void setCallback(WidgetCallback cb) {
        this.callback = cb;
    }

    /**
     * type 0 sets avCycLen and type 1 sets lenLutPh; any other type only recomputes and notifies.
     */
    public final void setCycleValue(int type, int value) {
        if (type == 0) avCycLen = value;
        else if (type == 1) lenLutPh = value;
        updateDisplay(true);
    }

    public final void setIncToday(boolean newIncToday) {
        incToday = newIncToday;
        updateDisplay(true);
    }

    /**
     * For an Activity host, this overwrites any callback set earlier through setCallback, and it
     * throws ClassCastException if the host does not implement WidgetCallback.
     */
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            try {
                callback = (WidgetCallback) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement eventChangeData");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, and onCreate is not
        // called again for it.
        setRetainInstance(true);
        Bundle args = getArguments();
        // The defaults apply only when a key is absent from the arguments.
        year = args.getInt("mYear", 2015);
        month = args.getInt("mMonth", 1);
        day = args.getInt("mDay", 1);
        Resources res = getActivity().getApplicationContext().getResources();
        labels = res.getStringArray(R.array.month_lables);
        titlePrefix = res.getString(R.string.name) + ": ";
        daysSuffix = res.getString(R.string.days2);
        hintText = res.getString(R.string.week_hint);
        incToday = args.getBoolean("incToday", false);
        avCycLen = args.getInt("avCycLen", 28);
        lenLutPh = args.getInt("lenLutPh", 14);
        // Same computation as updateDisplay, done without views because they do not exist yet.
        Date currentDate = new GregorianCalendar().getTime();
        Date inputDate = new GregorianCalendar(year, month, day, 0, 0).getTime();
        long timeDiff = currentDate.getTime() - inputDate.getTime();
        curDays = CalendarMediaUtils.getPregnancyDay(timeDiff, incToday, avCycLen, lenLutPh);
        numDaysOfWeek = curDays % 7;
        numWeeks = (curDays - numDaysOfWeek) / 7;
        if (numWeeks > 42) numWeeks = 42;
        // Relies on onAttach having set callback; with a host that is not an Activity and no
        // earlier setCallback, this call has no target.
        callback.onWeekChange(numWeeks);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_page, container, false);
        infoText = (TextView) view.findViewById(R.id.infoText);
        hintButton = (Button) view.findViewById(R.id.btn_hint);
        hintButton.setOnClickListener(new HintClickListener(this));
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            datePicker.setMinDate(datePicker.getMinDate());
            datePicker.setMaxDate(datePicker.getMaxDate());
        }
        pickerLayout = (LinearLayout) view.findViewById(R.id.date_picker_layout);
        weekPicker = (NumberPicker) view.findViewById(R.id.week_picker_2);
        dayPicker = (NumberPicker) view.findViewById(R.id.datePicker_day);
        infoText.setText(titlePrefix + " " + curDays + " " + daysSuffix);
        weekPicker.setMinValue(0);
        // The 0 to 42 range matches the cap on numWeeks.
        weekPicker.setMaxValue(42);
        weekPicker.setValue(numWeeks);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(6);
        // Value 0 is shown as "-", and values 1 to 6 as their digits.
        String[] days = new String[7];
        days[0] = "-";
        for (int i = 1; i < 7; i++) days[i] = Integer.toString(i);
        dayPicker.setDisplayedValues(days);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setValue(numDaysOfWeek);
        datePicker.init(year, month, day, new DateChangeListener(this));
        weekPicker.setOnValueChangedListener(new WeekChangeListener(this));
        dayPicker.setOnValueChangedListener(new DayChangeListener(this));
        final Handler h = new Handler();
        h.postDelayed(refreshTask, 50);
        return view;
    }

    /**
     * Turns curDays back into a start date by going that many days back from now, then moves the
     * DatePicker there. For example, curDays 70 gives the date 70 days before today. With
     * incToday, one day is taken off first, and that decrement stays in curDays.
     */
    public final void refreshDatePicker() {
        infoText.setText(titlePrefix + " " + curDays + " " + daysSuffix);
        // time correction
        if (incToday) curDays -= 1;
        Calendar c = Calendar.getInstance();
        Date currentDate = new GregorianCalendar().getTime();
        // Equals 86,400,000 and is a long, so curDays * DAY_IN_MS is computed in long arithmetic.
        long DAY_IN_MS = 1000 * 60 * 60 * 24;
        c.setTimeInMillis(currentDate.getTime() - curDays * DAY_IN_MS);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        datePicker.updateDate(year, month, day);
    }
}
