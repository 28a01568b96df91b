/*
 * Forwards dialog clicks to the BackupCSVtoSD it is built with; it keeps no state besides that
 * reference.
 */
package ru.quavetia.pregnancy.backup;

import android.content.DialogInterface;

/**
 * Any button index restarts through backupToDefaultPath(1).
 */
final class CsvRestoreClickListener
implements DialogInterface.OnClickListener {
    CsvRestoreClickListener(BackupCSVtoSD backupCSVtoSD) {
	owner = backupCSVtoSD;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
	// The button index is ignored, so one instance can serve any button.
	owner.backupToDefaultPath(1);
    }

    final BackupCSVtoSD owner;
}
