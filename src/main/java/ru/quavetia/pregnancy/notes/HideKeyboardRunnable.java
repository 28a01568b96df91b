/*
 * Task that hides the soft keyboard using the window token of the record's title field, so it can
 * be posted to run later.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager)
			record.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(record.titleField.getWindowToken(), 0);
	}

	final AddRecord record;
	
    HideKeyboardRunnable(AddRecord record) {
	    this.record = record;
    }
}
