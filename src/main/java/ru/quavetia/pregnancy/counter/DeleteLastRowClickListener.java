package ru.quavetia.pregnancy.counter;

import android.view.View;

/**
 * The "x" button of the last row (start, stop or break), loaded or added: opens the delete-last-row confirmation.
 */
final class DeleteLastRowClickListener implements View.OnClickListener {

	final CounterActivity activity;

	DeleteLastRowClickListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.showDeleteLastRowDialog();
	}
}
