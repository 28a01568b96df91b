/*
 * Drives the about screen in Robolectric. It builds SplashActivity with theme and language extras,
 * checks its texts, clicks the privacy-policy button and builds a fresh PrivPolActivity from the
 * captured intent. That way the policy screen runs with exactly the extras the about screen sent.
 * It then rebuilds the about screen for theme indices 0 to 4 with language 2 and checks the action
 * bar and the locale.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.quavetia.pregnancy.PrivPolActivity;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.SplashActivity;

/** About screen and the privacy policy it opens in view-only mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    /**
     * Both extras are read when the activity is created, so they must be in the intent before
     * buildActivity.
     */
    private static Intent about(int theme, int lang) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("theme_app", theme);
        intent.putExtra("lang_app", lang);
        return intent;
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensPolicyViewOnly() {
        // setup() runs create, start and resume, so the views and the action bar exist afterwards;
        // language 0 gives the English texts checked below.
        SplashActivity about = Robolectric.buildActivity(SplashActivity.class, about(1, 0)).setup().get();
        TextView version = about.findViewById(R.id.text_version);
        assertEquals("Pregnancy calendar 5.8", version.getText().toString());
        assertEquals("About", about.getSupportActionBar().getTitle().toString());

        about.findViewById(R.id.but_privpolicy).performClick();
        // The button starts the policy for a result, so it is read from the for-result queue
        // together with its request code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(about).getNextStartedActivityForResult();
        assertEquals(PrivPolActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(6, started.requestCode);

        // Building from started.intent gives the policy screen the about screen's own extras, and
        // the view-only state checked next comes from those extras.
        PrivPolActivity policy = Robolectric.buildActivity(PrivPolActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, policy.findViewById(R.id.butdecline).getVisibility());
        Button close = policy.findViewById(R.id.butaccept);
        assertEquals("Close", close.getText().toString());
        // webView is read as a static field, so it holds the view of the policy activity built
        // last.
        assertEquals(policy.getString(R.string.privpol_url),
                Shadows.shadowOf(PrivPolActivity.webView).getLastLoadedUrl());

        // every theme index the callers pass gives the screen its action bar; language 2 is lang_values[1]
        for (int theme = 0; theme <= 4; theme++) {
            about = Robolectric.buildActivity(SplashActivity.class, about(theme, 2)).setup().get();
            assertTrue(about.getSupportActionBar().isShowing());
        }
        // about is the last screen built in the loop, theme 4 with language 2.
        assertEquals("ru", about.getResources().getConfiguration().locale.getLanguage());
    }
}
