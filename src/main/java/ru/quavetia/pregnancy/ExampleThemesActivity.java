/*
 * Previews the theme and language passed in the "theme_app" and "lang_app" extras on a sample
 * layout, and closes when its button is pressed.
 */
package ru.quavetia.pregnancy;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

public class ExampleThemesActivity extends Activity {
@Override
public void onCreate(Bundle savedInstanceState) {
	int theme_activ;
	int lang_activ;
	Bundle extras = getIntent().getExtras();
    theme_activ = extras.getInt("theme_app");
    lang_activ = extras.getInt("lang_app");
	// The theme is set before the layout is inflated; an index outside 0 to 4 keeps the manifest
	// theme.
	switch (theme_activ) {
    case 0:
        setTheme(2131755214);
        break;
    case 1:
        setTheme(2131755454);
        break;
    case 2:
        setTheme(2131755246);
        break;
    case 3:
        setTheme(2131755202);
        break;
    case 4:
        setTheme(2131755238);
        break;
}

    String lang_str ="default";
    // Index 0 keeps the system language; 1 to 3 pick values_lang at index minus one, so 1 reads
    // the first entry.
    if(lang_activ >= 0) {

        if (lang_activ == 0) {
            lang_str = "default";
        } else if (lang_activ < 4) {
            lang_str = getApplicationContext().getResources().getStringArray(R.array.values_lang)[lang_activ - 1];
        }

        if (!lang_str.equals("default")) { 

            Locale locale = new Locale(lang_str);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
    }
	setContentView(R.layout.example_theme);
	super.onCreate(savedInstanceState);
	}
/**
 * Public with a single View parameter, the signature Android requires for an android:onClick
 * handler.
 */
public void butOkClick(View v) {
    finish();
}    
}
