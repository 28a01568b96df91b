/*
 * Shows a fixed layout in the language chosen in the app preferences and closes when its button is
 * pressed.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

public class DialogActivity extends Activity {

    @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    new AppPreferences(getSharedPreferences("main_gpreg",
            Context.MODE_PRIVATE));
    int lang_activ = AppPreferences.getLangApp();
    String lang_str = "default";
    if (lang_activ >= 0) {

        if (lang_activ == 0) {
            lang_str = "default";
        } else if (lang_activ < 4) {
            lang_str = getApplicationContext().getResources().getStringArray(R.array.values_lang)[lang_activ - 1];
        }

        // Applied after super.onCreate but before setContentView, so the layout inflates in the
        // chosen language; index 0 or an index outside 1 to 3 keeps the system language.
        if (!lang_str.equals("default")) {

            Locale locale = new Locale(lang_str);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
    }
	setContentView(2131493025);
	
	}
/**
 * Public with a single View parameter, the signature Android requires for an android:onClick
 * handler.
 */
public void butOkClick(View v) {
    finish();
}    
}
