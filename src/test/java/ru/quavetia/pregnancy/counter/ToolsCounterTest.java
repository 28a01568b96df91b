/*
 * Robolectric tests of CounterActivity, a contraction timer. The start button alternates between
 * starting and stopping a contraction, and the break button adds a break. Each press adds a row to
 * the stats table and to countertable; the asserts show type 1 for a start, 0 for a stop and 2 for
 * a break, each with a stored duration. Time moves only with the main looper's clock (wait), so
 * every duration is exact. The tests also delete rows through their "x" and the confirm dialog,
 * restart the screen, reset everything and use the menu.
 */
package ru.quavetia.pregnancy.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolsCounterTest {

    private final Context ctx = ApplicationProvider.getApplicationContext();

    private CounterActivity start(Intent intent) {
        ActivityController<CounterActivity> c = Robolectric.buildActivity(CounterActivity.class, intent).setup();
        // Lets posted work from setup finish before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The drawer's start: theme_app and lang_app from AppPreferences (defaults 1 and 0). */
    private Intent drawerIntent() {
        return new Intent(ctx, CounterActivity.class).putExtra("theme_app", 1).putExtra("lang_app", 0);
    }

    /**
     * Moves the paused main looper's clock forward by the given seconds and runs whatever falls
     * due; the durations asserted below follow these waits.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Row 0 is the header; in data rows, column 2 holds the type label, column 3 the length and
     * column 4 the "x" button.
     */
    private static String cell(TableLayout t, int row, int col) {
        return ((TextView) ((TableRow) t.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private static void clickDialogOk() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // BUTTON_NEGATIVE is the OK of this app's dialogs.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each stored row as type:duration in seconds. */
    private String types() {
        SQLiteDatabase db = new CounterDbHelper(ctx).getReadableDatabase();
        // Rows are read ordered by the count column.
        Cursor c = db.query("countertable", new String[] {"type", "duration"}, null, null, null, null, "count");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getInt(0)).append(':').append(c.getLong(1) / 1000).append(' ');
        c.close();
        db.close();
        return sb.toString().trim();
    }

    @Test
    public void contractionsBreakDeleteAndRestart() {
        CounterActivity a = start(drawerIntent());
        TableLayout t = a.findViewById(R.id.stats_view);
        Button startButton = a.findViewById(R.id.button_start);
        Button breakButton = a.findViewById(R.id.button_break);

        // Timeline: start at 0 s, stop at 40 s, start again at 340 s, break at 360 s.
        startButton.performClick();
        wait(40);
        startButton.performClick();
        wait(300);
        startButton.performClick();
        wait(20);
        breakButton.performClick();

        assertEquals(5, t.getChildCount());
        assertEquals("Start", cell(t, 1, 2));
        assertEquals("Stop", cell(t, 2, 2));
        // The stop row shows the rest that followed it: 300 s, shown as 05:00.
        assertEquals("05:00", cell(t, 2, 3));
        assertEquals("Start", cell(t, 3, 2));
        assertEquals("Break", cell(t, 4, 2));
        // The first contraction lasted 40 s and the rest 300 s; the running contraction and the
        // break still read 0.
        assertEquals("1:40 0:300 1:0 2:0", types());
        // Only one break at a time: the break button stays off until the break row goes.
        assertFalse(breakButton.isEnabled());
        assertEquals("Stop", startButton.getText().toString());

        // "x" on the break row, then OK: the break goes and the break button is free again
        ((TableRow) t.getChildAt(4)).getChildAt(4).performClick();
        clickDialogOk();
        assertEquals(4, t.getChildCount());
        assertEquals("1:40 0:300 1:0", types());
        assertTrue(breakButton.isEnabled());

        // "x" on the last start row: the counter returns to the rest after the stop row
        ((TableRow) t.getChildAt(3)).getChildAt(4).performClick();
        clickDialogOk();
        assertEquals(3, t.getChildCount());
        assertEquals("1:40 0:300", types());
        assertEquals("Start", startButton.getText().toString());
        // Row 2 now has an "x" button in column 4.
        assertTrue(((TableRow) t.getChildAt(2)).getChildAt(4) instanceof Button);

        // the rows and the timer's base survive a restart, also when started from the widget
        long base = a.chronometer.getBase();
        // A start from the home-screen widget passes is_widget and a widget id instead of theme
        // and language.
        Intent widget = new Intent(ctx, CounterActivity.class).putExtra("is_widget", true)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        CounterActivity b = start(widget);
        TableLayout t2 = b.findViewById(R.id.stats_view);
        assertEquals(3, t2.getChildCount());
        assertEquals("Stop", cell(t2, 2, 2));
        assertEquals(base, b.chronometer.getBase());
        assertEquals("Start", ((Button) b.findViewById(R.id.button_start)).getText().toString());

        // a stop after a break ends the contraction before the break, which keeps its length
        ((Button) b.findViewById(R.id.button_start)).performClick();
        wait(20);
        ((Button) b.findViewById(R.id.button_break)).performClick();
        wait(10);
        ((Button) b.findViewById(R.id.button_start)).performClick();
        assertEquals("1:40 0:320 1:30 2:0 0:0", types());
    }

    @Test
    public void resetKeepScreenOnAndHelp() {
        CounterActivity a = start(drawerIntent());
        // with only the header, reset offers nothing
        shadowOf(a).clickMenuItem(R.id.button_reset);
        // With only the header there is nothing to reset, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Button startButton = a.findViewById(R.id.button_start);
        startButton.performClick();
        wait(30);
        startButton.performClick();
        a.findViewById(R.id.button_break).performClick();
        // Resets after a start, a stop and a break, confirmed with OK.
        shadowOf(a).clickMenuItem(R.id.button_reset);
        clickDialogOk();
        TableLayout t = a.findViewById(R.id.stats_view);
        // Only the header row remains, and the table is empty.
        assertEquals(1, t.getChildCount());
        assertEquals("", types());
        assertTrue(a.findViewById(R.id.button_break).isEnabled());
        // The saved chronometer base is cleared to 0.
        assertEquals(0, a.getPreferences(0).getLong(a.BASE_TIME_KEY, 0));
        // counting starts again from a start row
        startButton.performClick();
        assertEquals("Start", cell(t, 1, 2));

        // The same menu item switches FLAG_KEEP_SCREEN_ON on and then off.
        shadowOf(a).clickMenuItem(R.id.button_fullscr);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        shadowOf(a).clickMenuItem(R.id.button_fullscr);
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shadowOf(a).clickMenuItem(R.id.button_help);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Help type 0 is the contraction counter's page.
        assertEquals(0, help.getIntExtra("type_help", -1));
    }
}
