/*
 * Cancel button of BackupToSD's restore question: it cancels the dialog, returns RESULT_OK with
 * cancel = true and finishes the activity. Cancelling the dialog also triggers the shared
 * cancelListener, which sets the same result.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class CancelExitClickListener
implements DialogInterface.OnClickListener {
    CancelExitClickListener(BackupToSD backupToSD) {
	owner = backupToSD;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        dialogInterface.cancel();
        Intent intent= new Intent();
        intent.putExtra("cancel", true);
        owner.setResult(Activity.RESULT_OK, intent);
		owner.finish();
    }

    final BackupToSD owner;
}
