/*
 * Ends the BackupCSVtoSD activity when a dialog is cancelled. It returns RESULT_OK carrying cancel
 * = true, so callers must read the extra, not the result code, to detect the cancel.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class CancelResultCancelListener
implements DialogInterface.OnCancelListener {
    CancelResultCancelListener(BackupCSVtoSD backupCSVtoSD) {
	owner = backupCSVtoSD;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
	Intent intent= new Intent();
	intent.putExtra("cancel", true);
	owner.setResult(Activity.RESULT_OK, intent);
	owner.finish();
    }

    final BackupCSVtoSD owner;
}
