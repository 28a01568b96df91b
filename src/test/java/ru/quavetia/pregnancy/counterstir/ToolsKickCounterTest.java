/*
 * Robolectric test of CSActivity, a movement counter. Each tap on the counter button adds one to
 * the current session's row of stir_table and to stirtable. The eleventh tap of a session asks
 * first, and OK opens a new session. Every movement also starts BackupToSD, which copies the
 * database to PregCal/myCSDB.db on external storage. The menu clears everything and restores that
 * copy through a BackupToSD started for a result, whose importBD extra makes the screen reload.
 * The storage setup runs before each test so the copy can be written and read.
 */
package ru.quavetia.pregnancy.counterstir;

import static org.junit.Assert.assertEquals;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.utils.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolsKickCounterTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void storage() {
        // Mounted storage and both storage permissions let BackupToSD write and read its copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private CSActivity start() {
        // Uses the same theme and language extras as a start from the drawer.
        Intent i = new Intent(app, CSActivity.class).putExtra("theme_app", 1).putExtra("lang_app", 0);
        ActivityController<CSActivity> c = Robolectric.buildActivity(CSActivity.class, i).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static void clickDialog(int button) {
        // button is one of AlertDialog's button ids; idle() runs what the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cell(TableLayout t, int row, int col) {
        return ((TextView) ((TableRow) t.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private String counts() {
        Cursor c = new StirDatabaseHelper(app).getReadableDatabase()
                .query("stirtable", new String[] {"count"}, null, null, null, null, "id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getInt(0)).append(' ');
        c.close();
        return sb.toString().trim();
    }

    /** Runs a BackupToSD start the way Android would, returning the activity. */
    private BackupToSD runBackup(Intent started) {
        assertEquals(BackupToSD.class.getName(), started.getComponent().getClassName());
        // setup() runs BackupToSD's work, and idle() lets what it posts finish.
        BackupToSD b = Robolectric.buildActivity(BackupToSD.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    @Test
    public void sessionsDeleteClearBackupAndRestore() throws Exception {
        CSActivity a = start();
        TableLayout t = a.findViewById(R.id.stir_table);

        for (int i = 0; i < 10; i++) a.findViewById(R.id.button_stir).performClick();
        // Column 3 of a session row holds its count.
        assertEquals("10", cell(t, 1, 3));
        // the eleventh movement asks first; Cancel counts nothing
        a.findViewById(R.id.button_stir).performClick();
        // BUTTON_NEUTRAL is Cancel in this question.
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("10", cell(t, 1, 3));
        assertEquals(2, t.getChildCount());
        // Lets a few milliseconds of real time pass before the new session starts.
        Thread.sleep(5);
        a.findViewById(R.id.button_stir).performClick();
        // OK starts a new session with this tap as 1; the two taps after it make 3.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        a.findViewById(R.id.button_stir).performClick();
        a.findViewById(R.id.button_stir).performClick();

        // The table holds the header plus two sessions.
        assertEquals(3, t.getChildCount());
        assertEquals("10", cell(t, 1, 3));
        assertEquals("3", cell(t, 2, 3));
        assertEquals("10 3", counts());

        // each movement backs the database up (class 0): run the last backup started
        Intent backup = null;
        // Keeps the last intent started and drops the earlier backups.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) backup = next;
        // mode 0 is a backup, and class 0 is this counter's database.
        assertEquals(0, backup.getIntExtra("mode_backup", -1));
        assertEquals(0, backup.getShortExtra("class_backup", (short) -1));
        assertTrue(runBackup(backup).isFinishing());
        File copy = new File(new File(Environment.getExternalStorageDirectory(), "PregCal"), "myCSDB.db");
        assertTrue(copy.exists());

        // long press on the first session, then OK
        t.getChildAt(1).performLongClick();
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // The first session's row and its database row are gone, and the 3-count session moves up
        // to row 1.
        assertEquals(2, t.getChildCount());
        assertEquals("3", counts());
        assertEquals("3", cell(t, 1, 3));

        // clear all, then restore the backup made above from the next start's menu
        shadowOf(a).clickMenuItem(R.id.cs_clear);
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // Clearing removes every row, the header too, and empties the table.
        assertEquals(0, t.getChildCount());
        assertEquals("", counts());

        CSActivity b = start();
        // A new start shows only the header.
        assertEquals(1, ((TableLayout) b.findViewById(R.id.stir_table)).getChildCount());
        shadowOf(b).clickMenuItem(R.id.cs_restore);
        Intent restore = shadowOf(b).getNextStartedActivityForResult().intent;
        // mode 1 is a restore.
        assertEquals(1, restore.getIntExtra("mode_backup", -1));
        BackupToSD r = runBackup(restore);
        // This is the OK of BackupToSD's confirm dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // the OK click alone: the result as finish() hands it back
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(r.isFinishing());
        // The result intent is read right after that one task, before any further idling.
        Intent result = shadowOf(r).getResultIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.success_message), ShadowToast.getTextOfLatestToast());
        assertTrue(result.getBooleanExtra("importBD", false));
        // Handing the result back with importBD set makes the screen reload: the header plus both
        // sessions, with the table again holding 10 and 3.
        shadowOf(b).receiveResult(restore, Activity.RESULT_OK, result);
        TableLayout t2 = b.findViewById(R.id.stir_table);
        assertEquals(3, t2.getChildCount());
        assertEquals("10 3", counts());

        shadowOf(b).clickMenuItem(R.id.cs_help);
        Intent help = shadowOf(b).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Help type 1 is this counter's page.
        assertEquals(1, help.getIntExtra("type_help", -1));
    }
}
