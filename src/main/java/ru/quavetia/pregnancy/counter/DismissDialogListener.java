package ru.quavetia.pregnancy.counter;

import android.content.DialogInterface;

/**
 * Cancel of the reset confirmation: only closes the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final CounterActivity activity;

	DismissDialogListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
