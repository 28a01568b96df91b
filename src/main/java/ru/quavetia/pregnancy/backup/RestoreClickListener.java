/*
 * Yes button of BackupToSD's restore question: it calls startBackup(1), which checks read
 * permission and then shows the import confirmation dialog.
 */
package ru.quavetia.pregnancy.backup;

import android.content.DialogInterface;

final class RestoreClickListener
implements DialogInterface.OnClickListener {
    RestoreClickListener(BackupToSD backupToSD) {
	owner = backupToSD;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
	owner.startBackup(1);
    }

    final BackupToSD owner;
}
