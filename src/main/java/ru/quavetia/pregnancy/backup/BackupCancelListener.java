/*
 * Returns RESULT_OK with extra cancel = true and finishes BackupToSD when one of its dialogs is
 * cancelled, so the caller must read the extra, not the result code, to detect a cancel.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class BackupCancelListener
implements DialogInterface.OnCancelListener {
    BackupCancelListener(BackupToSD backupToSD) {
	owner = backupToSD;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Intent intent= new Intent();
        intent.putExtra("cancel", true);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

    final BackupToSD owner;
}
