/*
 * Turns the date chosen in a date picker into epoch milliseconds at local midnight and passes it
 * to AddRecord.setDate.
 */
package ru.quavetia.pregnancy.notes;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

		final AddRecord record;

		DatePickerListener(AddRecord addRecord) {
	    this.record = addRecord;
    }

		@Override
		public final void onDateSet(DatePicker view, int year, int month,
				int day) {
		 	// DatePicker's month is zero-based, as Calendar's is, so it passes through unchanged.
		 	Calendar cal = new GregorianCalendar(year, month, day);
		 	
		 	record.setDate(cal.getTimeInMillis() , true);
		}

}
