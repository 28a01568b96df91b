/*
 * Places a full and a mini widget through Robolectric's widget manager, draws each with
 * AddFuncClass, taps it, and builds the activity its click starts, checking theme, tab mode and
 * week. From that screen the drawer's settings and setup items are then picked. Both settings
 * requests carry the widget id, and a returned settings result loads the stored first day into
 * CalendarFragment's static firstDayCode. The setup request carries typeParent 1 from the full
 * widget's screen and 2 from the mini's, where MainSupport expects 0 from the launcher.
 */
package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 8: the week screen opened by tapping a full or a mini widget, with that widget's settings. */
@RunWith(RobolectricTestRunner.class)
public class MainWidgetScreenTest {

    /** Taps the placed widget and returns the intent its click starts. */
    private static Intent tap(ShadowAppWidgetManager widgets, int id) {
        // Both widget layouts are clicked through the same view id, mini_preg_layout.
        widgets.getViewFor(id).findViewById(R.id.mini_preg_layout).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The start is recorded on the application rather than on an activity, so it is read from
        // the application's shadow.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fullWidgetOpensItsScreen() {
        // A setup 15 weeks back means the screen opened from the widget reports week 16.
        MainSupport.firstStart(15);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(android.appwidget.AppWidgetProvider.class, R.layout.preg_widget);
        // placed as the widget setup places it: theme 1 (lilac), layout style 1
        AddFuncClass.updateAppWidgets(app, id, AppPreferences.getPrDate(), false, 15, false, 0, 1, 0, 0, 1, 1, false, 28, 14);

        Intent opened = tap(widgets, id);
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());
        ViewActivity screen = Robolectric.buildActivity(ViewActivity.class, opened).setup().get();
        // The theme passed when the widget was drawn is applied to the opened screen.
        assertEquals(R.style.AppThemeLilac, (int) Shadows.shadowOf(screen).callGetThemeResId());
        // The full widget's screen uses fixed tabs, while the mini's screen below uses scrollable
        // ones.
        assertEquals(TabLayout.MODE_FIXED, ((TabLayout) screen.findViewById(R.id.tabs)).getTabMode());
        assertEquals(16, screen.numWeek);
        // every page, notes too, is shown here while the launcher's screen is still open
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(5, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).getChildCount());

        // This screen's drawer is navigationView, with the settings item prefactivity, not the
        // launcher's nav_view ids.
        ShadowActivity.IntentForResult s = MainSupport.pick(screen, R.id.navigationView, R.id.prefactivity);
        assertEquals(PreferencesActivity.class.getName(), s.intent.getComponent().getClassName());
        assertEquals(id, s.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Sunday chosen there as the first day reaches the calendar page
        new AppPreferences(app.getSharedPreferences("main_gpreg", 0)).saveInt(AppPreferences.keyFdc, 2);
        // Delivering RESULT_OK with no data makes the screen load the stored first-day value into
        // CalendarFragment.firstDayCode.
        Shadows.shadowOf(screen).receiveResult(s.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(2, CalendarFragment.firstDayCode);
        s = MainSupport.pick(screen, R.id.navigationView, R.id.nav_configpreg);
        assertEquals(ConfigPregActivity.class.getName(), s.intent.getComponent().getClassName());
        // typeParent is 1 from this screen, and the widget id is forwarded to the setup as well.
        assertEquals(1, s.intent.getIntExtra("typeParent", -1));
        assertEquals(id, s.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // started without a widget id, the screen closes at once
        assertTrue(Robolectric.buildActivity(ViewActivity.class, new Intent(app, ViewActivity.class)).create().get().isFinishing());
    }

    @Test
    public void miniWidgetOpensItsScreen() {
        MainSupport.firstStart(15);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(android.appwidget.AppWidgetProvider.class, R.layout.mini_widget);
        // theme 2 (gray), layout style 0
        AddFuncClass.updateMiniWidgets(app, id, AppPreferences.getPrDate(), false, 15, false, 1, 2, 0, 0, 1, 0, false, 28, 14);

        Intent opened = tap(widgets, id);
        assertEquals(ViewMiniActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the intent the tap produced, so it gets the widget's id and drawing settings.
        ViewMiniActivity screen = Robolectric.buildActivity(ViewMiniActivity.class, opened).setup().get();
        assertEquals(R.style.AppThemeGray, (int) Shadows.shadowOf(screen).callGetThemeResId());
        assertEquals(TabLayout.MODE_SCROLLABLE, ((TabLayout) screen.findViewById(R.id.sliding_tabs)).getTabMode());
        assertEquals(16, screen.numWeek);

        // The mini screen's drawer uses nav_view and nav_setting_menu, and its settings item
        // starts PreferencesMiniActivity.
        ShadowActivity.IntentForResult s = MainSupport.pick(screen, R.id.nav_view, R.id.nav_setting_menu);
        assertEquals(PreferencesMiniActivity.class.getName(), s.intent.getComponent().getClassName());
        assertEquals(id, s.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        new AppPreferences(app.getSharedPreferences("main_gpreg", 0)).saveInt(AppPreferences.keyFdc, 2);
        // The first-day value follows the same path as on the full widget's screen.
        Shadows.shadowOf(screen).receiveResult(s.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(2, CalendarFragment.firstDayCode);
        s = MainSupport.pick(screen, R.id.nav_view, R.id.nav_obstetric_menu);
        assertEquals(ConfigPregActivity.class.getName(), s.intent.getComponent().getClassName());
        // typeParent is 2 from the mini widget's screen.
        assertEquals(2, s.intent.getIntExtra("typeParent", -1));
    }
}
