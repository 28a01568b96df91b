package ru.quavetia.pregnancy.counter;

import android.content.DialogInterface;

/**
 * Cancel of the delete-last-row confirmation: only closes the dialog.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {

	final CounterActivity activity;

	CloseDialogListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
