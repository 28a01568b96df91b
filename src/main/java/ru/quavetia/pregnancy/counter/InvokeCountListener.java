package ru.quavetia.pregnancy.counter;

import android.view.View;

/**
 * The "x" button of the last start or stop row. It opens the delete-last-row confirmation.
 */
final class InvokeCountListener implements View.OnClickListener {

	final CounterActivity activity;

	InvokeCountListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.showResetDialog();
	}
}
