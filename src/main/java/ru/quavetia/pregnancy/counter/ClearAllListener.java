package ru.quavetia.pregnancy.counter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.TableRow;

import ru.quavetia.pregnancy.R;

/**
 * OK of the reset confirmation. It empties countertable and resets the table with resetTable.
 */
final class ClearAllListener implements DialogInterface.OnClickListener {

	final CounterActivity activity;

	ClearAllListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.database.getWritableDatabase().delete("countertable", null, null);
		activity.database.close();
		resetTable(activity);
		dialog.cancel();
	}

	/**
	 * Empties the table (the header stays, so rowCount is 1 again), stops the chronometer, forgets
	 * its saved base and unlocks the break button.
	 */
	static void resetTable(CounterActivity a) {
		a.table.removeViews(1, a.table.getChildCount() - 1);
		a.rowCount = 1;

		a.chronometer.stop();
		a.chronometer.setBase(SystemClock.elapsedRealtime());
		a.chronometer.setTextColor(Color.BLACK);
		a.getPreferences(Context.MODE_PRIVATE).edit().remove(a.BASE_TIME_KEY).commit();

		a.startButton.setBackgroundResource(R.drawable.button_start);
		a.startButton.setText(a.startLabel);
		a.statusText.setText("");
		a.statusText.setTextColor(Color.BLACK);
		a.breakButton.setEnabled(true);
		a.breakButton.setTextColor(Color.CYAN);

		// Empty placeholders, as in onCreate.
		a.currentRow = new TableRow(a);
		a.lastRow = new TableRow(a);
	}
}
