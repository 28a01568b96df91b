/*
 * Button handler that cancels its dialog, then ends the owning BackupCSVtoSD with RESULT_OK and
 * cancel = true, so the caller handles this button exactly like a cancel.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class CancelResultClickListener
implements DialogInterface.OnClickListener {
    CancelResultClickListener(BackupCSVtoSD backupCSVtoSD) {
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
