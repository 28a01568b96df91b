package ru.quavetia.pregnancy.counter;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TableRow;

import ru.quavetia.pregnancy.R;

/**
 * OK of the delete-last-row confirmation. It removes the last row from the table and from
 * countertable, moves the "x" button to the new last row and puts the start button, the status and
 * the chronometer back to the state of the last remaining start or stop row.
 */
final class DeleteLastRowListener implements DialogInterface.OnClickListener {

	final CounterActivity activity;

	DeleteLastRowListener(CounterActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		CounterActivity a = activity;

		// The header (display number 0) is never deleted.
		if (a.rowCount > 1) {
			int last = a.rowCount - 1;
			short removed = a.rowStates[last];

			SQLiteDatabase db = a.database.getWritableDatabase();
			db.delete("countertable", "count = ?", new String[] { Integer.toString(last) });
			// The base of the interval that runs again is the etime of the last remaining start or
			// stop row, as in loadRows.
			long base = 0;
			Cursor cursor = db.query("countertable", new String[] { "etime" }, "etime != 0",
					null, null, null, "count desc", "1");
			if (cursor.moveToFirst())
				base = cursor.getLong(0);
			cursor.close();
			a.database.close();

			a.table.removeViewAt(last);
			a.rowCount--;

			if (removed == 2) {
				// A break row did not touch the chronometer or currentRow.
				a.breakButton.setEnabled(true);
				a.breakButton.setTextColor(Color.CYAN);
			} else {
				int i = a.rowCount - 1;
				while (i > 0 && a.rowStates[i] == 2)
					i--;

				SharedPreferences.Editor editor = a.getPreferences(0).edit();
				a.chronometer.setTextColor(Color.BLACK);
				a.statusText.setTextColor(Color.BLACK);
				if (i > 0) {
					a.currentRow = (TableRow) a.table.getChildAt(i);
					if (a.rowStates[i] == 1) {
						a.startButton.setBackgroundResource(R.drawable.button_stop);
						a.startButton.setText(a.stopLabel);
						a.statusText.setText(a.startLabel);
					} else {
						a.startButton.setBackgroundResource(R.drawable.button_start);
						a.startButton.setText(a.startLabel);
						a.statusText.setText(a.resumeLabel);
					}
					a.chronometer.setBase(base);
					a.chronometer.start();
					editor.putLong(a.BASE_TIME_KEY, base);
				} else {
					// No start or stop row is left: the counter is back at its first state.
					a.currentRow = new TableRow(a);
					a.startButton.setBackgroundResource(R.drawable.button_start);
					a.startButton.setText(a.startLabel);
					a.statusText.setText("");
					a.chronometer.stop();
					a.chronometer.setBase(SystemClock.elapsedRealtime());
					editor.remove(a.BASE_TIME_KEY);
				}
				editor.commit();
			}

			// The "x" button moves to the new last data row.
			if (a.rowCount > 1) {
				TableRow row = (TableRow) a.table.getChildAt(a.rowCount - 1);
				Button b = new Button(a);
				b.setText("x");
				b.setMaxWidth(a.buttonMaxWidth);
				b.setOnClickListener(new ResetClickListener(a));
				if (row.getChildAt(4) != null) {
					row.removeViewAt(4);
					row.addView(b);
				}
				a.lastRow = row;
			} else {
				a.lastRow = new TableRow(a);
			}
		}
		dialog.cancel();
	}
}
