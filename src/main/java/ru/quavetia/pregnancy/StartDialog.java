/*
 * License screen that shows a bundled HTML page in a NotifyingWebView with accept and decline
 * buttons. Accepting stores policy flag 1 in the "main_gpreg" preferences and finishes with
 * RESULT_OK. A caller that passed the "mainact" extra gets a bare result, and others get one
 * carrying EXTRA_APPWIDGET_ID. The back key steps through the web view's history before leaving.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import ru.quavetia.pregnancy.utils.DefaultWebViewClient;
import ru.quavetia.pregnancy.utils.NotifyingWebView;

public class StartDialog extends Activity  {
	private static String TAG = "StartDialog";
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Button accept_button, decline_button;
	/**
	 * True only when the launching intent has "mainact" set.
	 */
	boolean fromMain = false;
	public NotifyingWebView webView;
	int pendingFlag = 0;

	private void loadLicense() {
		webView.loadUrl("file:///android_res/raw/mylicense.html");
	}


    public final void acceptPolicy() {
		AppPreferences preferences = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));
		// Saving 1 under keyAppPolicy records that the license was accepted.
		preferences.saveInt(AppPreferences.keyAppPolicy,1);
		new Intent().putExtra("policy",1);
		if (fromMain) {
		   setResult(RESULT_OK);
		} else {
		   Intent resultValue = new Intent();
		   resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
		   // Widget callers get the id back with RESULT_OK, as a widget configuration result
		   // needs.
		   setResult(RESULT_OK, resultValue);
		}
    	finish();    	
    }   

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_start);
		accept_button = (Button) findViewById(R.id.buttonok); 
		decline_button = (Button) findViewById(R.id.buttoncancel); 	 
		webView = (NotifyingWebView) findViewById(R.id.webtooltip);
		webView.setWebViewClient(new DefaultWebViewClient());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromMain = extras.getBoolean("mainact",false);
       }               
		accept_button.setOnClickListener(new StartDialogOkClickListener(this));    	 
		decline_button.setOnClickListener(new StartDialogCloseClickListener(this));			        	 
		getBaseContext();
		loadLicense();
	}
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Back goes to the previous page while the web view has history; only when none is left
	    // does the default handling close the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { 
	            webView.goBack(); 
	            return true; 
	    } 
	    return super.onKeyDown(keyCode, event); 
	} 

	@Override
	public void onResume() {
		super.onResume();
		getBaseContext();		
		// The license is loaded again on each resume, which returns the view to its first page.
		loadLicense();
	}
}
