/*
 * Checks BackupToSD end to end under Robolectric: it asks for the storage permission and closes on
 * a denial, reports a restore that has no backup file, and copies the list database byte for byte
 * into PregCal on external storage. Each run builds the activity with the intent extras
 * mode_backup and class_backup, then drains the main looper so posted dialogs and toasts exist
 * before assertions. Storage is mounted before every test, and permissions are granted partway
 * through, so the order of the steps inside the test matters.
 */
package ru.quavetia.pregnancy.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.listtohospital.LthDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ToolsBackupTest {

    /**
     * Shared by run() and the assertions, so intents, permissions and toasts all go through one
     * application object.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * mode 0 is a backup and mode 1 a restore, as the test's cases show; class_backup must be put
     * as a short, because an int extra would be read back under a different type.
     */
    private BackupToSD run(int mode, int cls) {
        Intent i = new Intent(app, BackupToSD.class).putExtra("mode_backup", mode)
                .putExtra("class_backup", (short) cls);
        BackupToSD b = Robolectric.buildActivity(BackupToSD.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    /**
     * The location the test expects BackupToSD to write to and read from.
     */
    private static File backupFile(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "PregCal"), name);
    }

    @Test
    public void copiesTheDatabaseOutAndBackWithPermission() throws Exception {
        // without the storage permission: asked for, and a denial only tells so and closes
        BackupToSD denied = run(0, 2);
        assertFalse(backupFile("myLTHDB.db").exists());
        // The request code and the single denied result stand in for the system's permission
        // reply; only the toast and the finishing state are checked.
        denied.onRequestPermissionsResult(103, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.no_write_general), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // a restore with no backup yet fails and says so
        run(1, 0);
        // As in BellySizeTest.runBackup, the negative button is the confirming answer of the
        // restore dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.failure_message), ShadowToast.getTextOfLatestToast());

        // backup class 2: a byte copy of the list database under PregCal/
        new LthDatabaseHelper(app).getWritableDatabase().close();
        File db = app.getDatabasePath(LthDatabaseHelper.DB_NAME);
        assertTrue(run(0, 2).isFinishing());
        // Equal byte arrays show a plain file copy with nothing rewritten.
        assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(backupFile("myLTHDB.db").toPath()));
    }
}
