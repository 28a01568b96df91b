package ru.quavetia.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import ru.quavetia.pregnancy.utils.DefaultWebViewClient;

/**
 * Shows the privacy policy. With the extra "show" set to true it is view-only: the decline button
 * is hidden and accept becomes Close.
 */
public class PrivPolActivity extends Activity {
    private static String TAG = "PrivPolActivity";
    Button accept_button, decline_button;
    public static WebView webView;
    Boolean showonly;

	/**
	 * Back first steps through the WebView history. The activity closes only when there is no
	 * history left.
	 */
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
		setContentView(R.layout.activity_privpolilcate);
		Bundle extras = getIntent().getExtras();
		// When "show" is missing it defaults to false, which gives the accept/decline variant.
		showonly = extras.getBoolean("show",false);
		accept_button = (Button) findViewById(R.id.butaccept);
		decline_button = (Button) findViewById(R.id.butdecline);			        	 
		if (showonly) {
				decline_button.setVisibility(Button.GONE);
				String butaccept = getApplicationContext().getResources().getString(R.string.close);
			  	accept_button.setText(butaccept);
		}
        webView = (WebView) findViewById(R.id.webprivpol);
        webView.setWebViewClient(new DefaultWebViewClient());
        accept_button.setOnClickListener(new PrivPolAcceptClickListener(this));			        	 
        decline_button.setOnClickListener(new PrivPolDeclineClickListener(this));			        				        
	} 
	
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { 
	            webView.goBack(); 
	            return true; 
	    } 
	    return super.onKeyDown(keyCode, event); 
	} 


	/**
	 * The page loads in onResume, so it reloads each time the screen returns. View-only mode loads
	 * privpol_url; otherwise the bundled startpp.html is loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getBaseContext();
		String privPolUrl = getApplicationContext().getResources().getString(R.string.privpol_url);
		String postUrl = "file:///android_res/raw/startpp.html";
			if (showonly) {
				postUrl = privPolUrl;
			} 
			webView.loadUrl(postUrl);
	}

	@Override
	protected void onDestroy() {
		if (webView == findViewById(R.id.webprivpol)) {
			webView = null;
		}
		super.onDestroy();
	}
}
