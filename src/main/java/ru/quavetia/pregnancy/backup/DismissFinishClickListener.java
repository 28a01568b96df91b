/*
 * Cancel button of BackupToSD's import confirmation: it cancels the dialog and finishes the
 * activity without setting a result itself.
 */
package ru.quavetia.pregnancy.backup;

import android.content.DialogInterface;

final class DismissFinishClickListener
implements DialogInterface.OnClickListener {
    DismissFinishClickListener(BackupToSD backupToSD) {
	owner = backupToSD;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
	dialogInterface.cancel();
	owner.finish();
    }

    final BackupToSD owner;
}
