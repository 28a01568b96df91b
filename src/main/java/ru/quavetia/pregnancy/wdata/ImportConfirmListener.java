/*
 * Confirms the startup import offer by passing option 1 to exportDefaultCsv. After the storage
 * permission check, that opens the restore dialog for PregCal/prw_data.csv.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.DialogInterface;

/**
 * Подтверждение импорта данных из файла по умолчанию.
 */
final class ImportConfirmListener implements DialogInterface.OnClickListener {
    final WeekWeightFragment owner;

    ImportConfirmListener(WeekWeightFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        owner.exportDefaultCsv(1);
    }
}
