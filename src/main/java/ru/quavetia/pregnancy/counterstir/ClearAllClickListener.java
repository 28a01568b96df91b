/*
 * Dialog button handler that empties the stir table: it clears rows and counters in CSActivity,
 * records a fresh stir, clears stored rows, then closes the dialog.
 */
package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

/**
 * <p>Слушатель для очистки всей таблицы подсчета шевелений</p>
 */
final class ClearAllClickListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	ClearAllClickListener(CSActivity csa) {
		activity = csa;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {

        activity.tableLayout.removeAllViews();
        activity.rowCount = 0;

        // Counters are zeroed first, so recordStir starts from an empty table and a zero count.
        activity.stirCount = 0;
        activity.recordStir();

        CSActivity.clearStirRows();
        dialog.cancel();
    }
};
