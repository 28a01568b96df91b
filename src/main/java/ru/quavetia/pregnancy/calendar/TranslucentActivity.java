/*
 * Dialog-only screen that offers to create an event and then, once WRITE_CALENDAR is granted,
 * starts EditEventActivity in new-event mode with the event data it was launched with. onCreate
 * loads the dialog strings and the intent extras into fields and shows dialog 0. The dialog's OK
 * button is handled by PermissionClickListener, and its Cancel button and cancellation by the
 * finish listeners. On request code 101, onRequestPermissionsResult launches the editor if
 * permission is granted or shows a toast if not, and finishes in both cases.
 */
package ru.quavetia.pregnancy.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import ru.quavetia.pregnancy.R;

public class TranslucentActivity extends Activity {
	static String TAG = "TranslucentActivity";
	Context context;
	int themeId;
	static int calendarId;
	static long eventId;
	String eventTitle, eventDescription, eventLocation;
	static long startMillis, endMillis;
	String labelText;
	/**
	 * These statics are overwritten on every onCreate, so the most recently created instance's
	 * strings apply.
	 */
	static String dialogTitle, promptText, choiceText, permissionDeniedMessage;

	/**
	 * Created when the instance is created and attached in onCreateDialog, so that back presses
	 * and cancellation reach it.
	 */
	DialogInterface.OnCancelListener cancelListener =
			new FinishCancelListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_translucent);
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		Resources resources = context.getResources();
		dialogTitle = resources
				.getString(R.string.activity_options);
		promptText = resources.getString(R.string.activity_options_prompt);
		choiceText = resources.getString(R.string.activity_options_choice);
		permissionDeniedMessage = resources
				.getString(R.string.permission_denied_message);
		
		Bundle gotBundle = getIntent().getExtras();
		themeId = gotBundle.getInt("theme_app");
		// calId defaults to 1 when the extra is absent.
		calendarId = gotBundle.getInt("calId", 1);
		eventId=gotBundle.getLong("eventID");
		eventTitle=gotBundle.getString("sTitle");
		startMillis=gotBundle.getLong("lstartDate");
		endMillis=gotBundle.getLong("lendDate");
		eventLocation=gotBundle.getString("sLocation");
		eventDescription = gotBundle.getString("sDescription");
		labelText = resources.getString(R.string.create_event);
		
		// onCreateDialog ignores the id, so this always shows the create prompt.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        // API 23 and later use the Material light alert style. Below API 11 the plain builder is
        // used, because the themed constructor needs API 11; all other versions get Holo light.
        if (Build.VERSION.SDK_INT >= 23) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else if (Build.VERSION.SDK_INT < 11) {
   	    	builder = new AlertDialog.Builder(this);
        } else
            builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(dialogTitle)
			.setNegativeButton(android.R.string.ok, new PermissionClickListener(this))
		    .setNeutralButton(android.R.string.cancel, new FinishClickListener(this));
        builder.setOnCancelListener(cancelListener);
		return builder.create();
    }

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {
		switch (requestCode) {
			case 101: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					launchEditEvent();
				} else {
					Toast.makeText(context,
							permissionDeniedMessage, Toast.LENGTH_SHORT).show();
				}
				// Finishes whether or not permission was granted. The editor is started in a new
				// task, so it keeps running after this screen closes.
				finish();
				return;
			}
		}
	}

	public final void launchEditEvent() {
		Intent intent = new Intent(context,
				EditEventActivity.class);
		// Starting an activity from the application context rather than from an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("theme_app", themeId);
		intent.putExtra("calId", calendarId);
		// Marks the launch as a new event and adds calId. Unlike InfoCalendarActivity, it sends no
		// "sHasAlarm" extra.
		intent.putExtra("newEvent", true);
		intent.putExtra("eventID", eventId);
		intent.putExtra("sTitle", eventTitle);
    	intent.putExtra("sDescription", eventDescription);
    	intent.putExtra("lstartDate", startMillis);
    	intent.putExtra("lendDate", endMillis);
    	intent.putExtra("sLocation", eventLocation);
		context.startActivity(intent);
	}

}
