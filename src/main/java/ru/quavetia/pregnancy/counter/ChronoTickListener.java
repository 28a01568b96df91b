/*
 * Updates the live duration of the current row on every chronometer tick and flags long start
 * intervals by color. It reads CounterActivity's shared fields: the chronometer base, rowCount and
 * rowStates to find the kind of the newest non-break row, and currentRow's fourth cell to write
 * into. It needs rowCount to be at least 1, which the header row built in onCreate ensures before
 * this listener is attached.
 */
package ru.quavetia.pregnancy.counter;

import android.graphics.Color;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.TextView;

final class ChronoTickListener implements Chronometer.OnChronometerTickListener {
	final CounterActivity activity;

	ChronoTickListener(CounterActivity a) {
		activity = a;
	}

	public final void onChronometerTick(Chronometer c) {

		int setclr = Color.BLACK;
		long lasttime = SystemClock.elapsedRealtime();
		long duration = lasttime - activity.chronometer.getBase();
		short stateVal = 0;

		stateVal = activity.rowStates[activity.rowCount-1];

		// a break row takes the state of the row before it
		if (stateVal == 2 && activity.rowCount > 1)
			stateVal = activity.rowStates[activity.rowCount-2];

		StringBuilder sb = new StringBuilder();
	      sb
	        .append("Tick2: count=")
	        .append(activity.rowCount).append(" stateVal=")
	        .append(stateVal);
	        
		
		if (stateVal == 1) {

			// Once a start row runs past 15 s, the chronometer and the status text swap between
			// red and black on each tick, always in opposite colors. For example, at 20 s with
			// blinkOn true the chronometer turns black and the status text and duration turn red,
			// and the next tick reverses them.
			if (duration > 15000L) {
				int chronoclr;

				// blink between black and red on every tick
				if (activity.blinkOn) {
					activity.blinkOn = false;
					chronoclr = Color.BLACK;
					setclr = Color.RED;
				} else {
					activity.blinkOn = true;
					chronoclr = Color.RED;
					setclr = Color.BLACK;
				}
				activity.chronometer.setTextColor(chronoclr);
			}

			else {
				setclr = Color.BLACK;
			}
			activity.statusText.setTextColor(setclr);
		}

		// Stop rows, and start rows under 15 s, get their duration written in black; the
		// placeholder currentRow has no children, so nothing is written before the first data row.
		TextView tv4s = (TextView) activity.currentRow.getChildAt(3);

		if (tv4s != null) {

			tv4s.setTextColor(setclr);
			
			tv4s.setText(CounterActivity.formatElapsed(duration));

		}

	}
}
