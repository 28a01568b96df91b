/*
 * Drives the launcher's navigation drawer and toolbar menu under Robolectric after a first start
 * from MainSupport, and checks which activity each item starts and with which extras and request
 * codes. The drawer test keeps one launcher for all of its picks, so order matters: the viewed
 * week set by the next-week button and the weight-screen choice made in the settings carry into
 * later picks. Each pick goes through MainSupport.pick, which clears earlier started activities
 * first, so each assertion sees only the intent of the last item picked.
 */
package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.quavetia.pregnancy.bellysize.BellySizeActivity;
import ru.quavetia.pregnancy.bloodpress.BloodPressActivity;
import ru.quavetia.pregnancy.counter.CounterActivity;
import ru.quavetia.pregnancy.counterstir.CSActivity;
import ru.quavetia.pregnancy.listtohospital.ListTHActivity;
import ru.quavetia.pregnancy.wdata.ControlWeightActivity;
import ru.quavetia.pregnancy.wdata.GetWomanDataActivity;

/** Jobs 5 and 7: the drawer and the toolbar menu start their targets with their extras; rate opens the market. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    /**
     * Reads the started intent's explicit component. The rating item's intent is checked by action
     * and data instead, because an implicit intent has no component to read.
     */
    private static String target(ShadowActivity.IntentForResult started) {
        return started.intent.getComponent().getClassName();
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        // A setup dated 10 weeks back makes the current week 11.
        ViewMainActivity main = MainSupport.firstStart(10);
        main.findViewById(R.id.nextWeekButton).performClick();   // viewing week 12, current week 11

        // The weight item sends the viewed week, 12, not the current one, along with the
        // setdatagr, show_interest_ad and freq_interest_ad extras.
        ShadowActivity.IntentForResult s = MainSupport.pick(main, R.id.nav_view, R.id.nav_contr_weight);
        assertEquals(ControlWeightActivity.class.getName(), target(s));
        assertEquals(12, s.intent.getIntExtra("num_week", 0));
        assertTrue(s.intent.getBooleanExtra("setdatagr", false));
        assertTrue(s.intent.getBooleanExtra("show_interest_ad", false));
        assertEquals(3L, s.intent.getLongExtra("freq_interest_ad", 0));
        // Picking the weight item also stores keySetDataGr as true in the shared preferences.
        assertTrue(MainSupport.prefs().getBoolean(AppPreferences.keySetDataGr, false));

        // the settings' weight-screen choice set to its first entry
        s = MainSupport.pick(main, R.id.nav_view, R.id.nav_setting_menu);
        assertEquals(PreferencesMainActivity.class.getName(), target(s));
        assertEquals(1, s.requestCode);
        // The settings screen is built from the intent the launcher sent, so it receives the same
        // extras.
        PreferencesMainActivity settings = Robolectric.buildActivity(PreferencesMainActivity.class, s.intent).setup().get();
        ListPreference cw = (ListPreference) settings.findPreference("list_stylecw_pref");
        // Only the change listener is called, with the first entry value, and setValue is not
        // called after it. The check below therefore depends on the listener alone recording the
        // choice.
        cw.getOnPreferenceChangeListener().onPreferenceChange(cw, cw.getEntryValues()[0].toString());
        // Delivers the settings screen's result code and intent back to the launcher, as if that
        // screen had finished.
        MainSupport.answer(main, s, settings);
        // With the first entry chosen, the weight item now starts GetWomanDataActivity instead of
        // ControlWeightActivity.
        assertEquals(GetWomanDataActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_contr_weight)));
        // Moves forward to week 12 again, so the next picks show which items send the viewed week
        // and which send the current week.
        main.findViewById(R.id.nextWeekButton).performClick();   // the settings' result went back to week 11

        s = MainSupport.pick(main, R.id.nav_view, R.id.nav_bellysize_menu);
        assertEquals(BellySizeActivity.class.getName(), target(s));
        // Belly size follows the viewed week, 12.
        assertEquals(12, s.intent.getIntExtra("num_week", 0));
        s = MainSupport.pick(main, R.id.nav_view, R.id.nav_bloodind_menu);
        assertEquals(BloodPressActivity.class.getName(), target(s));
        // Blood pressure gets 11, the current week, even though week 12 is the one viewed.
        assertEquals(11, s.intent.getIntExtra("num_week", 0));
        // These three items are checked only by their target class; no extras are asserted for
        // them.
        assertEquals(CounterActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_counter_menu)));
        assertEquals(CSActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_counterstir_menu)));
        assertEquals(ListTHActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_listth_menu)));
        s = MainSupport.pick(main, R.id.nav_view, R.id.nav_obstetric_menu);
        assertEquals(ConfigPregActivity.class.getName(), target(s));
        // Request code 2, the same code MainSupport expects for the first start's setup request,
        // and here with the update extra set.
        assertEquals(2, s.requestCode);
        assertTrue(s.intent.getBooleanExtra("update", false));
        assertEquals(EndWidgetActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_endwidg_menu)));
        assertEquals(SplashActivity.class.getName(), target(MainSupport.pick(main, R.id.nav_view, R.id.nav_splash_menu)));

        s = MainSupport.pick(main, R.id.nav_view, R.id.nav_rating_menu);
        assertEquals(Intent.ACTION_VIEW, s.intent.getAction());
        // The rating item opens the app's own package page through ACTION_VIEW and a market URI
        // rather than an explicit activity.
        assertEquals("market://details?id=ru.quavetia.pregnancy", s.intent.getDataString());
    }

    @Test
    public void toolbarMenuIsShownAndItsItemsWork() {
        ViewMainActivity main = MainSupport.firstStart(3);
        // Runs the work posted during the start before the toolbar menu is read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Five items are expected, but only three of them are clicked below.
        assertEquals(5, menu.size());
        // Each start is read with getNextStartedActivity, which removes it from the queue, so each
        // assertion sees only the item just clicked.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_setting);
        assertEquals(PreferencesMainActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(main).clickMenuItem(R.id.action_splash);
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(main).clickMenuItem(R.id.action_exit);
        // Exit finishes the launcher and starts nothing.
        assertTrue(main.isFinishing());
    }
}
