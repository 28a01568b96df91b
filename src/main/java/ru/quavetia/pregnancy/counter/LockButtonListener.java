package ru.quavetia.pregnancy.counter;

import android.graphics.Color;
import android.view.View;

/**
 * Break button. It adds a break row and then locks itself, as loadRows does for a stored break.
 */
final class LockButtonListener implements View.OnClickListener {

	final CounterActivity activity;

	LockButtonListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(View view) {
		activity.addBreakRow();
		activity.breakButton.setEnabled(false);
		activity.breakButton.setTextColor(Color.GRAY);
	}
}
