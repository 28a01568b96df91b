/*
 * Receives a widget configuration request, passes the widget id and the "update" flag to
 * ConfigPregActivity in typeParent 1 mode, and hands that activity's result code and data back to
 * its own caller before finishing.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ConfigPregWidgetActivity extends Activity {
	private static String TAG = "ConfigPregWidgetActivity";
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean updt=false;
		setContentView(R.layout.activity_launch);
		super.onCreate(savedInstanceState);
	    Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			updt=extras.getBoolean("update", false);
		}
        
	    Intent intent = new Intent(getApplicationContext(), ConfigPregActivity.class);
	    intent.putExtra("typeParent", 1);
	    intent.putExtra("update", updt);
	    // The data Uri ends in the widget id, so intents for different widgets stay distinct.
	    intent.setData(Uri.withAppendedPath(
	            Uri.parse(getPackageName() + "://widget/id/")
	            , String.valueOf(appWidgetId)));
	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Started only on the first creation so a recreated activity does not launch a second
        // settings screen.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 4);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	    case 4:
	    	// Relays the result unchanged, including the widget id extra set by
	    	// ConfigPregActivity.
	    	setResult(resultCode,data);
	    	finish();
	    }
	}
}
