/*
 * Handles a tap on an item of the backup dialog's list. The item's index becomes the action code
 * (0 export, 1 import) and the edited text becomes the file path, and both go to the fragment's
 * permission-gated dispatcher.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Выбор действия (экспорт или импорт) для пути, введённого в диалоге.
 */
final class PathPickListener implements DialogInterface.OnClickListener {
    final WeekWeightFragment owner;
    final EditText input;

    PathPickListener(WeekWeightFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        String fullPath;
        fullPath = input.getText().toString();
        owner.requestStoragePermissionAndRun(which, fullPath);
    }
}
