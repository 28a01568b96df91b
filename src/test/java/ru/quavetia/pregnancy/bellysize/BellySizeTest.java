/*
 * Drives the belly size tracker as a user would: it opens BellySizeActivity with the drawer's
 * extras, taps a row to start BSAddDataActivity for a result, types values, presses OK and hands
 * the result back to the list. It then checks the row texts, the rows of bellysizetable and the
 * BackupToSD intents the list starts. The field request ties openRow to okAndReturn, so each
 * okAndReturn must follow the openRow that opened its screen. runBackup is public and static so
 * that BloodPressTest can drive restores the same way. Before every test, storage is mounted and
 * read and write permissions are granted, so backups can reach PregCal.
 */
package ru.quavetia.pregnancy.bellysize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;
import java.time.Duration;
import java.util.Iterator;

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

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.bloodpress.BloodPressActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BellySizeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs the queued main-thread work, such as started dialogs and delivered results, so that
     * later finds and assertions see it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent with the drawer's extras (ViewActivity R.id.bwd / ViewMainActivity nav_bellysize_menu), ads off. */
    private BellySizeActivity openFromDrawer(int week, boolean inches) {
        Intent i = new Intent(app, BellySizeActivity.class).putExtra("theme_app", 1)
                .putExtra("num_week", week).putExtra("enmode", inches)
                .putExtra("show_interest_ad", false).putExtra("freq_interest_ad", 3L);
        BellySizeActivity a = Robolectric.buildActivity(BellySizeActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Throws a NullPointerException when the row at pos is not laid out.
     */
    private static View row(BellySizeActivity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_bs);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Set by openRow and read by okAndReturn; receiveResult needs the same intent that was sent to
     * match the pending request.
     */
    private Intent request;

    /** Taps a row and opens the edit screen with the intent the list put. */
    private BSAddDataActivity openRow(BellySizeActivity a, int pos) {
        row(a, pos).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // The list must start the editor for a result with request code 4, or its result would not
        // reach the list.
        assertEquals(4, sent.requestCode);
        request = sent.intent;
        return Robolectric.buildActivity(BSAddDataActivity.class, sent.intent).setup().get();
    }

    private void okAndReturn(BellySizeActivity a, BSAddDataActivity d, String bs, String hf) {
        ((EditText) d.findViewById(R.id.bellySizeInput)).setText(bs);
        ((EditText) d.findViewById(R.id.fundalHeightInput)).setText(hf);
        d.findViewById(R.id.okButton).performClick();
        assertTrue(d.isFinishing());
        // Passes the editor's result intent back to the list, as the system would after finish().
        shadowOf(a).receiveResult(request, Activity.RESULT_OK,
                shadowOf(d).getResultIntent());
        idle();
    }

    private float[] stored(int week) {
        BellySizeDbHelper h = new BellySizeDbHelper(app);
        Cursor c = h.getReadableDatabase().query("bellysizetable",
                new String[] {"bs", "hf"}, "week = ?", new String[] {String.valueOf(week)}, null, null, null);
        // Two floats per matching record, bs then hf, so length / 2 is the record count for the
        // week and an empty array means no record.
        float[] r = new float[2 * c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            r[2 * i] = c.getFloat(0);
            r[2 * i + 1] = c.getFloat(1);
        }
        c.close();
        h.close();
        return r;
    }

    /** Runs the backup screen with the intent the tracker put; for a restore, answers yes twice. */
    public static BackupToSD runBackup(Intent intent) {
        BackupToSD b = Robolectric.buildActivity(BackupToSD.class, intent).setup().get();
        idle();
        // Only a restore (mode 1) shows the two confirmation dialogs; a backup needs no answers.
        if (intent.getIntExtra("mode_backup", 0) == 1) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // only the button's own message: Android hands back the result set before finish()
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return b;
    }

    @Test
    public void entersEditsBacksUpAndRestoresAWeek() {
        BellySizeActivity list = openFromDrawer(30, false);
        // weeks 30 down to 12, each with its norms
        assertEquals(19, ((RecyclerView) list.findViewById(R.id.recycler_view_bs)).getAdapter().getItemCount());
        assertEquals("30", text(row(list, 0), R.id.week_str_id));
        assertEquals("82 - 87 cm", text(row(list, 0), R.id.tt_max_id));
        assertEquals("28 - 33 cm", text(row(list, 0), R.id.tt_recgain_id));

        // Row 0 is the current week, 30.
        okAndReturn(list, openRow(list, 0), "95", "30");
        assertEquals("95 cm", text(row(list, 0), R.id.row_weight_id));
        assertEquals("30 cm", text(row(list, 0), R.id.tt_gain_id));
        assertEquals(2, stored(30).length);

        // every save is followed by a backup of myBSDB.db (class 1)
        Intent backup = shadowOf(list).getNextStartedActivity();
        assertEquals(BackupToSD.class.getName(), backup.getComponent().getClassName());
        assertEquals(0, backup.getIntExtra("mode_backup", -1));
        assertEquals(1, backup.getShortExtra("class_backup", (short) 0));
        // Running the intent writes the copy that the restore later reads.
        assertTrue(runBackup(backup).isFinishing());
        File copy = new File(new File(Environment.getExternalStorageDirectory(), "PregCal"), "myBSDB.db");
        assertTrue(copy.exists());

        // editing the new row again updates it: still one record for week 30
        BSAddDataActivity edit = openRow(list, 0);
        // Opening a week that has a record loads its stored value into the field.
        assertEquals("95", ((EditText) edit.findViewById(R.id.bellySizeInput)).getText().toString());
        okAndReturn(list, edit, "97", "31");
        float[] after = stored(30);
        // Still two floats, so the second save updated the one record for week 30 instead of
        // adding a row.
        assertEquals(2, after.length);
        assertEquals(97f, after[0], 0.001f);
        assertEquals(31f, after[1], 0.001f);
        runBackup(shadowOf(list).getNextStartedActivity());

        // with the live database gone and a backup present, opening the screen offers the restore
        app.deleteDatabase("myBSDB.db");
        BellySizeActivity fresh = openFromDrawer(30, false);
        ShadowActivity.IntentForResult restore = shadowOf(fresh).getNextStartedActivityForResult();
        // The restore is started for a result with code 5, and its result is fed back so the list
        // reloads from the restored file.
        assertEquals(5, restore.requestCode);
        assertEquals(1, restore.intent.getIntExtra("mode_backup", -1));
        assertEquals(1, restore.intent.getShortExtra("class_backup", (short) 0));
        BackupToSD r = runBackup(restore.intent);
        shadowOf(fresh).receiveResult(restore.intent, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        idle();
        // 97 is the value of the last backup, taken after the edit.
        assertEquals("97 cm", text(row(fresh, 0), R.id.row_weight_id));

        // a week past 40 is kept too: opened again, its row shows the saved value
        BellySizeActivity late = openFromDrawer(41, false);
        okAndReturn(late, openRow(late, 0), "100", "38");
        // A fresh list reads the stored week 41 value back from the database.
        assertEquals("100 cm", text(row(openFromDrawer(41, false), 0), R.id.row_weight_id));
    }

    @Test
    public void refusesOutOfRangeValuesAndPicksAnotherWeek() {
        BellySizeActivity list = openFromDrawer(30, false);
        // the row of week 25 has no record: add mode, the week button is enabled
        BSAddDataActivity d = openRow(list, 5);
        assertEquals("Norm: 76 - 81 cm", text(d.getWindow().getDecorView(), R.id.rangeBS));
        ((EditText) d.findViewById(R.id.bellySizeInput)).setText("250");
        d.findViewById(R.id.okButton).performClick();
        assertFalse(d.isFinishing());
        assertEquals(app.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.weekNumberButton).performClick();
        idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = picker.findViewById(R.id.np_);
        // The wheel starts at the week of the tapped row.
        assertEquals(25, wheel.getValue());
        // the picker takes no typing (FOCUS_BLOCK_DESCENDANTS): the wheel is turned down to 20
        for (int i = 0; i < 200 && wheel.getValue() > 20; i++) {
            wheel.scrollBy(0, 5);
        }
        // The top of the wheel is the week the list was opened with, 30.
        assertEquals(30, wheel.getMaxValue());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20", ((TextView) d.findViewById(R.id.weekNumberButton)).getText().toString());
        // Picking week 20 also swaps the shown norm to week 20's range.
        assertEquals("Norm: 70 - 75 cm", text(d.getWindow().getDecorView(), R.id.rangeBS));
        okAndReturn(list, d, "72", "19");
        assertEquals(2, stored(20).length);
    }

    @Test
    public void clearsAllWithUndoThenForGood() {
        BellySizeActivity list = openFromDrawer(30, false);
        okAndReturn(list, openRow(list, 0), "95", "30");
        // Row 2 is week 28.
        okAndReturn(list, openRow(list, 2), "90", "28");

        // The first pass undoes the clear and the second lets it stand.
        for (boolean undo : new boolean[] {true, false}) {
            shadowOf(list).clickMenuItem(R.id.clear_data);
            // The negative button confirms the clear.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            // The row shows "-" as soon as the clear is confirmed, before the undo window runs
            // out.
            assertEquals("-", text(row(list, 0), R.id.row_weight_id));
            if (undo) {
                list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            }
            // Advances the clock past the snackbar's undo window; only after this are the stored
            // records expected to be gone unless undone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Each record adds two floats, so the sum over both weeks divided by 2 counts the
            // records left.
            assertEquals(undo ? 2 : 0, (stored(30).length + stored(28).length) / 2);
            assertEquals(undo ? "90 cm" : "-", text(row(list, 2), R.id.row_weight_id));
        }
    }

    @Test
    public void chartsShowTheEnteredValuesAgainstTheNormsInInches() {
        // enmode true makes the screens work in inches.
        BellySizeActivity list = openFromDrawer(30, true);
        // Row 10 is week 20; the values are typed in inches and stored as typed.
        okAndReturn(list, openRow(list, 10), "35.5", "7.9");

        // the list screen's graph: the lower norm curve carries the lower limit's legend
        assertEquals(app.getString(R.string.low_belly_size_percentiles), list.bsLowPerSeries.getTitle());
        list.findViewById(R.id.bs_graph).performClick();
        Intent charts = shadowOf(list).getNextStartedActivity();
        assertEquals(BSGraphicsActivity.class.getName(), charts.getComponent().getClassName());
        BSGraphicsActivity g = Robolectric.buildActivity(BSGraphicsActivity.class, charts).setup().get();
        // the user's week 20 value, and the norm of week 20 turned into inches (70 cm, 75 cm)
        assertEquals(35.5, onlyPoint(g.userBellySeries, 20), 0.001);
        assertEquals(7.9, onlyPoint(g.userHeightSeries, 20), 0.001);
        // The norm is kept in centimetres and multiplied by 0.3937 per inch: 70 * 0.3937 = 27.559,
        // within the 0.01 tolerance.
        assertEquals(70 * 0.3937, onlyPoint(g.bellyLowerSeries, 20), 0.01);
        assertEquals(75 * 0.3937, onlyPoint(g.bellyUpperSeries, 20), 0.01);
    }

    @Test
    public void exitAdNeverShowsAndTheTrackersStillClose() {
        // Ads are on with frequency 3, so the visit count in main_gpreg decides when the exit ad
        // is prepared.
        Intent belly = new Intent(app, BellySizeActivity.class).putExtra("theme_app", 0).putExtra("num_week", 20)
                .putExtra("enmode", false).putExtra("show_interest_ad", true).putExtra("freq_interest_ad", 3L);
        Intent bp = new Intent(app, BloodPressActivity.class).putExtra("theme_app", 0).putExtra("num_week", 20)
                .putExtra("show_interest_ad", true).putExtra("freq_interest_ad", 3L);
        // every visit counts (from 1); the third visit passes the frequency 3 and prepares the exit ad
        BellySizeActivity a = null;
        // Building the activity three times counts three visits.
        for (int visit = 0; visit < 3; visit++) {
            a = Robolectric.buildActivity(BellySizeActivity.class, belly).setup().get();
        }
        // The counter starts at 1 and each of the three visits adds one, giving 4.
        assertEquals(4, app.getSharedPreferences("main_gpreg", 0).getInt("cnt_int_ad", 0));
        // After the third visit the interstitial field is set, yet back still has to close the
        // screen.
        assertTrue(a.mInterstitialAd != null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Activity b = Robolectric.buildActivity(BloodPressActivity.class, bp).setup().get();
        // BloodPressActivity adds to the same main_gpreg counter, taking it from 4 to 5.
        assertEquals(5, app.getSharedPreferences("main_gpreg", 0).getInt("cnt_int_ad", 0));
        // The toolbar's home button has to close the blood pressure screen as well.
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }

    /**
     * getValues(week, week) limits the points to x = week, and the first point is asserted to sit
     * exactly there before its y is returned.
     */
    private static double onlyPoint(LineGraphSeries<?> s, int week) {
        Iterator<? extends DataPointInterface> it = s.getValues(week, week);
        DataPointInterface p = it.next();
        assertEquals(week, p.getX(), 0);
        return p.getY();
    }
}
