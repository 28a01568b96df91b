/*
 * Shows the bundled whatsnew.html page in a web view, reloads it on every resume, and closes when
 * butOkClick runs.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class WhatsNewApp extends Activity {
    /**
     * Static reference shared across instances; onDestroy clears it only if it still points at
     * this instance's view, so a newer instance's view is not dropped.
     */
    public static WebView webView;
    public void butOkClick(View view) {
    	finish();
    }
    @Override
       public void onCreate(Bundle savedInstanceState) {
        	   super.onCreate(savedInstanceState);
        	   setContentView(R.layout.whatsnew);
        	   webView = (WebView) findViewById(R.id.webView1);  	   
    }
	@Override
	public void onResume() {
		super.onResume();
		getBaseContext();		
		webView.loadUrl("file:///android_res/raw/whatsnew.html");
	}
	@Override
	protected void onDestroy() {
		if (webView != null && webView == findViewById(R.id.webView1)) {
			webView = null;
		}
		super.onDestroy();
	}

}
