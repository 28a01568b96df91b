/*
 * Places a contraction-counter widget through Robolectric's AppWidgetManager shadow, clicks its
 * button and checks which activity the widget's pending intent starts. The id that createWidget
 * hands out must come back in the extras, so the counter knows which widget opened it.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.counter.CFWidgetProvider;
import ru.quavetia.pregnancy.counter.CounterActivity;

/** The contraction-counter widget: its button opens the counter for that widget. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCounterWidgetTest {
    @Test
    public void counterWidgetButtonOpensCounter() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update for the new id and inflates the given layout;
        // the id it returns is compared with the extra below.
        int id = widgets.createWidget(CFWidgetProvider.class, R.layout.dialog_k);

        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.buttonCFWidget).performClick();

        // The click fires the widget's pending intent, which the application shadow records as a
        // started activity.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_widget", false));
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
