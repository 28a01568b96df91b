/*
 * Shows one of three bundled help pages in a WebView, with the theme, language and page type taken
 * from the starting intent's extras. onCreate sets the action bar title and loads the page, and
 * onResume loads it again. The WebView and the help type are static, so loadHelpPage uses
 * whichever instance set them last. onDestroy clears the view only when it belongs to this
 * activity.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import ru.quavetia.pregnancy.R;

public class HelpActivity extends AppCompatActivity {
    private static String logTag = "HelpActivity";
    public static WebView webView;
    static int helpType = 0;

    /**
     * helpType 1 and 2 each pick their own page. 0 and any other value fall back to the first
     * page.
     */
    private static void loadHelpPage() {
        String helpPage = "file:///android_res/raw/helpca.html";
        if(helpType == 1)
            helpPage = "file:///android_res/raw/helpcs.html";
        else if(helpType == 2)
            helpPage = "file:///android_res/raw/helplh.html";
        webView.loadUrl(helpPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent ci = getIntent();
        Bundle b = ci.getExtras();

        // getExtras is dereferenced directly, so the intent must carry extras. Missing keys read
        // as 0, which gives the first theme, the system locale and the first page.
        int themeIdx = b.getInt("theme_app");
        int localeIdx = b.getInt("lang_app");
        helpType = b.getInt("type_help");
        // A theme index outside 0 to 4 leaves the theme from the manifest in place.
        switch (themeIdx) {
            case 0: setTheme(R.style.App_Theme_GreenPink);
                break;
            case 1: setTheme(R.style.App_Theme_PurplePink);
                break;
            case 2: setTheme(R.style.App_Theme_LightBlueDark);
                break;
            case 3: setTheme(R.style.App_Theme_BlueBlue);
                break;
            case 4: setTheme(R.style.App_Theme_DarkBlueDark);
        }
        String loc = "default";
        if (localeIdx >= 0) {
            // index 0 keeps the system locale, the others pick from the locales table
            if (localeIdx == 0)
                loc = "default";
            else if (localeIdx < 4)
                loc = getApplicationContext().getResources()
                        .getStringArray(R.array.localesTable)[localeIdx - 1];
            // Index 4 or more also leaves loc as default and skips the change, while index 2, for
            // example, takes localesTable[1]. Both the default locale and the base resources are
            // updated, so later resource lookups use the new language.
            if (!loc.equals("default")) {
                StringBuilder s = new StringBuilder();
                s.append("config lang=");
                s.append(loc);
                Locale locale = new Locale(loc);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        // Theme and locale are applied before this call, so the layout inflated below already uses
        // them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar is used without a null check, so the theme must provide an action
        // bar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        int actResId = R.string.help_title;
        if(helpType == 1)
            actResId = R.string.help_scheme;
        else
        if(helpType == 2)
            actResId = R.string.help_lengths;
        actionBar.setTitle(getApplicationContext().getResources().getString(actResId));
        webView = (WebView) findViewById(R.id.helpArea);
        // A fully transparent background lets the activity theme show behind the page.
        webView.setBackgroundColor(0x00000000);
        Context context = getBaseContext();
        loadHelpPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getBaseContext();
        // The page is loaded again each time the activity comes to the front, including right
        // after onCreate has already loaded it once.
        loadHelpPage();
    }

    @Override
    protected void onDestroy() {
        // Drops the shared reference only if it still points at this activity's view.
        if (webView == findViewById(R.id.helpArea))
            webView = null;
        super.onDestroy();
    }
}
