package ru.quavetia.pregnancy.counter;

import android.view.View;

/**
 * The "x" button of a break row. It opens the same delete-last-row confirmation.
 */
final class InvokeCountAltListener implements View.OnClickListener {

	final CounterActivity activity;

	InvokeCountAltListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.showResetDialog();
	}
}
