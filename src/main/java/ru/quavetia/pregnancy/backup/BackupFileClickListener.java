/*
 * Handles the confirm button of BackupToSD's import dialog. It restores the backup at name into
 * file using the activity's databaseType, toasts success or failure, and cancels the dialog. It
 * then returns RESULT_OK with importBD = true and finishes.
 */
package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

final class BackupFileClickListener
implements DialogInterface.OnClickListener {
    BackupFileClickListener(BackupToSD backupToSD, File file0, String string0) {
	owner = backupToSD;
	file = file0;
	name = string0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
         String resultText= owner.successMessage;
         // importDatabase also returns false when external storage isn't mounted or the copy
         // throws, and either case shows failureMessage.
         Boolean rImport= owner.importDatabase(file, name, owner.databaseType);
         if (rImport == false) resultText = owner.failureMessage;
        Context context = owner.getApplicationContext();
        Toast.makeText(context, resultText, Toast.LENGTH_LONG).show();
        dialogInterface.cancel();
        Intent intent= new Intent();
        intent.putExtra("importBD", true);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
         }
    final BackupToSD owner;
    final File file;
    final String name;
}
