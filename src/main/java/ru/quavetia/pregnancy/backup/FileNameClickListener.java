/*
 * When a dialog button is pressed, reads the text typed into nameField and passes it to
 * BackupCSVtoSD.startWithPermission, with the button index unchanged as the first argument.
 */
package ru.quavetia.pregnancy.backup;

import android.content.DialogInterface;
import android.widget.EditText;

final class FileNameClickListener
implements DialogInterface.OnClickListener {
    FileNameClickListener(BackupCSVtoSD backupCSVtoSD, EditText editText0) {
	owner = backupCSVtoSD;
	nameField = editText0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
	String name= nameField.getText().toString();
	owner.startWithPermission(index, name);
    }

    final BackupCSVtoSD owner;
    final EditText nameField;
}
