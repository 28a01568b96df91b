package ru.quavetia.pregnancy.counter;

import android.view.View;

/**
 * Attached to the last row loaded from the database, and opens the delete-last-row confirmation.
 */
final class ResetClickListener implements View.OnClickListener {

	final CounterActivity activity;

	ResetClickListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.showResetDialog();
	}
}
