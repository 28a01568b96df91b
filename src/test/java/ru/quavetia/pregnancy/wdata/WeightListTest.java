/*
 * Drives the weight screens end to end under Robolectric: the record list, the entry form, the CSV
 * backup and restore activity, the weekly editor and the chart. Each test starts from
 * MainSupport.firstStart or the drawer intent that WeightDrawer.pick builds, clicks real views,
 * and hands each child activity's result back by hand with receiveResult, because Robolectric
 * doesn't deliver results between activities. The helpers here run AddDataActivity, pick dates and
 * popup items, lay out the RecyclerView, and count rows straight from WeightDbHelper's
 * weighttable. External storage is mounted and writable before every test so that the backup CSV
 * can be written and read.
 */
package ru.quavetia.pregnancy.wdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;
import ru.quavetia.pregnancy.WeightDrawer;
import ru.quavetia.pregnancy.backup.BackupCSVtoSD;

@RunWith(RobolectricTestRunner.class)
public class WeightListTest {

    /**
     * The application context shared by the tests for strings, arrays and the main_gpreg
     * preferences.
     */
    final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void storage() {
        // The backup activity writes prw_data.csv under the external storage directory, so storage
        // must be reported as mounted and both storage permissions must be granted before any
        // screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The intent of the main screen's drawer weight item (the list), the pregnancy in week 10. */
    static Intent drawer() {
        // firstStart(9) dates the pregnancy 9 weeks back, so the current week is 10
        // (firstStart(14) further down gives week 15). Drawer item 1 opens the list, while item 0
        // opens the weekly editor, GetWomanDataActivity.
        Intent i = WeightDrawer.pick(MainSupport.firstStart(9), 1);
        assertEquals(ControlWeightActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static void idle() {
        // Runs every task already queued on the main looper. Clicks that post dialogs, fragments
        // or list updates need it before the test can see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the date dialog with the button, sets the date and presses OK. */
    static void pickDate(FragmentActivity a, int button, Calendar date) {
        a.findViewById(button).performClick();
        idle();
        // The date dialog is a DialogFragment added under the tag "datePicker". The idle after the
        // click lets the fragment transaction commit; without it the lookup by tag finds nothing.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs AddDataActivity with the intent the list started, types the values and saves. */
    static Intent addData(Intent request, String weight, String height) {
        // setup() takes the form through create, start and resume. A null height leaves the height
        // field as it was, the way entries after the start week are made.
        AddDataActivity a = Robolectric.buildActivity(AddDataActivity.class, request).setup().get();
        ((EditText) a.findViewById(R.id.weightInput)).setText(weight);
        if (height != null) ((EditText) a.findViewById(R.id.growthInput)).setText(height);
        a.findViewById(R.id.txt_Save).performClick();
        // A save with valid values finishes the form; its result intent is returned so that the
        // caller can pass it to the list with receiveResult.
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultIntent();
    }

    /** Taps a row and picks an item of its popup menu. */
    static void popup(ControlWeightActivity cw, int row, int item) {
        RecyclerView list = cw.findViewById(R.id.cardListView);
        // Tapping a row opens a popup list of actions. Position 0 is edit and position 1 is
        // delete, as the tests below use them.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // The popup is a PopupWindow with a ListView content, reached through the application's
        // shadow because it isn't part of the activity's view tree.
        PopupWindow w = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getLatestPopupWindow();
        ListView items = (ListView) w.getContentView();
        items.performItemClick(null, item, 0);
        idle();
    }

    static String rowText(ControlWeightActivity cw, int row, int id) {
        RecyclerView list = cw.findViewById(R.id.cardListView);
        // RecyclerView creates view holders only during layout, so it is measured unspecified and
        // laid out in a fixed 1000 × 2000 box first; without that,
        // findViewHolderForAdapterPosition can return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static int rows(String where) {
        // A fresh helper and database on each call read what the screens have committed so far.
        // The where clause is raw SQL, and the cursor and database are closed before returning.
        SQLiteDatabase db = new WeightDbHelper(ApplicationProvider.getApplicationContext()).getReadableDatabase();
        Cursor c = db.query("weighttable", null, where, null, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void weightListAddEditDeleteUndo() {
        ControlWeightActivity cw = Robolectric.buildActivity(ControlWeightActivity.class, drawer()).setup().get();
        // no start weight yet: the chart is hidden and the FAB asks for the start data (week 0)
        assertEquals(View.GONE, cw.findViewById(R.id.card).getVisibility());
        cw.findViewById(R.id.fab).performClick();
        // getNextStartedActivityForResult removes the recorded request, so every FAB click must be
        // followed by exactly one read like this.
        Intent start = shadowOf(cw).getNextStartedActivityForResult().intent;
        // Position 0 marks the start entry, the one that takes a height.
        assertEquals(0, start.getIntExtra("position", -1));
        shadowOf(cw).receiveResult(start, Activity.RESULT_OK, addData(start, "60", "165"));
        assertEquals(View.VISIBLE, cw.findViewById(R.id.card).getVisibility());
        // Saving the start weight also starts a backup in mode 2; the same mode follows the
        // committed delete at the end of this test.
        Intent backup = shadowOf(cw).getNextStartedActivity();
        assertEquals(BackupCSVtoSD.class.getName(), backup.getComponent().getClassName());
        assertEquals(2, backup.getIntExtra("mode_backup", -1));

        // the FAB adds the current week: it goes below the week's empty row and above the start row
        cw.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(cw).getNextStartedActivityForResult().intent;
        shadowOf(cw).receiveResult(add, Activity.RESULT_OK, addData(add, "63.5", null));
        idle();
        // The gain is measured against the start weight: 63.5 − 60 = 3.5, shown with one decimal.
        assertEquals("3.5 kg", rowText(cw, 1, R.id.tt_gain_id));
        assertEquals(1, rows("week = 10"));

        // edit the week-10 row
        popup(cw, 1, 0);
        Intent edit = shadowOf(cw).getNextStartedActivityForResult().intent;
        // mode_dialog 1 marks the form as editing an existing row rather than adding one.
        assertEquals(1, edit.getShortExtra("mode_dialog", (short) 0));
        shadowOf(cw).receiveResult(edit, Activity.RESULT_OK, addData(edit, "64", null));
        idle();
        // After the edit to 64 kg the gain becomes 64 − 60 = 4.0.
        assertEquals("4.0 kg", rowText(cw, 1, R.id.tt_gain_id));
        assertEquals(1, rows("week = 10 and weight = 64"));

        // delete, then undo from the snackbar: the row comes back and stays in the table
        RecyclerView list = cw.findViewById(R.id.cardListView);
        int before = list.getAdapter().getItemCount();
        popup(cw, 1, 1);
        // The adapter loses the row at once, but the table keeps it until the snackbar is
        // dismissed; that is why the undo below still finds it in the table.
        assertEquals(before - 1, list.getAdapter().getItemCount());
        // The snackbar's action button has Material's fixed id; clicking it is the undo.
        cw.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, list.getAdapter().getItemCount());
        assertEquals("4.0 kg", rowText(cw, 1, R.id.tt_gain_id));
        assertEquals(1, rows("week = 10"));
        // delete again and let the snackbar time out: the row leaves the table, and a backup follows
        popup(cw, 1, 1);
        // Five seconds of looper time let the snackbar time out, and only then is the deletion
        // written to the table. The start row for week 0 stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, rows("week = 10"));
        assertEquals(1, rows("week = 0"));
        assertEquals(2, shadowOf(cw).getNextStartedActivity().getIntExtra("mode_backup", -1));
    }

    @Test
    public void startWeightEnteredFromTheBmiPageShowsItsCategoryThere() {
        // the launcher's BMI page (tab 2) shows the default category until a start weight is entered
        ViewMainActivity main = MainSupport.firstStart(9);
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        String[] categories = app.getResources().getStringArray(R.array.bmi_categories);
        TextView category = main.findViewById(R.id.bmi_category);
        assertEquals(app.getString(R.string.bmi_page_category, categories[0]), category.getText().toString());
        // Earlier starts are cleared so that the next recorded request is the one from the BMI
        // button.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.bmi_open).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Request code 3 is what the main screen receives the weight result under.
        assertEquals(3, open.requestCode);
        // the default weight screen (the list): 70 kg / 160 cm is BMI 27.3, overweight
        ControlWeightActivity cw = Robolectric.buildActivity(ControlWeightActivity.class, open.intent).setup().get();
        cw.findViewById(R.id.fab).performClick();
        Intent start = shadowOf(cw).getNextStartedActivityForResult().intent;
        shadowOf(cw).receiveResult(start, Activity.RESULT_OK, addData(start, "70", "160"));
        // Going back finishes the list with its result; main gets that result by hand and
        // recomputes the category from the new start data.
        cw.onBackPressed();
        shadowOf(main).receiveResult(open.intent, shadowOf(cw).getResultCode(), shadowOf(cw).getResultIntent());
        // 70 / 1.6² = 27.3, which is category index 2, the same bounds bmiCategoryBounds checks.
        assertEquals(app.getString(R.string.bmi_page_category, categories[2]), category.getText().toString());
    }

    /** Saves a start weight of 60 kg / 165 cm and week 10 = 64 kg the way the list does. */
    static ControlWeightActivity listWithTwoWeights(Intent fromDrawer) {
        // The second entry is added without an idle; callers that read rows idle or lay out the
        // list themselves.
        ControlWeightActivity cw = Robolectric.buildActivity(ControlWeightActivity.class, fromDrawer).setup().get();
        cw.findViewById(R.id.fab).performClick();
        Intent start = shadowOf(cw).getNextStartedActivityForResult().intent;
        shadowOf(cw).receiveResult(start, Activity.RESULT_OK, addData(start, "60", "165"));
        cw.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(cw).getNextStartedActivityForResult().intent;
        shadowOf(cw).receiveResult(add, Activity.RESULT_OK, addData(add, "64", null));
        return cw;
    }

    static File csv() {
        // The backup file the CSV backup writes and the restore reads; tests check and rewrite it
        // on the real file system Robolectric provides.
        return new File(new File(Environment.getExternalStorageDirectory(), "PregCal"), "prw_data.csv");
    }

    @Test
    public void csvBackupFromTheListIsRestoredAfterDeletingAll() throws Exception {
        Intent fromDrawer = drawer();
        ControlWeightActivity cw = listWithTwoWeights(fromDrawer);
        // menu "backup": the dialog offers the default path; item 0 writes the CSV
        shadowOf(cw).clickMenuItem(R.id.action_backup_weight);
        Intent req = shadowOf(cw).getNextStartedActivityForResult().intent;
        BackupCSVtoSD b = Robolectric.buildActivity(BackupCSVtoSD.class, req).setup().get();
        // Item 0 of the backup dialog writes the CSV and finishes the activity straight away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(b.isFinishing());
        String written = new String(Files.readAllBytes(csv().toPath()));
        // The header line quotes its three column names; data lines are week, weight with one
        // decimal, then the date.
        assertEquals("\"week\",\"weight\",\"date\"", written.split("\n")[0]);
        assertTrue(written.contains("\n0,60.0,"));
        // The start row also carries the height, so one line ends with ",165".
        assertTrue(written.contains(",165\n"));
        assertTrue(written.contains("\n10,64.0,"));
        // a blank line at the end, as an editor may leave it, is skipped on import
        Files.write(csv().toPath(), (written + "\n").getBytes());

        // delete all: confirm, let the snackbar time out
        shadowOf(cw).clickMenuItem(R.id.action_delete);
        // In this confirmation dialog the negative button is the one that confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, rows("week = 10"));

        // opened again from the drawer, the list offers the restore of the file it wrote
        ControlWeightActivity again = Robolectric.buildActivity(ControlWeightActivity.class, fromDrawer).setup().get();
        Intent restore = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(1, restore.getIntExtra("mode_backup", -1));
        BackupCSVtoSD r = Robolectric.buildActivity(BackupCSVtoSD.class, restore).setup().get();
        // The restore shows two dialogs one after the other; each needs its negative button
        // pressed and an idle before the next appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(r.isFinishing());
        assertEquals(app.getString(R.string.RESTORE_MESSAGE), ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(r).getResultIntent();
        // The result carries the restored start weight and its BMI category: 60 / 1.65² ≈ 22.0,
        // category 1.
        assertEquals(60f, result.getFloatExtra("weight0", 0f), 0.001f);
        assertEquals(1, result.getIntExtra("iBMI", -1));
        shadowOf(again).receiveResult(restore, Activity.RESULT_OK, result);
        idle();
        assertEquals(1, rows("week = 10 and weight = 64"));
        assertEquals(1, rows("week = 0 and weight = 60"));
        // In the reopened list the week-10 row sits at position 0, and its gain is again 64 − 60.
        assertEquals("4.0 kg", rowText(again, 0, R.id.tt_gain_id));
    }

    /** In the backup dialog on screen: "import", then OK. */
    static void importFromTheDialog() {
        // Item 1 of the backup dialog is the import; the negative button of the dialog that
        // follows starts it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void startWeightFromTheSettingsReturnsAsWeek0AndLeavesTheCurrentWeek() throws Exception {
        // start weight 60 kg and week 10 = 64 kg in the list (which offers no delete for week 0); the user imports a backup holding weeks 9 and 10 only
        ViewMainActivity main = MainSupport.firstStart(9);
        Intent fromDrawer = WeightDrawer.pick(main, 1);
        ControlWeightActivity cw = listWithTwoWeights(fromDrawer);
        csv().getParentFile().mkdirs();
        long now = System.currentTimeMillis();
        // A backup in the three-column format holding weeks 9 and 10 only, dated now in
        // milliseconds, with no week 0 row.
        Files.write(csv().toPath(), ("\"week\",\"weight\",\"date\"\n9,63.0," + now + "\n10,64.0," + now + "\n").getBytes());
        shadowOf(cw).clickMenuItem(R.id.action_backup_weight);
        Intent req = shadowOf(cw).getNextStartedActivityForResult().intent;
        BackupCSVtoSD b = Robolectric.buildActivity(BackupCSVtoSD.class, req).setup().get();
        importFromTheDialog();
        shadowOf(cw).receiveResult(req, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        // The import replaces the table with the file's rows, so week 0 is gone right after it.
        assertEquals(0, rows("week = 0"));
        // reopened, the list puts the kept start weight back as week 0; week 10 keeps its record
        ControlWeightActivity again = Robolectric.buildActivity(ControlWeightActivity.class, fromDrawer).setup().get();
        assertEquals(1, rows("week = 10 and weight = 64"));
        assertEquals(1, rows("week = 0 and weight = 60"));
        assertEquals("4.0 kg", rowText(again, 0, R.id.tt_gain_id));
        // the same import from the weekly editor: its restarted screen does the same
        GetWomanDataActivity w = Robolectric.buildActivity(GetWomanDataActivity.class, WeightDrawer.pick(main, 0)).setup().get();
        w.findViewById(R.id.wd_backup_btn).performClick();
        importFromTheDialog();
        assertEquals(0, rows("week = 0"));
        // After the import the editor starts a new instance of itself; only building that instance
        // restores week 0.
        Robolectric.buildActivity(GetWomanDataActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        assertEquals(1, rows("week = 10 and weight = 64"));
        assertEquals(1, rows("week = 0 and weight = 60"));
    }

    @Test
    public void chartOpensFromTheListGraph() {
        ControlWeightActivity cw = listWithTwoWeights(drawer());
        cw.findViewById(R.id.graph).performClick();
        Intent chart = shadowOf(cw).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), chart.getComponent().getClassName());
        // the norm row starts with a 0 (week 0): the chart still opens and leaves that point out
        GraphicsActivity g = Robolectric.buildActivity(GraphicsActivity.class, chart).setup().get();
        GraphView graph = g.findViewById(R.id.graph);
        // The first series is the norm curve and the second holds the user's weights.
        assertEquals(2, graph.getSeries().size());
        Series<?> norm = graph.getSeries().get(0);
        Series<?> user = graph.getSeries().get(1);
        // The norm's week-0 point is left out, so its x values start at week 1. Its highest value
        // is the start weight of 60 plus 13.5.
        assertEquals(1.0, norm.getLowestValueX(), 0);
        assertEquals(60 + 13.5, norm.getHighestValueY(), 0.001);
        // The user's series spans the stored weeks 0 to 10, peaking at the week-10 weight of 64.
        assertEquals(0.0, user.getLowestValueX(), 0);
        assertEquals(10.0, user.getHighestValueX(), 0);
        assertEquals(64.0, user.getHighestValueY(), 0.001);
    }

    @Test
    public void exitAdNeverShowsAndTheScreensStillClose() {
        // the drawer asks for the ad (every 3 opens): the 4th count loads it, and the stand-in never loads one
        ViewMainActivity main = MainSupport.firstStart(9);
        Intent i = WeightDrawer.pick(main, 1);
        // The drawer intent asks for an exit ad and sets its frequency to one in every 3 opens.
        assertTrue(i.getBooleanExtra("show_interest_ad", false));
        assertEquals(3L, i.getLongExtra("freq_interest_ad", 0));
        Robolectric.buildActivity(ControlWeightActivity.class, i).setup().get().onBackPressed();
        Robolectric.buildActivity(ControlWeightActivity.class, i).setup().get().onBackPressed();
        ControlWeightActivity cw = Robolectric.buildActivity(ControlWeightActivity.class, i).setup().get();
        // After three list openings with the same intent the counter in main_gpreg reads 4, the
        // count at which the list creates its interstitialAd.
        assertEquals(4, app.getSharedPreferences("main_gpreg", 0).getInt("cnt_int_ad", -1));
        assertNotNull(cw.interstitialAd);
        cw.onBackPressed();
        assertTrue(cw.isFinishing());
        // Back still finishes with RESULT_OK and the iBMI extra, so main's BMI page gets its
        // result whether or not an ad appears.
        assertEquals(Activity.RESULT_OK, shadowOf(cw).getResultCode());
        assertTrue(shadowOf(cw).getResultIntent().hasExtra("iBMI"));
        // the weekly editor counts on: its exit ad is asked for, never shows, and the screen closes
        GetWomanDataActivity w = Robolectric.buildActivity(GetWomanDataActivity.class, WeightDrawer.pick(main, 0)).setup().get();
        // The weekly editor uses the same counter, which is past the threshold after the list's
        // openings, so it creates its ad as well.
        assertNotNull(w.interstitialAd);
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test
    public void addDataChecksWeightHeightAndTheWeekOfTheDate() {
        // the setup dates the pregnancy 14 weeks back
        ControlWeightActivity cw = Robolectric.buildActivity(ControlWeightActivity.class,
                WeightDrawer.pick(MainSupport.firstStart(14), 1)).setup().get();
        cw.findViewById(R.id.fab).performClick();
        Intent start = shadowOf(cw).getNextStartedActivityForResult().intent;
        AddDataActivity a = Robolectric.buildActivity(AddDataActivity.class, start).setup().get();
        // Saving with nothing typed shows the range toast and keeps the form open.
        a.findViewById(R.id.txt_Save).performClick();
        assertEquals(app.getString(R.string.txt_or_range), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.weightInput)).setText("60");
        ((EditText) a.findViewById(R.id.growthInput)).setText("30");
        a.findViewById(R.id.txt_Save).performClick();
        assertEquals(app.getString(R.string.txt_growth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A rejected save stores nothing: the start weight preference keeps its default of 0.
        assertEquals(0f, app.getSharedPreferences("main_gpreg", 0).getFloat("wweightf", 0f), 0);

        ((EditText) a.findViewById(R.id.growthInput)).setText("165");
        a.findViewById(R.id.txt_Save).performClick();
        shadowOf(cw).receiveResult(start, Activity.RESULT_OK, shadowOf(a).getResultIntent());

        // the FAB's new entry for the current week 15, dated on day 60 of the pregnancy, is moved to that date's week (9)
        cw.findViewById(R.id.fab).performClick();
        Intent week15 = shadowOf(cw).getNextStartedActivityForResult().intent;
        // firstStart(14) puts the pregnancy in week 15, which the FAB offers as the position.
        assertEquals(15, week15.getIntExtra("position", -1));
        Calendar lmp = Calendar.getInstance();
        // Going 7 × 14 = 98 days back gives the last menstrual period that firstStart(14) sets up.
        lmp.add(Calendar.DAY_OF_YEAR, -7 * 14);
        AddDataActivity b = Robolectric.buildActivity(AddDataActivity.class, week15).setup().get();
        // 60 days after that date is 8 full weeks and 4 days, which is week 9.
        lmp.add(Calendar.DAY_OF_YEAR, 60);
        pickDate(b, R.id.dBtn, lmp);
        // Picking a date whose week differs from the offered one shows the week warning joined
        // with the short error text.
        assertEquals(app.getString(R.string.txt_nw_warn) + " " + app.getString(R.string.txt_short_error), ShadowToast.getTextOfLatestToast());
        ((EditText) b.findViewById(R.id.weightInput)).setText("62");
        b.findViewById(R.id.txt_Save).performClick();
        // The saved entry goes to the date's week, 9, and not to the offered week 15.
        assertEquals(9, shadowOf(b).getResultIntent().getIntExtra("num_week", -1));
    }

    @Test
    public void bothWeightScreensOpenUnderEveryThemeIndex() {
        // the list sets its own Toolbar, the weekly editor and the chart use the window's action bar
        ViewMainActivity main = MainSupport.firstStart(9);
        Intent list = WeightDrawer.pick(main, 1);
        Intent weeks = WeightDrawer.pick(main, 0);
        // Theme indexes 0 to 4. The same two intents are reused, and putExtra overwrites theme_app
        // on each pass.
        for (int theme = 0; theme < 5; theme++) {
            // Building the list under each theme only has to finish without an exception; the list
            // sets its own Toolbar.
            Robolectric.buildActivity(ControlWeightActivity.class, list.putExtra("theme_app", theme)).setup();
            GetWomanDataActivity w = Robolectric.buildActivity(GetWomanDataActivity.class, weeks.putExtra("theme_app", theme)).setup().get();
            assertNotNull(w.getSupportActionBar());
            // The chart is started with no weight extras, so only its theme handling and action
            // bar are exercised.
            Robolectric.buildActivity(GraphicsActivity.class, new Intent(app, GraphicsActivity.class).putExtra("theme_app", theme)).setup();
        }
    }
}
