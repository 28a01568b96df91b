/*
 * About screen opened with theme and language indexes in its intent extras. onCreate applies both
 * before super.onCreate, inflates R.layout.activity_logo, and sets the action bar title with an up
 * button. It wires the privacy-policy button to SplashPrivPolClickListener and shows the app name
 * followed by the installed version name. The up button just finishes the activity.
 */
package ru.quavetia.pregnancy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    TextView title_year, sub_title;        
    LinearLayout logo_view, button_view;    
    boolean first_run = true;

  	private Handler splashHandler = new SplashHandler(this);
  	
  	/**
  	 * Reads versionName from the package manager for this package; if the lookup throws
  	 * NameNotFoundException, the fixed text "App not installed!" is returned instead.
  	 */
  	private String getVersionName() {
	    PackageManager manager = getApplicationContext().getPackageManager();
	    PackageInfo info;
	    try {
	      info = manager.getPackageInfo(this.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	      info = null;
	    }
	    return  (info != null) ? info.versionName : "App not installed!";
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Bundle extras = getIntent().getExtras();
	    // Both extras read as 0 when their keys are absent, which selects AppTheme and the system
	    // language.
	    int lang = extras.getInt("lang_app");
	    int theme = extras.getInt("theme_app");
	
	    // User interface
	    switch (theme) {
	    // The theme goes on before super.onCreate, and values outside 0 to 4 keep the manifest
	    // theme.
	    case 0: setTheme(R.style.AppTheme);
	      break;
	    case 1: setTheme(R.style.AppThemeTeal);
	      break;
	    case 2: setTheme(R.style.AppThemeLightBlue);
	      break;
	    case 3: setTheme(R.style.AppThemeDarkPurple);
	      break;
	    case 4: setTheme(R.style.AppThemeRed);
	      break;
	    default: 
	      break;
	    }
	      
	    String language = "default";
	    // A negative language is clamped to 0. Values 1 to 3 select lang_values[lang - 1], so 1
	    // gives entry 0, and 4 or more keep the default locale.
	    if (lang<0) { lang = 0; } else {
	      if (lang==0) { language = "default"; } else 
	                      if (lang<4) { language = getApplicationContext().getResources().getStringArray(R.array.lang_values)[lang-1]; }
	    }
	    // The default locale and the base context's configuration change before super.onCreate so
	    // the layout inflates with the chosen locale's strings.
	    if (!language.equals("default")) {
	      Locale locale = new Locale(language);
	      Locale.setDefault(locale);
	      Configuration config = new Configuration();
	      config.locale = locale;
	      getBaseContext().
	         getResources().
	         updateConfiguration(config, null);
	      }      
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_logo);

	      Resources appResources = getApplicationContext().getResources();      
	      ActionBar actionBar = getSupportActionBar();
	      actionBar.setDisplayShowCustomEnabled(true);
	      actionBar.setDisplayHomeAsUpEnabled(true);
	      String ver_text = appResources.getString(R.string.splash_title);
	      actionBar.setTitle(ver_text);
	      String str_ver = appResources.getString(R.string.app_name);
	
	      Button buttonpriv = (Button) findViewById(R.id.but_privpolicy);
	      buttonpriv.setOnClickListener(new SplashPrivPolClickListener(this));    	 
	      title_year = (TextView)  findViewById(R.id.text_version);
	      sub_title = (TextView)  findViewById(R.id.sub_title);
	      button_view = (LinearLayout) findViewById(R.id.butlayout); 
	      logo_view = (LinearLayout) findViewById(R.id.logolayout);
	      String str_vern = getVersionName();
	      // The version line is the app name, a space, then the version name or the fallback text.
	      String str_ver_txt = str_ver+ " "+str_vern;
	      title_year.setText(str_ver_txt);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The action bar's up arrow, enabled in onCreate, closes the screen.
	    case android.R.id.home:
	      finish();
	      return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
		

}
