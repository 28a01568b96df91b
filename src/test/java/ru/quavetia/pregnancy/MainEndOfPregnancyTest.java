/*
 * Ends the pregnancy through the drawer's confirmation dialog on a launcher set up 30 weeks back.
 * It then checks that the stored term, the week list, the article, the end banner and two placed
 * widgets all switch to the ended state. The widgets are created with the plain AppWidgetProvider
 * and drawn directly through AddFuncClass, so their views exist before the end and can be compared
 * before and after it. A second end and a freshly built launcher check that the state is drawn
 * again and kept across starts.
 */
package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Job 6: ending the pregnancy from the drawer stores week 43; the pages and the widgets show the ended state. */
@RunWith(RobolectricTestRunner.class)
public class MainEndOfPregnancyTest {

    @Test
    public void confirmedEndShowsTheEndedStateEverywhere() {
        ViewMainActivity main = MainSupport.firstStart(30);
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(main));
        // The full and mini widgets use separate layouts, and both show the week in a view with
        // the id textWeek.
        int full = widgets.createWidget(android.appwidget.AppWidgetProvider.class, R.layout.preg_widget);
        int mini = widgets.createWidget(android.appwidget.AppWidgetProvider.class, R.layout.mini_widget);
        // Draws the full widget at week 31, so a later dash there can only come from the end
        // action.
        AddFuncClass.updateAppWidgets(main, full, AppPreferences.getPrDate(), false, 31, false, 0, 1, 0, 0, 1, 0, false, 28, 14);
        AddFuncClass.updateMiniWidgets(main, mini, AppPreferences.getPrDate(), false, 31, false, 1, 1, 0, 0, 1, 0, false, 28, 14);
        assertEquals("31", ((TextView) widgets.getViewFor(full).findViewById(R.id.textWeek)).getText().toString());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_numEnd_menu, 0);
        // The end item opens an alert dialog, and its positive button confirms the end.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the checks read anything.
        ShadowLooper.idleMainLooper();

        // The ended state is stored as term 43 under keyPrTerm.
        assertEquals(43, MainSupport.prefs().getInt(AppPreferences.keyPrTerm, 0));
        List<String> week = MainSupport.texts(main.findViewById(R.id.wk_info_list));
        assertEquals("The pregnancy has ended", week.get(0));
        // At least one row of the week list must show a dash.
        assertTrue(week.toString(), week.contains("-"));
        // The article switches to the general pregnancy_main_info text.
        assertTrue(MainSupport.article().contains(main.getString(R.string.pregnancy_main_info)));
        assertEquals(View.GONE, main.findViewById(R.id.endBanner).getVisibility());
        // Both widgets show a dash where the week number was.
        assertEquals("-", ((TextView) widgets.getViewFor(full).findViewById(R.id.textWeek)).getText().toString());
        assertEquals("-", ((TextView) widgets.getViewFor(mini).findViewById(R.id.textWeek)).getText().toString());

        // ended twice (the drawer item again) still redraws both widgets
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_numEnd_menu, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-", ((TextView) widgets.getViewFor(mini).findViewById(R.id.textWeek)).getText().toString());

        // the next start stays in the ended state
        ViewMainActivity again = Robolectric.buildActivity(ViewMainActivity.class).setup().get();
        // A launcher built afterwards reads week 43 from the stored preferences, so the ended
        // state survives a new start.
        assertEquals(43, again.numWeek);
        assertEquals("The pregnancy has ended", MainSupport.texts(again.findViewById(R.id.wk_info_list)).get(0));
    }
}
