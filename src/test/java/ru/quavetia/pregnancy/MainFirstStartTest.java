/*
 * Covers the launcher's start paths: the first start through MainSupport's setup and policy
 * dialog, a cancelled setup, the privacy-policy screen when its acceptance is missing, and the
 * one-time what's-new screen after an update. Each test starts from Robolectric's fresh shared
 * preferences. A later start within a test reads what the earlier steps stored there, and that is
 * how the launcher tells a first start from a later one.
 */
package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 1: the first start (policy dialog, setup) and the later starts (week screen, privacy policy). */
@RunWith(RobolectricTestRunner.class)
public class MainFirstStartTest {

    @Test
    public void setupDoneShowsTheWeekScreenAndLaterStartsGoStraightThere() {
        ViewMainActivity main = MainSupport.firstStart(10);
        assertFalse(main.isFinishing());
        // Ten weeks back from today gives week 11, one more than the whole weeks elapsed.
        assertEquals(11, main.numWeek);
        // The current-week button shows the number with a trailing space, and the previous-week
        // button puts "< " before the week before it.
        assertEquals("11 ", ((Button) main.findViewById(R.id.currentWeekButton)).getText().toString());
        assertEquals("< 10", ((Button) main.findViewById(R.id.prevWeekButton)).getText().toString());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());

        // the next start: no setup, no policy screen (the dialog's acceptance was stored)
        ViewMainActivity again = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        // Idles the same 10 ms that MainSupport.firstStartHost idles before it looks for the setup
        // request, so a delayed start would have run by now.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // No ConfigPregActivity request was made on this start, so started returns null.
        assertNull(MainSupport.started(again, ConfigPregActivity.class));
        assertEquals(11, again.numWeek);
    }

    @Test
    public void cancellingTheSetupClosesTheApp() {
        // The preferences are fresh, so this launcher requests the setup.
        ViewMainActivity main = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult setupRequest = MainSupport.started(main, ConfigPregActivity.class);
        // A RESULT_CANCELED answer to the setup request finishes the launcher.
        Shadows.shadowOf(main).receiveResult(setupRequest.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAcceptedPolicyTheLauncherAsksAndDeclineCloses() {
        // The first start stores keyAppPolicy, and resetting it to 0 below makes the launcher ask
        // again.
        MainSupport.firstStart(5);
        // the policy acceptance withdrawn, as after an update from a version without it
        MainSupport.prefs().edit().putInt(AppPreferences.keyAppPolicy, 0).commit();
        ViewMainActivity main = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        // The policy screen is requested with code 6, apart from the setup's code 2.
        ShadowActivity.IntentForResult request = MainSupport.started(main, PrivPolActivity.class);
        assertEquals(6, request.requestCode);
        PrivPolActivity policy = Robolectric.buildActivity(PrivPolActivity.class, request.intent).setup().get();
        // Declining sets the policy screen's result, which answer passes to the launcher; the
        // launcher then finishes.
        policy.findViewById(R.id.butdecline).performClick();
        MainSupport.answer(main, request, policy);
        assertTrue(main.isFinishing());

        // The acceptance is still missing after the decline, so a new launcher requests the policy
        // screen again.
        main = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        request = MainSupport.started(main, PrivPolActivity.class);
        policy = Robolectric.buildActivity(PrivPolActivity.class, request.intent).setup().get();
        policy.findViewById(R.id.butaccept).performClick();
        MainSupport.answer(main, request, policy);
        assertFalse(main.isFinishing());
        // Accepting stores 1 under keyAppPolicy.
        assertEquals(1, MainSupport.prefs().getInt(AppPreferences.keyAppPolicy, 0));
    }

    @Test
    public void anUpdateFromAnOlderVersionShowsWhatsNewOnce() {
        MainSupport.firstStart(5);
        // A stored older version of 50 makes the next start show the what's-new screen.
        MainSupport.prefs().edit().putInt(AppPreferences.keyAppOldVers, 50).commit();
        ViewMainActivity main = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        assertNotNull(MainSupport.started(main, WhatsNewApp.class));
        // That start raises the stored version to 58, so the following start finds nothing older
        // and skips the screen.
        assertEquals(58, MainSupport.prefs().getInt(AppPreferences.keyAppOldVers, 0));
        main = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        assertNull(MainSupport.started(main, WhatsNewApp.class));
    }
}
