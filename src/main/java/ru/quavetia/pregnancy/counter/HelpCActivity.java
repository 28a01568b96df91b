/*
 * Shows one of two bundled HTML help pages in a WebView, themed and localized like the counter
 * screen. onCreate reads theme_app, lang_app and type_help from the intent extras and applies the
 * theme and locale before super.onCreate. It then sets the title to match the help type and loads
 * the page, and onResume loads it again. The WebView and help type are static, so loadHelpPage
 * uses whichever instance set them last. onDestroy clears the WebView only while it still belongs
 * to this instance.
 */
package ru.quavetia.pregnancy.counter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import ru.quavetia.pregnancy.R;

public class HelpCActivity extends AppCompatActivity {
	
	
	
	public static WebView webView;//web-вид
	private static String logTag = "HelpCActivity";	
	static int helpType = 0;
	
	
	
	/**
	 * Type 1 selects helpcs.html and any other value selects helpca.html, both read from res/raw
	 * through the android_res file URL.
	 */
	private static void loadHelpPage(){
		String path = "file:///android_res/raw/helpca.html";		
		if (helpType == 1) path = "file:///android_res/raw/helpcs.html";
		
		webView.loadUrl(path);
		
		
		
	}
	

   
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Bundle extras = getIntent().getExtras();
		int themeIndex = extras.getInt("theme_app");
		int langIndex = extras.getInt("lang_app");
		
		helpType = extras.getInt("type_help");
		
		
		switch (themeIndex) {
        case 0: setTheme(R.style.AppTheme);          
                break;
        case 1: setTheme(R.style.LowContrastTheme);          
                break;
        case 2: setTheme(R.style.BlueTheme);          
                break;
        case 3: setTheme(R.style.JGreenTheme);          
                break;     
        case 4: setTheme(R.style.orangeTheme);          
                break;
}
	
		
		
		String currentLang = "default";
		
		// Same mapping as in CounterActivity: 1 to 3 pick a langs entry at index - 1, and other
		// values keep the default language.
		if (langIndex >= 0){
			
				if (langIndex == 0) { currentLang = "default";}
			
				if (langIndex > 0 && langIndex < 4) { 
					
				String LANG[] = getApplicationContext().getResources()
					.getStringArray(R.array.langs);
				
				
				currentLang = LANG[langIndex-1];
				}
			 	
			if (!currentLang.equals("default")) {
				
				StringBuilder sb = new StringBuilder();
			      sb
			        .append("config lang=")
			        .append(currentLang);
				
				Locale locale = new Locale(currentLang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null); 
				}
		}					
		

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		// The title follows the same help type that chooses the page.
		int ResID = R.string.helpTitle;
		if (helpType == 1) ResID = R.string.helpSTitle;
		
		actionBar.setTitle(getApplicationContext().getResources().getString(ResID));

		webView = (WebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        
        getBaseContext();
		
		loadHelpPage();		
      

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	
	@Override
	public void onResume(){
		super.onResume();
		getBaseContext();
		loadHelpPage();
	}
	
		

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so only this activity's
		// own view is dropped, releasing it together with the activity.
		if (webView == findViewById(R.id.web_view)) {
			webView = null;
		}
		super.onDestroy();
	}
}
