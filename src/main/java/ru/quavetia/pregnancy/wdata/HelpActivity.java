/*
 * Shows the weight help layout in the stored app language; the OK button handler closes it.
 */
package ru.quavetia.pregnancy.wdata;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;

public class HelpActivity extends Activity {

	/**
	 * Takes a View so it matches the click-handler signature.
	 */
	public void butOkClick(View v) {
		this.finish();
	};
	    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // loads the stored preferences used by the static getters
		  new AppPreferences(this.getSharedPreferences("main_gpreg", MODE_PRIVATE));
		  // Восстановление текущей локали
		  String l_locale;

		  // Получение настроек локали
		  l_locale = "default";

		  int lang_app;

		  // Same mapping as the other screens: 1 to 3 pick a locale_array entry, and 0 or other
		  // values keep the default.
		  lang_app = AppPreferences.getLangApp();

		  if (lang_app>=0)
		  {
		  if (lang_app==0) l_locale = "default";
		  else if (lang_app<4) l_locale=getApplicationContext().getResources()
				  .getStringArray(R.array.locale_array)[lang_app-1];

		if (!l_locale.equals("default")) {
			Locale locale = new Locale(l_locale);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
		}
		  }
		  
		// Inflated after the locale change so the help text uses it.
		setContentView(R.layout.activity_help_weight);

	}
	

	
}
