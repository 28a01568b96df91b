/*
 * Same effect as CancelResultClickListener: it cancels the dialog and finishes BackupCSVtoSD with
 * RESULT_OK plus cancel = true, so the caller treats closing as a cancel.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class CloseResultClickListener
implements DialogInterface.OnClickListener {
    CloseResultClickListener(BackupCSVtoSD backupCSVtoSD) {
	owner = backupCSVtoSD;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
	dialogInterface.cancel();
	Intent intent= new Intent();
	intent.putExtra("cancel", true);
	owner.setResult(Activity.RESULT_OK, intent);
	owner.finish();
    }

    final BackupCSVtoSD owner;
}
