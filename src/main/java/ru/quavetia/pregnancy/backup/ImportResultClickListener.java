package ru.quavetia.pregnancy.backup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Runs importFromSd on the stored path and toasts the outcome. Code 1 returns importBD with
 * bmiCategory and startWeight. Code 2 returns cancel = false only. Any other code keeps the
 * successMessage text but returns cancel = true.
 */
final class ImportResultClickListener
implements DialogInterface.OnClickListener {
    ImportResultClickListener(BackupCSVtoSD backupCSVtoSD, String string0) {
	owner = backupCSVtoSD;
	path = string0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        int tDuration = Toast.LENGTH_LONG;
        String resultText= owner.successMessage;
        short rImport= owner.importFromSd(path);
        if (rImport == 1) {
            resultText = owner.restoreMessage;
            tDuration = Toast.LENGTH_SHORT;
        }
        // Codes 1 and 2 use a short toast; every other code keeps the long one.
        if (rImport == 2) {
            resultText = owner.resultMessage;
            tDuration = Toast.LENGTH_SHORT;
        }
        Context context = owner.getApplicationContext();
        Toast.makeText(context, resultText, tDuration).show();
        dialogInterface.dismiss();

        Intent intent= new Intent();
if (rImport == 1) {
    intent.putExtra("importBD", true);
    intent.putExtra("iBMI", owner.bmiCategory);
    intent.putExtra("weight0", owner.startWeight);
    intent.putExtra("cancel", false);
}
else if (rImport == 2) { intent.putExtra("cancel", false); }
else
{
    intent.putExtra("cancel", true);
}
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
        }
    final BackupCSVtoSD owner;
    final String path;
}
