/*
 * Drives the blood pressure tracker from the main screen's drawer, after a first start set twenty
 * weeks back, so the current week is 21. Records are added and edited through BPAddDataActivity,
 * whose NumberPickers are typed into as a user would. The test then checks bloodpresstable, the
 * list rows, the toolbar menu that swaps on selection, undo of deletes and clears, the graph
 * screen and a restore from PregCal/myBPDB.db. The field request links opened() to okAndReturn(),
 * so a screen's result is always handed back with the intent that opened it. Restores reuse
 * BellySizeTest.runBackup for the two confirmations.
 */
package ru.quavetia.pregnancy.bloodpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.jjoe64.graphview.series.Series;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.bellysize.BellySizeTest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BloodPressTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by opened() and used by okAndReturn() to match the pending result request.
     */
    private Intent request;
    /**
     * The main screen from the first-start setup; its drawer starts every BloodPressActivity in
     * these tests.
     */
    private ViewMainActivity main;

    @Before
    public void pregnancyStartedTwentyWeeksAgo() {
        // the first start's setup, as a user goes through it: current week 21
        main = MainSupport.firstStart(20);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's drawer item (nav_bloodind_menu) with the intent it starts. */
    private BloodPressActivity openFromDrawer() {
        // Clears earlier starts so the next intent read is the one the drawer item starts.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bloodind_menu, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(BloodPressActivity.class.getName(), i.getComponent().getClassName());
        BloodPressActivity a = Robolectric.buildActivity(BloodPressActivity.class, i).setup().get();
        idle();
        return a;
    }

    private BPAddDataActivity opened(BloodPressActivity list) {
        ShadowActivity.IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the editor for a result with request code 6, for both add and edit.
        assertEquals(6, sent.requestCode);
        request = sent.intent;
        BPAddDataActivity d = Robolectric.buildActivity(BPAddDataActivity.class, sent.intent).setup().get();
        idle();
        return d;
    }

    private void okAndReturn(BloodPressActivity list, BPAddDataActivity d) {
        d.findViewById(R.id.button_ok).performClick();
        assertTrue(d.isFinishing());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        idle();
    }

    private static View row(BloodPressActivity a, int pos) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String stored() {
        BloodPressDbHelper h = new BloodPressDbHelper(app);
        Cursor c = h.getReadableDatabase().query("bloodpresstable", new String[] {"syst", "diast", "pulse", "rate"},
                null, null, null, null, "date");
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            // Each record becomes syst/diast/pulse/rate with the rate as a float, for example
            // 135/85/72/4.0; an empty table yields "".
            s.append(c.getInt(0)).append('/').append(c.getInt(1)).append('/').append(c.getInt(2))
                    .append('/').append(c.getFloat(3)).append(' ');
        }
        c.close();
        h.close();
        return s.toString().trim();
    }

    /** Adds a record through the FAB; dayBefore picks yesterday in the date dialog. */
    private void add(BloodPressActivity list, String syst, String diast, String pulse, boolean dayBefore) {
        list.findViewById(R.id.addButton).performClick();
        BPAddDataActivity d = opened(list);
        type(d, R.id.systolic, syst);
        type(d, R.id.diastolic, diast);
        type(d, R.id.pulse, pulse);
        if (dayBefore) {
            // Only when dayBefore is set is the date moved one calendar day back; otherwise the
            // editor's own date is kept.
            d.findViewById(R.id.button_date).performClick();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        okAndReturn(list, d);
    }

    /** Types into a picker's text field as a user can; NumberPicker refuses values past its range. */
    private static void type(Activity a, int id, String value) {
        NumberPicker p = a.findViewById(id);
        TextView field = null;
        // Takes the last EditText child of the picker as its input field; the picker must have
        // one, or requestFocus throws a NullPointerException.
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i) instanceof android.widget.EditText) {
                field = (TextView) p.getChildAt(i);
            }
        }
        field.requestFocus();
        field.setText(value);
        // Moving focus away makes the picker accept or refuse the typed text, as it would for a
        // user leaving the field.
        a.findViewById(R.id.button_ok).requestFocus();
        idle();
    }

    private static boolean visible(BloodPressActivity a, int item) {
        // optionsMenu is the list's own menu field, so visibility reflects what the list set after
        // a selection change.
        return a.optionsMenu.findItem(item).isVisible();
    }

    @Test
    public void addsEditsAndDeletesWithUndo() {
        BloodPressActivity list = openFromDrawer();
        list.findViewById(R.id.addButton).performClick();
        BPAddDataActivity d = opened(list);
        type(d, R.id.systolic, "135");
        type(d, R.id.diastolic, "85");
        type(d, R.id.pulse, "72");
        // the pickers take 1 to 280: 300 is refused and 135 stays
        type(d, R.id.systolic, "300");
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(4f);
        // the week button opens the week wheel (weeks 0 up to the current week)
        d.findViewById(R.id.button_week).performClick();
        idle();
        // The wheel's top is the current week, 21.
        assertEquals(21, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_)).getMaxValue());
        ShadowDialog.getLatestDialog().dismiss();
        okAndReturn(list, d);
        // The rating of 4 is saved next to the three values.
        assertEquals("135/85/72/4.0", stored());
        assertEquals("135", text(row(list, 0), R.id.f_value));
        assertEquals("72", text(row(list, 0), R.id.t_value));
        // each save backs up myBPDB.db (class 3)
        Intent backup = shadowOf(list).getNextStartedActivity();
        assertEquals(BackupToSD.class.getName(), backup.getComponent().getClassName());
        assertEquals(0, backup.getIntExtra("mode_backup", -1));
        assertEquals(3, backup.getShortExtra("class_backup", (short) 0));

        add(list, "118", "76", "66", true);
        // The yesterday record sorts first by date.
        assertEquals("118/76/66/5.0 135/85/72/4.0", stored());

        // a tap selects the row and swaps the toolbar menu to edit / remove
        row(list, 1).performClick();
        assertTrue(visible(list, R.id.action_edit_data));
        assertFalse(visible(list, R.id.action_graphics));
        shadowOf(list).clickMenuItem(R.id.action_edit_data);
        BPAddDataActivity edit = opened(list);
        assertEquals(135, ((NumberPicker) edit.findViewById(R.id.systolic)).getValue());
        type(edit, R.id.diastolic, "90");
        okAndReturn(list, edit);
        assertEquals("118/76/66/5.0 135/90/72/4.0", stored());
        assertEquals("90", text(row(list, 1), R.id.s_value));

        for (boolean undo : new boolean[] {true, false}) {
            // Row 0 holds the 118 record, as the stored value left after the second pass shows.
            row(list, 0).performClick();
            shadowOf(list).clickMenuItem(R.id.action_remove_data);
            idle();
            // The row leaves the list at once; the table changes only once the undo window has
            // passed.
            assertEquals(1, list.adapter.getItemCount());
            if (undo) {
                list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            }
            // Advances past the snackbar's undo window so the delete is either undone or written
            // to the table.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(undo ? 2 : 1, list.adapter.getItemCount());
            assertEquals(undo ? "118/76/66/5.0 135/90/72/4.0" : "135/90/72/4.0", stored());
            // the selection is gone and the add / graphs menu is back
            assertTrue(visible(list, R.id.action_graphics));
            assertFalse(visible(list, R.id.action_remove_data));
        }

        // once the bottom row is deleted, the row left can still be selected
        add(list, "120", "80", "70", false);
        // With the 135 and 120 records left, row 1 is the 135 one, so only 120 remains.
        row(list, 1).performClick();
        shadowOf(list).clickMenuItem(R.id.action_remove_data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("120/80/70/5.0", stored());
        row(list, 0).performClick();
        // Selecting the one row left still switches the menu to edit.
        assertTrue(visible(list, R.id.action_edit_data));
    }

    @Test
    public void graphsNeedTwoRecordsThenPlotPressureAndPulse() {
        BloodPressActivity list = openFromDrawer();
        add(list, "118", "76", "66", true);
        // Clears the backup start queued by add, so the null check below sees only what the
        // graphics item started.
        shadowOf(list).clearNextStartedActivities();
        shadowOf(list).clickMenuItem(R.id.action_graphics);
        assertEquals(app.getString(R.string.bp_empty_table), ShadowToast.getTextOfLatestToast());
        // With a single record the graphics item shows bp_empty_table and starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        add(list, "130", "84", "80", false);
        shadowOf(list).clickMenuItem(R.id.action_graphics);
        Intent graphs = shadowOf(list).getNextStartedActivity();
        // Different defaults, -1 and -2, make a missing theme extra fail the check.
        assertEquals(list.getIntent().getIntExtra("theme_app", -1), graphs.getIntExtra("theme_app", -2));
        BPGraphicsActivity g = Robolectric.buildActivity(BPGraphicsActivity.class, graphs).setup().get();
        assertEquals(2, g.pressureGraph.getSeries().size());
        Series<?> syst = g.pressureGraph.getSeries().get(0);
        // systolic by date: yesterday's 118 and today's 130, a day apart on the date axis
        assertEquals(118, syst.getLowestValueY(), 0);
        assertEquals(130, syst.getHighestValueY(), 0);
        // Milliseconds divided by 3,600,000 give hours: the two records lie 24 hours apart, within
        // one hour.
        assertEquals(24, (syst.getHighestValueX() - syst.getLowestValueX()) / 3600000, 1);
        // the fixed date axis spans those two days
        assertEquals(syst.getLowestValueX(), g.pressureGraph.getViewport().getMinX(false), 0);
        assertEquals(syst.getHighestValueX(), g.pressureGraph.getViewport().getMaxX(false), 0);
        // the pulse axis spans the lowest and highest pulse, 5 beats apart on each side
        assertEquals(61, g.pulseGraph.getViewport().getMinY(false), 0);
        assertEquals(85, g.pulseGraph.getViewport().getMaxY(false), 0);
    }

    @Test
    public void clearsAllWithUndoThenRestoresFromTheBackup() {
        BloodPressActivity list = openFromDrawer();
        add(list, "118", "76", "66", true);
        add(list, "130", "84", "80", false);
        Intent backup = shadowOf(list).getNextStartedActivity();
        // Writes PregCal/myBPDB.db while both records exist; that copy is what the later restore
        // brings back.
        Robolectric.buildActivity(BackupToSD.class, backup).setup();
        idle();

        for (boolean undo : new boolean[] {true, false}) {
            shadowOf(list).clickMenuItem(R.id.action_clear);
            // The negative button confirms the clear.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(0, list.adapter.getItemCount());
            if (undo) {
                list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(undo ? 2 : 0, list.adapter.getItemCount());
            assertEquals(undo ? "118/76/66/5.0 130/84/80/5.0" : "", stored());
        }

        // with an empty table and PregCal/myBPDB.db present, the screen offers the restore
        BloodPressActivity again = openFromDrawer();
        ShadowActivity.IntentForResult restore = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(5, restore.requestCode);
        assertEquals(1, restore.intent.getIntExtra("mode_backup", -1));
        assertEquals(3, restore.intent.getShortExtra("class_backup", (short) 0));
        // Answers both restore dialogs and runs the button's message, so the result intent is set
        // before it is read.
        BackupToSD b = BellySizeTest.runBackup(restore.intent);
        shadowOf(again).receiveResult(restore.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        idle();
        // Both records come back from the copy taken before the clears.
        assertEquals(2, again.adapter.getItemCount());
        assertEquals("130", text(row(again, 0), R.id.f_value));
    }
}
