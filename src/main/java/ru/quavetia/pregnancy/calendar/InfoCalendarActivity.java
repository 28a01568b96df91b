/*
 * Shows one calendar event passed in through intent extras and offers edit and delete actions from
 * the options menu. onCreate applies a theme and a language from the intent and AppPreferences
 * before super.onCreate, then reads the event fields and fills the text views and the reminder
 * row. On API 23 and later, edit and delete each require WRITE_CALENDAR. When it is missing, the
 * request uses code 101 or 109, and onRequestPermissionsResult retries the same action once it is
 * granted. Edit starts EditEventActivity for a result, and onActivityResult refreshes the
 * displayed fields. Delete shows dialog 0, whose OK button passes eventId to DeleteEventListener.
 */
package ru.quavetia.pregnancy.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public class InfoCalendarActivity extends AppCompatActivity {
	private static String TAG = "InfoCalendarActivity";
	int themeId;
	/**
	 * Static and set in onCreate. launchEditEvent and the permission toasts use it, so onCreate
	 * must have run before either of them.
	 */
	static Context appContext;
	/**
	 * Static title that onCreateDialog reads when it builds the delete confirmation. It is filled
	 * from resources in onCreate.
	 */
	static String dialogTitle;
	String permissionDeniedMessage;
	LinearLayout alarmLayout;
	TextView alarmTypeView;
	TextView alarmTimeView;
	String[] alarmOptions;

	/**
	 * The id of the event this screen shows; DeleteEventListener reads it from its activity.
	 */
	long eventId;
	String eventTitle;
	String eventDescription;
	long startMillis;
	long endMillis;
	String eventLocation;
	/**
	 * A value of 1 shows the reminder row; any other value hides it.
	 */
	int hasAlarm;

	TextView titleView;
	TextView timeView;
	TextView locationView;
	TextView descriptionView;

	public InfoCalendarActivity() {
	}

	/**
	 * A final field with a constant initializer is a compile-time constant, which is what lets it
	 * serve as a case label in onActivityResult.
	 */
	final int editRequestCode = 1;

	/**
	 * Static accessor that DeleteEventListener calls.
	 */
	static String getTag() {
		return TAG;
	}

	private void launchEditEvent() {
		// On API 23 and later the permission is checked at runtime. A missing grant sends a
		// request with code 101, and onRequestPermissionsResult calls this method again if it is
		// granted.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) !=
					PackageManager.PERMISSION_GRANTED )
				requestPermissions(new String[]{ Manifest.permission.WRITE_CALENDAR },
						101);
			else {
				Intent editIntent = new Intent(appContext,
						EditEventActivity.class);
				// These are the same extra keys onCreate reads from its own intent, so
				// EditEventActivity receives the event as it is displayed here.
				editIntent.putExtra("theme_app", themeId);
				editIntent.putExtra("eventID", eventId);
				editIntent.putExtra("sTitle", eventTitle);
				editIntent.putExtra("sDescription", eventDescription);
				editIntent.putExtra("lstartDate", startMillis);
				editIntent.putExtra("lendDate", endMillis);
				editIntent.putExtra("sLocation", eventLocation);
				editIntent.putExtra("sHasAlarm", hasAlarm);
				startActivityForResult(editIntent, editRequestCode);
			}
		} else {
			// Below API 23 permissions are granted at install time, so the editor starts without a
			// check.
			Intent editIntent = new Intent(appContext,
					EditEventActivity.class);
			editIntent.putExtra("theme_app", themeId);
			editIntent.putExtra("eventID", eventId);
			editIntent.putExtra("sTitle", eventTitle);
			editIntent.putExtra("sDescription", eventDescription);
			editIntent.putExtra("lstartDate", startMillis);
			editIntent.putExtra("lendDate", endMillis);
			editIntent.putExtra("sLocation", eventLocation);
			editIntent.putExtra("sHasAlarm", hasAlarm);
			startActivityForResult(editIntent, editRequestCode);
		}
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        new StringBuilder().append("requestCode = ").append(requestCode)
				.append(", resultCode = ").append(resultCode);
        // Only RESULT_OK refreshes the screen; a cancelled edit leaves the displayed values
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case editRequestCode:
                	// Title and location take whatever the result holds, null if the extra is
                	// absent, while the times and alarm flag fall back to their current values.
                	// The reply's alarm key is "hasAlarm", while the outgoing key is "sHasAlarm".
                	eventTitle=data.getStringExtra("sTitle");
            		startMillis=data.getLongExtra("lstartDate", startMillis);
            		endMillis=data.getLongExtra("lendDate", endMillis);
            		eventLocation=data.getStringExtra("sLocation");
            		hasAlarm=data.getIntExtra("hasAlarm", hasAlarm);
                	titleView.setText(eventTitle);
                	Date dateStart = new Date(startMillis);
            		Date dateEnd = new Date(endMillis);
            		timeView.setText(dateStart.toLocaleString()+" - "+dateEnd.toLocaleString());
            		locationView.setText(eventLocation);
            		// The description is not read from the result, so the existing text is set
            		// again.
            		descriptionView.setText(eventDescription);
            		if (hasAlarm==1) {
            			alarmLayout.setVisibility(LinearLayout.VISIBLE);
            			// Reminder minutes are read again for eventId through CalendarMediaUtils
            			// rather than taken from the result.
            			int minutes = CalendarMediaUtils.getReminderMinutes(this, eventId);
            			CalendarMediaUtils.setReminderValues(alarmTypeView, alarmTimeView,
        						minutes, false, alarmOptions);	
            		} else {
            			alarmLayout.setVisibility(LinearLayout.GONE);
            		}
                    break;
            }
        }
    }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras, because every field below is read from this
		// bundle.
		Bundle intentData = getIntent().getExtras();
        String langApp = "";
        int lang_id = 0;
        SharedPreferences prefs = getSharedPreferences("main_gpreg",
                Context.MODE_PRIVATE);
        // Constructed before the static AppPreferences getters below are called; the instance
        // itself is not kept.
        new AppPreferences(prefs);

		// getInt returns 0 for a missing key, which selects Theme_Dark. A value of -1 falls back
		// to the saved preference, and values outside 0 to 4 leave the manifest theme in place.
		themeId = intentData.getInt("theme_app");

        if (themeId == -1) {
            themeId = AppPreferences.getThemeApp();
        }
        // The theme has to be set before super.onCreate and setContentView so that the views are
        // inflated with it.
        switch (themeId) {
            case 0:
                setTheme(R.style.Theme_Dark);
                break;
            case 1:
                setTheme(R.style.Theme_UltraDark);
                break;
            case 2:
                setTheme(R.style.Theme_Light);
                break;
            case 3:
                setTheme(R.style.Theme_Blue);
                break;
            case 4:
                setTheme(R.style.Theme_Holo);
                break;
        }

        // get language
        lang_id = AppPreferences.getLangApp();
        // 0 means default. Values 1 to 3 pick R.array.langs[lang_id - 1], so for example 2 gives
        // langs[1]. Negative values, 4 and above, or an array entry of "default" leave the locale
        // unchanged.
        if (lang_id >= 0) {
            if (lang_id == 0) {
                langApp = "default";
            } else if (lang_id < 4) {
                langApp = getApplicationContext().getResources()
                        .getStringArray(R.array.langs)[lang_id - 1];
                if (!langApp.equals("default")) {
                    new StringBuilder().append("config lang=").append(langApp);
                    Locale locale = new Locale(langApp);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // The locale is applied before super.onCreate and setContentView so that
                    // strings loaded afterwards use it. Locale.setDefault also changes the
                    // process-wide default locale.
                    getBaseContext().getResources().updateConfiguration(
                            config,
                            null);
                }
            }
        }
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendar_info);

        ActionBar bar = getSupportActionBar();
		bar.setDisplayShowCustomEnabled(true);
		// The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
		// finishing the activity.
		bar.setDisplayHomeAsUpEnabled(true);

        appContext = getApplicationContext();
		eventId = intentData.getLong("eventID");
		eventTitle = intentData.getString("sTitle");
    	eventDescription = intentData.getString("sDescription");
    	startMillis = intentData.getLong("lstartDate");
    	endMillis = intentData.getLong("lendDate");
    	eventLocation = intentData.getString("sLocation");
    	hasAlarm = intentData.getInt("sHasAlarm");
    	new StringBuilder().append("onCreate: hasAlarm=").append(hasAlarm);
		
    	titleView=(TextView) findViewById(R.id.infoTitleView);
		timeView=(TextView) findViewById(R.id.infoTimeView);
		locationView=(TextView) findViewById(R.id.infoLocationView);
		descriptionView=(TextView) findViewById(R.id.infoDescriptionView);
		
		Date dateStart = new Date(startMillis);
		Date dateEnd = new Date(endMillis);
		titleView.setText(eventTitle);
		// toLocaleString formats the dates in the default locale, which the language step above
		// may have changed.
		timeView.setText(dateStart.toLocaleString()+" - "+dateEnd.toLocaleString());
		locationView.setText(eventLocation);
		descriptionView.setText(eventDescription);

		Resources resources = appContext.getResources();
		dialogTitle = resources.getString(R.string.delete_event_description);
		permissionDeniedMessage = resources
				.getString(R.string.permission_denied_message);

		alarmLayout = (LinearLayout) findViewById(R.id.infoAlarmLayout);
		alarmTypeView = (TextView) findViewById(R.id.infoAlarmTypeView);
		alarmTimeView = (TextView) findViewById(R.id.infoAlarmTimeView);
		alarmOptions = resources.getStringArray(R.array.alarmoptions);
    	
    	if (hasAlarm==1) {
			alarmLayout.setVisibility(LinearLayout.VISIBLE);
			int minutes = CalendarMediaUtils.getReminderMinutes(this, eventId);
			CalendarMediaUtils.setReminderValues(alarmTypeView, alarmTimeView,
					minutes, false, alarmOptions);
		} else {
			alarmLayout.setVisibility(LinearLayout.GONE);
		}
    	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
                // The id is ignored, so every call builds the delete confirmation. Cancel is the
                // neutral button and OK is the negative button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(dialogTitle)
                	.setNeutralButton(android.R.string.cancel, new DismissDialogListener(this))
                    .setNegativeButton(android.R.string.ok, new DeleteEventListener(this));
                return builder.create();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.calendar_info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		int id = item.getItemId();
		if (id == R.id.action_edit) {
			launchEditEvent();
			consumed = true;
		} else if (id == R.id.action_delete) {
			showDeleteConfirmation();
			consumed = true;
		} else if (id == android.R.id.home) {
			this.finish();
			consumed = true;
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	private void showDeleteConfirmation() {
		// Follows the same permission pattern as launchEditEvent, but with request code 109.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) !=
					PackageManager.PERMISSION_GRANTED )
				requestPermissions(new String[]{ Manifest.permission.WRITE_CALENDAR },
						109);
			else
				showDialog(0);
		} else
			showDialog(0);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {
		// Codes 101 and 109 match the requests made in launchEditEvent and showDeleteConfirmation,
		// and any other code is ignored. On a grant, the original action runs again and now passes
		// its permission check.
		switch (requestCode) {
			case 101: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					launchEditEvent();
				} else {
					Toast.makeText(appContext,
							permissionDeniedMessage, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			case 109: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showDeleteConfirmation();
				} else {
					Toast.makeText(appContext,
							permissionDeniedMessage, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
}
