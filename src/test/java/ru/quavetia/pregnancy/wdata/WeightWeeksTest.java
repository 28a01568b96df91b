/*
 * Drives the weekly weight editor, GetWomanDataActivity, under Robolectric, starting from a main
 * screen made by MainSupport.firstStart and an intent from WeightDrawer.pick. One test saves start
 * data and a week, then checks the BMI row, the CSV lines, the recommended gain and the result
 * intent. One picks a week through SearchWeekActivity's result and opens help. One fills the list
 * editor, runs its backup screen, resets the table and imports the CSV back.
 */
package ru.quavetia.pregnancy.wdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.quavetia.pregnancy.wdata.WeightListTest.idle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;
import ru.quavetia.pregnancy.WeightDrawer;
import ru.quavetia.pregnancy.backup.BackupCSVtoSD;

@RunWith(RobolectricTestRunner.class)
public class WeightWeeksTest {

    /**
     * Robolectric's application, used to read string resources and the main_gpreg preferences the
     * editor writes.
     */
    final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void storage() {
        // Runs before every test: mounted external storage and both storage permissions let the
        // screens' CSV backup and import run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The intent of the main screen's drawer weight item with the weekly editor chosen (typecw 0), in week weeksAgo + 1. */
    static Intent drawer(int weeksAgo) {
        // The second argument picks the editor: 0 gives GetWomanDataActivity, as asserted next,
        // while the third test passes 1 for the list screen it hands to listWithTwoWeights.
        Intent i = WeightDrawer.pick(MainSupport.firstStart(weeksAgo), 0);
        assertEquals(GetWomanDataActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyEditorSavesStartDataAndWeeks() throws Exception {
        // drawer(11) places today in week 12, and setup() takes the activity through create, start
        // and resume.
        ActivityController<GetWomanDataActivity> c = Robolectric.buildActivity(GetWomanDataActivity.class, drawer(11)).setup();
        GetWomanDataActivity a = c.get();
        idle();
        // no start weight: the start-data page shows
        assertEquals(app.getString(R.string.s_bef_pr), text(a, R.id.wd_title));
        ((EditText) a.findViewById(R.id.wd_weight_edit)).setText("70");
        ((EditText) a.findViewById(R.id.wd_height_edit)).setText("160");
        a.findViewById(R.id.wd_save_btn).performClick();
        idle();
        // 70 kg at 160 cm gives 70 / 1.6² ≈ 27.3, stored as BMI row 2 under the lower-case key
        // ibmi.
        assertEquals(2, app.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE).getInt("ibmi", -1));
        File csv = WeightListTest.csv();
        // Start data is saved as week 0; the leading newline anchors the match to a line start, so
        // a line such as 10,70.0, would not pass.
        assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\n0,70.0,"));

        // week 12 from the list
        ListView weeks = (ListView) a.findViewById(android.R.id.list);
        // Position and id 12 open week 12, so list positions equal week numbers; row 12 is read
        // back below.
        weeks.performItemClick(null, 12, 12);
        idle();
        assertEquals("12 " + app.getString(R.string.stweek), text(a, R.id.wd_title));
        ((EditText) a.findViewById(R.id.wd_weight_edit)).setText("75.5");
        // 75.5 − 70 = 5.5 kg, shown while typing, before Save is pressed.
        assertEquals("5.5 kg", text(a, R.id.wd_diff_weight));
        a.findViewById(R.id.wd_save_btn).performClick();
        idle();
        // BMI 27.3 (row 2): 0.9 kg recommended by week 12
        assertEquals("0.9 kg", text(a, R.id.wd_rec_gain));
        // Start weight plus recommended gain: 70 + 0.9 = 70.9 kg.
        assertEquals("70.9 kg", text(a, R.id.wd_target_weight));
        TextView row12 = (TextView) weeks.getAdapter().getView(12, null, weeks).findViewById(android.R.id.text2);
        assertTrue(row12.getText().toString().contains("75.5"));
        // a date outside week 12 (a month ago) is kept, with a warning
        Calendar today = Calendar.getInstance();
        // 30 days back falls about four weeks before week 12, so the date lies outside that week.
        today.add(Calendar.DAY_OF_YEAR, -30);
        WeightListTest.pickDate(a, R.id.wd_date_btn, today);
        assertEquals(app.getString(R.string.s_datenotcorr), ShadowToast.getTextOfLatestToast());
        // Only the day of month is compared, through the deprecated Date.getDate on the static
        // ldate milliseconds.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), new java.util.Date(WeekWeightFragment.ldate).getDate());
        // a harmless mistake: an empty weight is refused with a hint, and nothing is stored
        weeks.performItemClick(null, 11, 11);
        idle();
        // Week 11 was opened with its weight field left empty, so this save must only show the
        // s_warn_weight toast.
        a.findViewById(R.id.wd_save_btn).performClick();
        assertEquals(app.getString(R.string.s_warn_weight), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\n12,75.5,"));
        assertFalse(new String(Files.readAllBytes(csv.toPath())).contains("\n11,"));
        a.onBackPressed();
        // The result extra is iBMI, capitalised unlike the preference key ibmi, and carries the
        // row 2 saved above.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("iBMI", -1));
    }

    @Test
    public void findWeekByDateAndHelpFromTheMenu() {
        // the setup dates the pregnancy 13 weeks back: week 14
        Intent fromDrawer = drawer(13);
        Calendar start = Calendar.getInstance();
        // 13 × 7 = 91 days back, matching drawer(13), so today is in week 14.
        start.add(Calendar.DAY_OF_MONTH, -7 * 13);
        ActivityController<GetWomanDataActivity> c = Robolectric.buildActivity(GetWomanDataActivity.class, fromDrawer).setup();
        GetWomanDataActivity a = c.get();
        shadowOf(a).clickMenuItem(R.id.action_calendar);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchWeekActivity s = Robolectric.buildActivity(SearchWeekActivity.class, req).setup().get();
        // day 60 of the pregnancy is in week 9; a date past week 14 can't be confirmed
        Calendar later = (Calendar) start.clone();
        // Start + 120 days is 17 full weeks on, in week 18, beyond today's week 14, so the search
        // button stays disabled.
        later.add(Calendar.DAY_OF_YEAR, 120);
        DatePicker picker = s.findViewById(R.id.datePicker);
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertFalse(s.findViewById(R.id.butSearchNW).isEnabled());
        Calendar pick = (Calendar) start.clone();
        // 60 days after start: 60 / 7 = 8 full weeks, so the date lies in week 9.
        pick.add(Calendar.DAY_OF_YEAR, 60);
        picker.updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
        assertEquals(app.getString(R.string.txt_week_confirm) + " 9", text(s, R.id.tvNumWeek));
        s.findViewById(R.id.butSearchNW).performClick();
        assertTrue(s.isFinishing());
        // Hands SearchWeekActivity's result intent to the editor as the answer to req, the same
        // intent it started.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        c.pause().resume().postResume();
        idle();
        assertEquals("9 " + app.getString(R.string.stweek), text(a, R.id.wd_title));

        shadowOf(a).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(a).getNextStartedActivity();
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ViewGroup page = (ViewGroup) h.findViewById(R.id.help_ok_weight).getParent();
        assertEquals(app.getString(R.string.help_cw_1), ((TextView) page.getChildAt(0)).getText().toString());
        h.findViewById(R.id.help_ok_weight).performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void weeklyEditorResetsAndImportsTheListBackup() {
        // weights entered in the list: its automatic backup after the save writes the CSV
        ViewMainActivity main = MainSupport.firstStart(9);
        Intent li = WeightDrawer.pick(main, 1);
        ControlWeightActivity cw = WeightListTest.listWithTwoWeights(li);
        Intent backup = null;
        // Drains every activity the list screen started until null, keeping the last BackupCSVtoSD
        // intent.
        for (Intent i; (i = shadowOf(cw).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(BackupCSVtoSD.class.getName())) backup = i;
        }
        // Running the backup screen writes the CSV that the import below reads back.
        Robolectric.buildActivity(BackupCSVtoSD.class, backup).setup();

        // the weekly editor shows them; "reset data" empties the table and restarts the screen
        GetWomanDataActivity a = Robolectric.buildActivity(GetWomanDataActivity.class, WeightDrawer.pick(main, 0)).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_reset_data);
        // Reset is confirmed with the negative button; the overwrite question below is answered
        // the same way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(0, WeightListTest.rows(null));

        // reopened on the start page: "backup" offers the default path; "import" asks, OK imports and restarts
        GetWomanDataActivity b = Robolectric.buildActivity(GetWomanDataActivity.class, restart).setup().get();
        idle();
        b.findViewById(R.id.wd_backup_btn).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((EditText) choice.findViewById(R.id.csv_filename_edittext)).getText().toString().endsWith("PregCal/prw_data.csv"));
        // Item 1 of the choice dialog is import, which asks the s_owerwrite question before
        // anything is read.
        shadowOf(choice).clickOnItem(1);
        idle();
        assertEquals(app.getString(R.string.s_owerwrite), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.s_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        assertEquals(2, WeightListTest.rows(null));
        GetWomanDataActivity c = Robolectric.buildActivity(GetWomanDataActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        ListView weeks = (ListView) c.findViewById(android.R.id.list);
        // Week 10's row shows 64.0, a weight restored by the import.
        assertTrue(((TextView) weeks.getAdapter().getView(10, null, weeks).findViewById(android.R.id.text2)).getText().toString().contains("64.0"));
        // After import the stored BMI row is 1, not the 2 of the first test's 70 kg / 160 cm data.
        assertEquals(1, app.getSharedPreferences("main_gpreg", Context.MODE_PRIVATE).getInt("ibmi", -1));
    }
}
