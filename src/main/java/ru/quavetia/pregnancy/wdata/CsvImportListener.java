/*
 * Runs the CSV import when the restore dialog is confirmed and reports the outcome in a toast. On
 * success it restarts the host activity without animation, so the activity reloads the imported
 * rows.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Импорт данных из CSV-файла и перезапуск активности при успешной загрузке.
 */
final class CsvImportListener implements DialogInterface.OnClickListener {
    final WeekWeightFragment owner;
    final String path;

    CsvImportListener(WeekWeightFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        CharSequence text = WeekWeightFragment.textErrorImport;
        // The result codes from importDataFromCsv are 1 for success and 2 when fewer than two rows
        // were loaded, which gets a short toast; any other code keeps the error text.
        short irc = owner.importDataFromCsv(path);
        if (irc == 1) {
            text = WeekWeightFragment.textImportOk;
        }
        int duration = Toast.LENGTH_LONG;
        if (irc == 2) {
            text = WeekWeightFragment.textNoData;
            duration = Toast.LENGTH_SHORT;
        }
        Toast.makeText(owner.getActivity().getApplicationContext(), text, duration).show();
        dialog.cancel();
        if (irc == 1) {
            // Перезагружаем данные в активити в тех случаях, когда загрузили файл успешно.
            Intent intent = owner.getActivity().getIntent();
            // Transitions are suppressed both before finish and before the restart, so the reload
            // looks like an in-place refresh.
            owner.getActivity().overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            owner.getActivity().finish();
            owner.getActivity().overridePendingTransition(0, 0);
            owner.startActivity(intent);
        }
    }
}
