/*
 * Scrolls the counter table toward its end, estimating each row's height from currentRow's time
 * cell; for example, 40 px with rowCount 5 scrolls to 240 px.
 */
package ru.quavetia.pregnancy.counter;

import android.widget.TextView;

final class ScrollRunnable implements Runnable {
	final CounterActivity activity;

	ScrollRunnable(CounterActivity a) {
		activity = a;
	}

	public final void run() {
		
		TextView tv2s = (TextView) activity.currentRow.getChildAt(1);
		
		if (tv2s != null) {
			activity.scrollView.scrollTo(0, (tv2s.getHeight() * (activity.rowCount + 1)));
		}
		
	}
	
}
