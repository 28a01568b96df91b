/*
 * Forwards taps on the counter's start button to addTimerRow, which appends the next start or stop
 * row.
 */
package ru.quavetia.pregnancy.counter;

import android.view.View;

final class AddEntryClickListener implements View.OnClickListener {

	final CounterActivity activity;

	AddEntryClickListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.addTimerRow();
	}
}
