/*
 * Dialog-themed screen for creating or editing one event through the Android calendar provider.
 * onCreate applies the theme and language, reads the event from intent extras, and splits its
 * start and end milliseconds into year, month, day, hour and minute fields shown on buttons. The
 * picker and apply methods keep those fields and the milliseconds in step, and move the end to an
 * hour after the start when it falls before it. saveEvent inserts or updates the event row, then
 * adds, replaces or removes its reminder by comparing with the state loaded at start. It returns
 * the edited values to the caller as the result intent and finishes.
 */
package ru.quavetia.pregnancy.calendar;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public class EditEventActivity extends AppCompatActivity {

    Button startDateButton;
    Button endDateButton;
    Button startTimeButton;
    Button endTimeButton;
    Spinner reminderUnitSpinner;
    EditText titleEdit;
    EditText locationEdit;
    /**
     * Event start and end as epoch milliseconds; these are written as dtstart and dtend and
     * returned to the caller.
     */
    long startMillis;
    long endMillis;
    String description;
    /**
     * Theme choice 0 to 4 from the intent; -1 means use the stored app preference.
     */
    static int themeIndex;
    /**
     * True makes saveEvent insert a new event row; false makes it update the row with eventId.
     */
    boolean isNewEvent;
    /**
     * Static, so shared by all instances; set from extras and, for a new event, replaced by the id
     * the insert returns.
     */
    static long eventId;
    static String descriptionText;
    static String addedMessage;
    static String savedMessage;
    static String confirmDeleteTitle;
    static String selectTitleText;
    static String addErrorMessage;
    private static String TAG = EditEventActivity.class.getSimpleName();
    /**
     * Calendar the event goes into, used only on insert; replaced by the calId extra in onCreate.
     */
    static int calendarId = 1;
    CheckBox reminderCheckBox;
    LinearLayout reminderLayout;
    EditText reminderAmountEdit;
    /**
     * 1 when a reminder is wanted, 0 otherwise; written to the hasAlarm column and returned to the
     * caller.
     */
    int hasAlarm = 0;
    /**
     * The hasAlarm value the caller passed; saveEvent compares against it to tell whether the
     * reminder was switched on or off.
     */
    int initialHasAlarm;
    /**
     * Selects the multiplier applied to the typed amount in computeReminderMinutes.
     */
    int reminderUnit;
    /**
     * Reminder length loaded for eventId in onCreate; a reminder that stays on is rewritten only
     * when the new length differs from this.
     */
    int savedReminderMinutes;
    /**
     * Start parts in java.util.Date form: the year is the calendar year minus 1900, so 2024 is
     * 124, and the month runs 0 to 11. Anything passing them to Calendar or a picker adds 1900
     * back.
     */
    int startYear;
    int startMonth;
    int startDay;
    int startHour;
    int startMinute;
    /**
     * End parts, in the same Date form as the start parts.
     */
    int endYear;
    int endMonth;
    int endDay;
    int endHour;
    int endMinute;
    /**
     * Picker callbacks, each built with this activity and handed to its dialog in
     * showPickerDialog.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new StartDateSetListener(this);
    private TimePickerDialog.OnTimeSetListener startTimeSetListener = new StartTimeSetListener(this);
    private DatePickerDialog.OnDateSetListener endDateSetListener = new EndDateSetListener(this);
    private TimePickerDialog.OnTimeSetListener endTimeSetListener = new EndTimeSetListener(this);

    /**
     * Deletes each reminder row of the given event, one at a time. From API 14 the rows come from
     * CalendarContract.Reminders.query; below that, they come from a query on the helper's
     * reminders uri filtered by event_id. Each delete uses the row's id appended to the same uri
     * the rows were read from. A null cursor deletes nothing.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void removeReminders(long calendarEventId) {
        ContentResolver cr = getContentResolver();
        String selection = "event_id=?";
        String[] selectionArgs = new String[]{Long.toString(calendarEventId)};
        String[] projection = new String[]{"_id",  "method",  "minutes"};
        Uri uri;
        Cursor c = null;
        if (Build.VERSION.SDK_INT >= 14) {
            uri = CalendarContract.Reminders.CONTENT_URI;
            c =  CalendarContract.Reminders.query(cr, calendarEventId, projection);
        } else {
            uri = CalendarMediaUtils.getRemindersUri();
            c = cr.query(CalendarMediaUtils.getRemindersUri(), null, selection, selectionArgs, "minutes DESC");
        }
        if (c != null) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                Uri uri2 = ContentUris.withAppendedId(uri, id);
                int rows = cr.delete(uri2, null, null);
                new StringBuilder("remove reminders, eventID:").append(calendarEventId).append(" rows: ").append(rows);
            }
            c.close();
        }
    }

    /**
     * Inserts one alert reminder for the event; method 1 is
     * CalendarContract.Reminders.METHOD_ALERT and minutes counts back from the start. With
     * isFirstReminder false, the event's existing reminders are removed first, so this replaces
     * rather than adds. Any exception, from the removal or the insert, is caught and shown as the
     * addErrorMessage toast, and the caller carries on.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addReminder(long calendarEventId, long minutes, boolean isFirstReminder) {
        Uri uri;
        try {
            ContentResolver cr = getContentResolver();
            ContentValues cv = new ContentValues();
            if (Build.VERSION.SDK_INT >= 14) {
                uri = CalendarContract.Reminders.CONTENT_URI;
                cv.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(calendarEventId));
                cv.put("method", Integer.valueOf(1));
                cv.put("minutes", Long.valueOf(minutes));
            } else {
                uri = CalendarMediaUtils.getRemindersUri();
                cv.put("event_id", Long.valueOf(calendarEventId));
                cv.put("method", Integer.valueOf(1));
                cv.put("minutes", Long.valueOf(minutes));
            }
            // Without a uri nothing is removed or inserted.
            if (uri != null) {
                new StringBuilder("REMINDERS_URI=").append(uri);
                if (!isFirstReminder) {
                    removeReminders(calendarEventId);
                }
                cr.insert(uri, cv);
                new StringBuilder("add reminders: eventID=").append(calendarEventId).append(" minutes=").append(minutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, addErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the typed amount and reminderUnit into minutes. Unit 1 multiplies by 60, 2 by 1440 and
     * 3 by 10080; 0 or any other unit keeps the amount as minutes. For example, 2 with unit 2
     * gives 2880. The text is converted by parseIntOrDefault with 1 passed as its second argument.
     */
    private int computeReminderMinutes() {
        int num = CalendarMediaUtils.parseIntOrDefault(reminderAmountEdit.getText().toString(), 1);
        int minutes = num;
        switch (reminderUnit) {
            case 1:
                minutes = num * 60;
                break;
            case 2:
                minutes = num * 1440;
                break;
            case 3:
                minutes = num * 10080;
                break;
        }
        return minutes;
    }

    /**
     * Writes the edited fields to the provider and ends the screen with RESULT_OK. The insert and
     * the update use the same ContentValues; only the insert also sets calendar_id and the
     * device's default time zone ID.
     */
    @TargetApi(14)
    public final void saveEvent() {
        ContentResolver cr = getContentResolver();
        Uri uri1 = CalendarMediaUtils.getEventsUri();
        ContentValues cv = new ContentValues();
        cv.put("title", titleEdit.getText().toString());
        cv.put("eventLocation", locationEdit.getText().toString());
        cv.put("description", descriptionText);
        cv.put("dtstart", startMillis);
        cv.put("dtend", endMillis);
        cv.put("hasAlarm", hasAlarm);
        new StringBuilder("hasAlarm=").append(hasAlarm);
        if (isNewEvent) {
            new StringBuilder("calId=").append(calendarId);
            cv.put("calendar_id", calendarId);
            cv.put("eventTimezone", TimeZone.getDefault().getID());
            Uri uri = cr.insert(uri1, cv);
            // The new id is the last path segment of the returned uri; a failed insert returns null.
            if (uri == null) {
                Toast.makeText(this, addErrorMessage, Toast.LENGTH_LONG).show();
                return;
            }
            eventId = Long.parseLong(uri.getLastPathSegment());
            new StringBuilder("eventID=").append(eventId);
            Toast.makeText(this, addedMessage, Toast.LENGTH_SHORT).show();
            // This is the event's first reminder, so no removal is attempted before the insert.
            if (hasAlarm == 1) {
                addReminder(eventId, (long) computeReminderMinutes(), true);
            }
        } else {
            // Existing event: the row is updated by eventId. If the alarm was switched on, a
            // reminder is added; if switched off, all are removed. If it stayed on, the reminder
            // is rewritten only when the computed minutes differ from savedReminderMinutes; if it
            // stayed off, nothing happens.
            cr.update(ContentUris.withAppendedId(uri1, eventId), cv, null, null);
            Toast.makeText(this, savedMessage, Toast.LENGTH_SHORT).show();
            if (initialHasAlarm != hasAlarm) {
                if (hasAlarm == 1) {
                    addReminder(eventId, (long) computeReminderMinutes(), true);
                } else {
                    removeReminders(eventId);
                }
            } else if (hasAlarm == 1) {
                int minutes = computeReminderMinutes();
                if (savedReminderMinutes != minutes) {
                    addReminder(eventId, (long) minutes, false);
                }
            }
        }
        // sTitle, sLocation, lstartDate and lendDate reuse the keys onCreate reads, while the
        // alarm flag goes back under hasAlarm, not the sHasAlarm key it arrived under.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sTitle", titleEdit.getText().toString());
        returnIntent.putExtra("sLocation", locationEdit.getText().toString());
        returnIntent.putExtra("lstartDate", startMillis);
        returnIntent.putExtra("lendDate", endMillis);
        returnIntent.putExtra("hasAlarm", hasAlarm);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Opens one picker by id: 0 start date, 1 start time, 2 end date, 3 end time; any other id
     * does nothing. Date pickers get the year plus 1900 and the 0-based month, the form
     * DatePickerDialog takes. Time pickers follow the device's 24-hour setting.
     */
    public final void showPickerDialog(int id) {
        DatePickerDialog dateDialog;
        TimePickerDialog timeDialog;
        ContextWrapper context;
        switch (id) {
            case 0:
                // When the device check in CalendarMediaUtils is true, the date picker is built on
                // a themed context wrapper, its title is cleared, and its date is set again after
                // construction.
                context = CalendarMediaUtils.isSamsungLollipop() ? new ContextThemeWrapper(this, 16973935) : this;
                dateDialog = new DatePickerDialog(context, startDateSetListener, startYear + 1900, startMonth, startDay);
                if (CalendarMediaUtils.isSamsungLollipop()) {
                    dateDialog.setTitle("");
                    dateDialog.updateDate(startYear + 1900, startMonth, startDay);
                }
                dateDialog.show();
                break;
            case 1:
                timeDialog = new TimePickerDialog(this, startTimeSetListener, startHour, startMinute, DateFormat.is24HourFormat(this));
                timeDialog.show();
                break;
            case 2:
                context = CalendarMediaUtils.isSamsungLollipop() ? new ContextThemeWrapper(this, 16973935) : this;
                dateDialog = new DatePickerDialog(context, endDateSetListener, endYear + 1900, endMonth, endDay);
                if (CalendarMediaUtils.isSamsungLollipop()) {
                    dateDialog.setTitle("");
                    dateDialog.updateDate(endYear + 1900, endMonth, endDay);
                }
                dateDialog.show();
                break;
            case 3:
                timeDialog = new TimePickerDialog(this, endTimeSetListener, endHour, endMinute, DateFormat.is24HourFormat(this));
                timeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the given date on the start button in the locale's long date form; the year must be in
     * Date form, such as 124 for 2024. With applyNow true it then recomputes startMillis from the
     * start fields, not from these arguments, so callers must set the fields first.
     */
    public final void updateStartDate(int year, int month, int day, boolean applyNow) {
        new StringBuilder("updateSDate( ").append(year).append(", ").append(month).append(", ").append(day).append(")");
        Date date = new Date(year, month, day);
        String text = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()).format(date);
        startDateButton.setText(text);
        if (applyNow) {
            applyStartDateTime();
        }
    }

    /**
     * Rebuilds startMillis from the start fields with seconds set to 0. If the end is now a minute
     * or more before the start, the end moves to one hour after the start. For example, with the
     * start changed to 10:00 and the end at 9:30, 9:31 <= 10:00, so the end becomes 11:00; an end
     * equal to the start is left alone.
     */
    public final void applyStartDateTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(startYear + 1900, startMonth, startDay, startHour, startMinute, 0);
        new StringBuilder("setLongSDate: ").append(startYear + 1900).append(" ").append(startMonth).append(" ").append(startDay).append(" ").append(startHour).append(" ").append(startMinute);
        startMillis = cal.getTimeInMillis();
        if (endMillis + 60000 <= startMillis) {
            endMillis = startMillis + 3600000;
            // The new end is split back into Date-style fields so later pickers and
            // applyEndDateTime start from it.
            Date date = new Date(endMillis);
            endYear = date.getYear();
            endMonth = date.getMonth();
            endDay = date.getDate();
            endHour = date.getHours();
            endMinute = date.getMinutes();
            // applyNow is false because the end fields already match endMillis.
            updateEndDate(endYear, endMonth, endDay, false);
            endTimeButton.setText(CalendarMediaUtils.padTwoDigits(endHour) + ":" + CalendarMediaUtils.padTwoDigits(endMinute));
        }
    }

    /**
     * Same as updateStartDate, for the end button; applyNow true runs applyEndDateTime, which
     * reads the end fields.
     */
    public final void updateEndDate(int year, int month, int day, boolean applyNow) {
        new StringBuilder("updateEDate( ").append(year).append(", ").append(month).append(", ").append(day).append(")");
        Date date = new Date(year, month, day);
        String text = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()).format(date);
        endDateButton.setText(text);
        if (applyNow) {
            applyEndDateTime();
        }
    }

    /**
     * Closes without writing anything or setting a result, so the caller gets RESULT_CANCELED.
     */
    public void butCancelClick(View view) {
        finish();
    }

    /**
     * Rebuilds endMillis from the end fields, seconds zeroed. An end a minute or more before the
     * start becomes start plus 3600000 ms, one hour, and the end fields and buttons are rewritten
     * to match. For example, start 14:00 with end 13:00 gives 13:01 <= 14:00, so the end shows
     * 15:00.
     */
    public final void applyEndDateTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(endYear + 1900, endMonth, endDay, endHour, endMinute, 0);
        new StringBuilder("setLongEDate: ").append(endYear + 1900).append(" ").append(endMonth).append(" ").append(endDay).append(" ").append(endHour).append(" ").append(endMinute);
        endMillis = cal.getTimeInMillis();
        if (endMillis + 60000 <= startMillis) {
            endMillis = startMillis + 3600000;
            Date date = new Date(endMillis);
            endYear = date.getYear();
            endMonth = date.getMonth();
            endDay = date.getDate();
            endHour = date.getHours();
            endMinute = date.getMinutes();
            updateEndDate(endYear, endMonth, endDay, false);
            endTimeButton.setText(CalendarMediaUtils.padTwoDigits(endHour) + ":" + CalendarMediaUtils.padTwoDigits(endMinute));
        }
    }

    /**
     * Mirrors the reminder checkbox into hasAlarm as 1 or 0 and shows the reminder row only when
     * it is 1; saveEvent compares the result with initialHasAlarm.
     */
    public void checkboxARClick(View view) {
        if (reminderCheckBox.isChecked()) {
            hasAlarm = 1;
        } else {
            hasAlarm = 0;
        }
        if (hasAlarm == 1) {
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The theme and locale are applied before super.onCreate and setContentView so the inflated
     * views use them. The launching intent must carry extras; calId, newEvent, eventID, sTitle,
     * lstartDate, lendDate, sLocation and sHasAlarm are read from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The instance is created from the main_gpreg preferences before the static getThemeApp
        // and getLangApp reads below.
        new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        themeIndex = extras.getInt("theme_app");
        if (themeIndex == -1) {
            themeIndex = AppPreferences.getThemeApp();
        }
        // Indexes outside 0 to 4 set no theme here.
        switch (themeIndex){
            case 0:
               setTheme(R.style.YellowTheme_Dialog);
              break;
            case 1:
                setTheme(R.style.RedTheme_Dialog);
                break;
            case 2:
                setTheme(R.style.IndigoTheme_Dialog);
                break;
            case 3:
                setTheme(R.style.DarkTheme_Dialog);
                break;
            case 4:
                setTheme(R.style.PinkTheme_Dialog);
        }
        String str = "default";

        // Index 0 keeps the system language, and 1 to 3 take entry index-1 of
        // lang_preference_names_2 as the language code. A negative index, 4 or more, or an entry
        // equal to "default" changes nothing.
        int langIndex = AppPreferences.getLangApp();
        if (langIndex>=0) {
            if (langIndex==0) {
                str = "default";
            } else if (langIndex < 4) {
                String[] strarr = getApplicationContext().getResources().getStringArray(R.array.lang_preference_names_2);
                str = strarr[langIndex - 1];
            }
           if (!str.equals("default")) {
                new StringBuilder("config lang=").append(str);
                // Sets both the JVM default locale and the base context's resource configuration,
                // so later string lookups in this activity use it.
                Locale locale = new Locale(str);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event);
        Resources res = getApplicationContext().getResources();
        getSupportActionBar().hide();
        // Toast messages and the dialog title are cached in static fields from the application
        // resources.
        descriptionText = res.getString(R.string.sDescription);
        addedMessage = res.getString(R.string.add_event);
        selectTitleText = res.getString(R.string.selectTitle);
        addErrorMessage = res.getString(R.string.no_add);
        savedMessage = res.getString(R.string.save_event);
        confirmDeleteTitle = res.getString(R.string.confirm_delete_event);
        calendarId = extras.getInt("calId");
        new StringBuilder("calId=").append(calendarId);
        isNewEvent = extras.getBoolean("newEvent", false);
        eventId = extras.getLong("eventID");
        String title = extras.getString("sTitle");
        startMillis = extras.getLong("lstartDate");
        endMillis = extras.getLong("lendDate");
        String sl = extras.getString("sLocation");
        description = extras.getString("sDescription");
        hasAlarm = extras.getInt("sHasAlarm");
        // Taken before the saved-state restore below, so it keeps the value the caller passed.
        initialHasAlarm = hasAlarm;
        titleEdit = (EditText) findViewById(R.id.sTitle);
        startDateButton = (Button) findViewById(R.id.sDate);
        endDateButton = (Button) findViewById(R.id.eDate);
        startTimeButton = (Button) findViewById(R.id.btnTimePicker2);
        endTimeButton = (Button) findViewById(R.id.btnTimePicker3);
        locationEdit = (EditText) findViewById(R.id.sLocation);
        reminderCheckBox = (CheckBox) findViewById(R.id.checkboxAR);
        reminderLayout = (LinearLayout) findViewById(R.id.reminderlayout);
        reminderAmountEdit = (EditText) findViewById(R.id.time_before);
        reminderUnitSpinner = (Spinner) findViewById(R.id.spinner);
        String[] data = res.getStringArray(R.array.eventbefore);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminderUnitSpinner.setAdapter(adapter);
        reminderUnitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        // After a recreate, the alarm flag and both times come from the saved state and override
        // the extras; the title and location are still set from the extras.
        if (savedInstanceState != null) {
            hasAlarm = savedInstanceState.getInt("has_alarm");
            startMillis = savedInstanceState.getLong("start_date");
            endMillis = savedInstanceState.getLong("end_date");
        }
        // The milliseconds are split into Date-style fields below, in the device's time zone.
        Date startDate = new Date(startMillis);
        Date endDate = new Date(endMillis);
        // Reminder length stored for eventId, handed to setReminderValues with the amount field
        // and unit spinner and kept for the change check in saveEvent.
        savedReminderMinutes = CalendarMediaUtils.getReminderMinutes(this, eventId);
        CalendarMediaUtils.setReminderValues(reminderAmountEdit, reminderUnitSpinner, savedReminderMinutes, true, null);
        if (hasAlarm == 1) {
            reminderCheckBox.setChecked(true);
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderCheckBox.setChecked(false);
            reminderLayout.setVisibility(View.GONE);
        }
        titleEdit.setText(title);
        startYear = startDate.getYear();
        startMonth = startDate.getMonth();
        startDay = startDate.getDate();
        startHour = startDate.getHours();
        startMinute = startDate.getMinutes();
        new StringBuilder("onCreate s: ").append(startYear).append(" ").append(startMonth).append(" ").append(startDay);
        // applyNow is false, so startMillis stays exactly as received.
        updateStartDate(startYear, startMonth, startDay, false);
        startTimeButton.setText(CalendarMediaUtils.padTwoDigits(startHour) + ":" + CalendarMediaUtils.padTwoDigits(startMinute));
        endYear = endDate.getYear();
        endMonth = endDate.getMonth();
        endDay = endDate.getDate();
        endHour = endDate.getHours();
        endMinute = endDate.getMinutes();
        new StringBuilder("onCreate e: ").append(endYear).append(" ").append(endMonth).append(" ").append(endDay);
        // applyNow is true: endMillis is rebuilt from its fields, and an incoming end a minute or
        // more before startMillis moves to start plus one hour. The end time button is filled
        // after this call so it shows any adjusted hour.
        updateEndDate(endYear, endMonth, endDay, true);
        endTimeButton.setText(CalendarMediaUtils.padTwoDigits(endHour) + ":" + CalendarMediaUtils.padTwoDigits(endMinute));
        locationEdit.setText(sl);
        Button mButton =(Button) findViewById(R.id.button_ok);
        // A button missing from the layout gets no listener.
        if (mButton!=null) {mButton.setOnClickListener(new SaveClickListener(this));}
        mButton = (Button) findViewById(R.id.button_cancel);
        if (mButton!=null) {mButton.setOnClickListener(new CloseClickListener(this));}
        startDateButton.setOnClickListener(new FirstOptionClickListener(this));
        startTimeButton.setOnClickListener(new SecondOptionClickListener(this));
        endDateButton.setOnClickListener(new ThirdOptionClickListener(this));
        endTimeButton.setOnClickListener(new FourthOptionClickListener(this));
    }

    /**
     * Only id 4 yields a dialog, titled with confirmDeleteTitle, whose ok button goes to
     * CancelListener and cancel button to CancelAndFinishListener; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int d_id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        switch (d_id) {
            case 4:
                builder = new AlertDialog.Builder(this);
                builder = new AlertDialog.Builder(this);
                builder.setTitle(confirmDeleteTitle).setNegativeButton(android.R.string.ok, new CancelListener(this)).setNeutralButton(android.R.string.cancel, new CancelAndFinishListener(this));
                dialog = builder.create();
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    /**
     * endEdit closes without saving, saveEvent saves and finishes inside saveEvent, and other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.endEdit /*2131296616*/:
                finish();
                handled = true;
                break;
            case R.id.saveEvent /*2131296617*/:
                saveEvent();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }


    /**
     * Stores, under has_alarm, start_date and end_date, the three values that onCreate reads back
     * after a recreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("has_alarm", hasAlarm);
        outState.putLong("start_date", startMillis);
        outState.putLong("end_date", endMillis);
    }
}
