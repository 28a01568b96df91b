package ru.quavetia.pregnancy.counter;

import android.content.DialogInterface;

/**
 * OK of the delete-last-row confirmation. It removes the last row from countertable and draws the
 * table again from what is left, as on a start: the "x" button, the start button, the status and
 * the chronometer follow the last remaining rows.
 */
final class DeleteLastRowListener implements DialogInterface.OnClickListener {

	final CounterActivity activity;

	DeleteLastRowListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		CounterActivity a = activity;

		// The header (display number 0) is never deleted.
		if (a.rowCount > 1) {
			a.database.getWritableDatabase().delete("countertable", "count = ?",
					new String[] { Integer.toString(a.rowCount - 1) });
			a.database.close();
			ClearAllListener.resetTable(a);
			a.loadRows();
		}
		dialog.cancel();
	}
}
