package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ru.quavetia.pregnancy.PrivPolActivity;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.SplashActivity;

/** About screen and the privacy policy it opens in view-only mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private static Intent about(int theme, int lang) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("theme_app", theme);
        intent.putExtra("lang_app", lang);
        return intent;
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensPolicyViewOnly() {
        SplashActivity about = Robolectric.buildActivity(SplashActivity.class, about(1, 0)).setup().get();
        TextView version = about.findViewById(R.id.text_version);
        assertEquals("Pregnancy calendar 5.8", version.getText().toString());
        assertEquals("About", about.getSupportActionBar().getTitle().toString());

        about.findViewById(R.id.but_privpolicy).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(about).getNextStartedActivityForResult();
        assertEquals(PrivPolActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(6, started.requestCode);

        PrivPolActivity policy = Robolectric.buildActivity(PrivPolActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, policy.findViewById(R.id.butdecline).getVisibility());
        Button close = policy.findViewById(R.id.butaccept);
        assertEquals("Close", close.getText().toString());
        assertEquals(policy.getString(R.string.privpol_url),
                Shadows.shadowOf(PrivPolActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void aboutThemesWithActionBarAndLanguageFromList() {
        // every theme index the callers pass must give the screen its action bar
        for (int theme = 0; theme <= 4; theme++) {
            SplashActivity about = Robolectric.buildActivity(SplashActivity.class, about(theme, 0)).setup().get();
            assertTrue(about.getSupportActionBar().isShowing());
        }
        // language index 2 picks the second entry of lang_values
        SplashActivity about = Robolectric.buildActivity(SplashActivity.class, about(1, 2)).setup().get();
        assertEquals("ru", about.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void policyAcceptStoresIt_declineStoresNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, PrivPolActivity.class).putExtra("show", false);

        ActivityController<PrivPolActivity> declined = Robolectric.buildActivity(PrivPolActivity.class, intent).setup();
        assertEquals("file:///android_res/raw/startpp.html",
                Shadows.shadowOf(PrivPolActivity.webView).getLastLoadedUrl());
        declined.get().findViewById(R.id.butdecline).performClick();
        assertTrue(declined.get().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(declined.get()).getResultCode());
        assertEquals(0, Shadows.shadowOf(declined.get()).getResultIntent().getIntExtra("policy", -1));
        assertFalse(ctx.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE).contains("appolicy"));

        ActivityController<PrivPolActivity> accepted = Robolectric.buildActivity(PrivPolActivity.class, intent).setup();
        accepted.get().findViewById(R.id.butaccept).performClick();
        assertEquals(1, Shadows.shadowOf(accepted.get()).getResultIntent().getIntExtra("policy", -1));
        assertEquals(1, ctx.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE).getInt("appolicy", 0));
    }
}
