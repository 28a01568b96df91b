/*
 * Shows a bundled HTML page from the raw resources in a WebView under an action bar with an Up
 * button, themed and localized from the "theme_app" and "lang_app" extras. Theme and locale are
 * applied before super.onCreate so the layout inflates with them. The WebView is kept in a static
 * field so the static loadBirthPage can reach it, and the page is loaded again on every resume.
 */
package ru.quavetia.pregnancy;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class EndWidgetActivity extends AppCompatActivity {
    private static String TAG = "EndWidgetActivity";
    /**
     * Static, so it points at the WebView of the most recently created instance until onDestroy
     * clears it.
     */
    public static WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int theme_activ;
        int lang_activ;
        Bundle extras = getIntent().getExtras();
        theme_activ = extras.getInt("theme_app");
        lang_activ = extras.getInt("lang_app");
        // An index outside 0 to 4 keeps the manifest theme.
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

        String lang_str = "default";
        // Index 0 keeps the system language and 1 to 3 select values_lang at index minus one.
        if (lang_activ >= 0) {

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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_birth);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getApplicationContext().getResources().getString(R.string.birth_str));

        webView = (WebView) findViewById(R.id.rev_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        
        loadBirthPage();
    }

    private static void loadBirthPage() {
        // The android_res scheme makes WebView load the file from the app's res/raw folder.
        String link = "file:///android_res/raw/birth.html";
       
        webView.loadUrl(link);
    }
 // Обрабатываем нажатие на кнопку "Назад" в ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every return to the screen, so the page starts over after each resume.
        loadBirthPage();
    }

    @Override
    protected void onDestroy()
    {
        // Cleared only when the static field still holds this instance's view, so a newer
        // instance's WebView is kept.
        if (webView == findViewById(R.id.rev_view)) {
            webView = null;
        }
        super.onDestroy();
    }
}
