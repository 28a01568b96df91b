/*
 * Plays the launcher's and the system's part for the full and the mini pregnancy widget. A
 * configure activity starts ConfigPregActivity, the setup then starts the widget's settings
 * screen, and each result is handed back by hand with receiveResult in reverse order. place and
 * finishPlacing split that chain so a test can use the settings screen in between. They share the
 * controllers through the keep array and the setup intent through toSetupIntent, so finishPlacing
 * must follow the place call it belongs to. The tests check shown texts, unit and picture
 * settings, per-widget storage, tap targets, deletion, and that backing out of the setup cancels
 * placing.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.quavetia.pregnancy.ConfigMiniPregWidgetActivity;
import ru.quavetia.pregnancy.ConfigPregActivity;
import ru.quavetia.pregnancy.ConfigPregWidgetActivity;
import ru.quavetia.pregnancy.PreferencesActivity;
import ru.quavetia.pregnancy.PreferencesMiniActivity;
import ru.quavetia.pregnancy.PregMiniWidgetModel;
import ru.quavetia.pregnancy.PregMiniWidgetProvider;
import ru.quavetia.pregnancy.PregWidgetModel;
import ru.quavetia.pregnancy.PregWidgetProvider;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewActivity;
import ru.quavetia.pregnancy.ViewMiniActivity;

/** Placing the full and the mini widget, what they show, their settings, tapping and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's widget manager; createWidget and getViewFor go through it.
     */
    private final ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Reads a TextView's text from an inflated widget view.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Set by place; finishPlacing uses it as the request intent when handing the setup's result to
     * the configure activity.
     */
    private Intent toSetupIntent;

    /**
     * The launcher's part: starts the configure activity of the widget, goes through the setup
     * (date 20 weeks 3 days back) and hands the widget over to its settings screen. Returns the
     * settings screen's intent; the configure activity's result is checked by the caller.
     */
    private ShadowActivity.IntentForResult place(Class<? extends Activity> configure, int id,
                                                 ActivityController<?>[] keep) {
        // The configure action with the widget id, as a launcher sends it when the widget is
        // dropped.
        Intent launch = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<? extends Activity> conf = Robolectric.buildActivity(configure, launch).setup();
        // The configure activity is expected to start the setup for a result straight away.
        ShadowActivity.IntentForResult toSetup = Shadows.shadowOf(conf.get()).getNextStartedActivityForResult();
        assertEquals(ConfigPregActivity.class.getName(), toSetup.intent.getComponent().getClassName());

        ActivityController<? extends Activity> setup = SettingsSetupTest.openSetup(toSetup.intent, true);
        // 20 weeks and 3 days is 143 days back, so the widget is in its 21st week.
        SettingsSetupTest.pickDateDaysAgo(setup.get(), 20 * 7 + 3);
        Shadows.shadowOf(setup.get()).clickMenuItem(R.id.ok_config);
        SettingsSetupTest.idle();
        // After saving, the setup opened by a configure activity starts the widget's settings
        // screen for a result.
        ShadowActivity.IntentForResult toPrefs = Shadows.shadowOf(setup.get()).getNextStartedActivityForResult();
        toSetupIntent = toSetup.intent;
        // keep[0] holds the configure activity and keep[1] the setup; finishPlacing reads them in
        // that order.
        keep[0] = conf;
        keep[1] = setup;
        return toPrefs;
    }

    /** The settings screen returns, the setup closes and hands its result to the configure activity. */
    private void finishPlacing(ActivityController<?>[] keep, ShadowActivity.IntentForResult toPrefs,
                               Activity prefs) {
        // Results travel back down the chain: settings screen to setup, then setup to configure
        // activity.
        Activity setup = (Activity) keep[1].get();
        Activity conf = (Activity) keep[0].get();
        // The setup's onActivityResult gets the settings screen's result and the setup finishes.
        Shadows.shadowOf(setup).receiveResult(toPrefs.intent, Shadows.shadowOf(prefs).getResultCode(),
                Shadows.shadowOf(prefs).getResultIntent());
        assertTrue(setup.isFinishing());
        // The setup's own result is passed on; it decides the configure activity's result.
        Shadows.shadowOf(conf).receiveResult(toSetupIntent, Shadows.shadowOf(setup).getResultCode(),
                Shadows.shadowOf(setup).getResultIntent());
        assertTrue(conf.isFinishing());
    }

    @Test
    public void fullWidgetPlacedShowsTheWeekAndKeepsItsSettings() {
        int id = widgets.createWidget(PregWidgetProvider.class, R.layout.preg_widget);
        // Two slots that place fills.
        ActivityController<?>[] keep = new ActivityController<?>[2];
        ShadowActivity.IntentForResult toPrefs = place(ConfigPregWidgetActivity.class, id, keep);
        assertEquals(PreferencesActivity.class.getName(), toPrefs.intent.getComponent().getClassName());

        View widget = widgets.getViewFor(id);
        assertEquals("21", text(widget, R.id.textWeek));
        // The spaces around the number are part of the widget's text.
        assertEquals(" 137 ", text(widget, R.id.textDays));
        assertEquals("Weight: 320-370 g", text(widget, R.id.textLabel));
        assertEquals("Size: 210-260 mm", text(widget, R.id.textDate));

        // its settings: imperial units, then the other picture
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, toPrefs.intent).setup().get();
        CheckBoxPreference units = (CheckBoxPreference) prefs.findPreference("checkboxen_preference");
        // performClick toggles the checkbox and runs its listener as a tap would, switching from
        // the metric default shown above.
        units.performClick(prefs.getPreferenceScreen());
        // "Drawing" is stored as picture index 1, checked on the model below.
        SettingsMainPrefsTest.choose((ListPreference) prefs.findPreference("list_icon_pref"), "Drawing");
        // The view is read again because the settings change redraws the widget.
        widget = widgets.getViewFor(id);
        assertEquals("Weight: 10 - 11 oz.", text(widget, R.id.textLabel));
        assertEquals("Size: 7 in", text(widget, R.id.textDate));
        // The settings screen's result must carry the widget id.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(prefs).getResultCode());
        assertEquals(id, Shadows.shadowOf(prefs).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        finishPlacing(keep, toPrefs, prefs);
        Activity conf = (Activity) keep[0].get();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(conf).getResultCode());
        assertEquals(id, Shadows.shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // what the widget's settings store is there when the system redraws it
        PregWidgetModel model = PregWidgetModel.load(app, id);
        assertTrue(model.isEnMode());
        // getIconWidget is static, so it gives the value of the model loaded last.
        assertEquals(1, PregWidgetModel.getIconWidget());
        // onUpdate, as the system calls it, redraws from stored settings only.
        new PregWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        widget = widgets.getViewFor(id);
        assertEquals("21", text(widget, R.id.textWeek));
        assertEquals("Weight: 10 - 11 oz.", text(widget, R.id.textLabel));

        // tapping opens the week screen for this widget
        widget.findViewById(R.id.mini_preg_layout).performClick();
        // The tap fires the widget's pending intent.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void secondWidgetMiniKeepsTheFirst_deletingRemovesOnlyItsSettings() {
        // First widget placed with untouched settings, so it keeps metric units.
        int full = widgets.createWidget(PregWidgetProvider.class, R.layout.preg_widget);
        ActivityController<?>[] keep = new ActivityController<?>[2];
        ShadowActivity.IntentForResult toPrefs = place(ConfigPregWidgetActivity.class, full, keep);
        // The settings screen is built and returned unchanged.
        finishPlacing(keep, toPrefs, Robolectric.buildActivity(PreferencesActivity.class, toPrefs.intent).setup().get());

        int mini = widgets.createWidget(PregMiniWidgetProvider.class, R.layout.mini_widget);
        // keep is reused; place overwrites both slots and toSetupIntent.
        toPrefs = place(ConfigMiniPregWidgetActivity.class, mini, keep);
        assertEquals(PreferencesMiniActivity.class.getName(), toPrefs.intent.getComponent().getClassName());
        PreferencesMiniActivity prefs = Robolectric.buildActivity(PreferencesMiniActivity.class, toPrefs.intent).setup().get();
        SettingsMainPrefsTest.choose((ListPreference) prefs.findPreference("list_icon_pref"), "Drawing");
        ((CheckBoxPreference) prefs.findPreference("checkboxen_preference")).performClick(prefs.getPreferenceScreen());
        finishPlacing(keep, toPrefs, prefs);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf((Activity) keep[0].get()).getResultCode());

        // The mini widget got the same start date, so it shows week 21 too.
        View widget = widgets.getViewFor(mini);
        assertEquals("21", text(widget, R.id.textWeek));
        assertEquals("Weight: 10 - 11 oz.", text(widget, R.id.textLabel));
        // the full widget keeps its metric units
        assertEquals("Weight: 320-370 g", text(widgets.getViewFor(full), R.id.textLabel));
        widget.findViewById(R.id.mini_preg_layout).performClick();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ViewMiniActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mini, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // both widgets keep their own settings
        assertTrue(PregWidgetModel.load(app, full) != null);
        // load returns null for an id with no stored settings, which the deletion check below
        // relies on.
        assertTrue(PregMiniWidgetModel.load(app, mini) != null);
        // Static getter, holding the value of the mini model just loaded.
        assertEquals(1, PregMiniWidgetModel.getIconWidget());

        // deleting the mini widget removes its settings only
        new PregMiniWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mini));
        // AppWidgetProvider.onReceive turns the deleted action with a single id extra into
        // onDeleted for that id, after which the mini model no longer loads.
        assertNull(PregMiniWidgetModel.load(app, mini));
        assertTrue(PregWidgetModel.load(app, full) != null);
        // The mini provider keeps per-widget keys such as "iconw_" plus the id in its own
        // preferences file; that key must be gone.
        assertFalse(app.getSharedPreferences("com.ai.android.PregWidget.PregMiniWidgetProvider", Context.MODE_PRIVATE)
                .contains("iconw_" + mini));
    }

    @Test
    public void leavingTheSetupDoesNotKeepTheWidget() {
        int id = widgets.createWidget(PregWidgetProvider.class, R.layout.preg_widget);
        // The same configure launch as in place, done by hand so the setup can be left instead of
        // saved.
        Intent launch = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, ConfigPregWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity conf = Robolectric.buildActivity(ConfigPregWidgetActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult toSetup = Shadows.shadowOf(conf).getNextStartedActivityForResult();
        Activity setup = SettingsSetupTest.openSetup(toSetup.intent, true).get();
        // Going back after an unsaved change brings up the leave prompt; its positive button
        // confirms leaving.
        setup.onBackPressed();
        SettingsSetupTest.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsSetupTest.idle();
        assertTrue(setup.isFinishing());
        // The setup's result is handed back, and the configure activity finishes with
        // RESULT_CANCELED.
        Shadows.shadowOf(conf).receiveResult(toSetup.intent, Shadows.shadowOf(setup).getResultCode(),
                Shadows.shadowOf(setup).getResultIntent());
        assertTrue(conf.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(conf).getResultCode());
        // No settings are stored for a widget whose placing was cancelled.
        assertNull(PregWidgetModel.load(app, id));
    }
}
