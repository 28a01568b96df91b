/*
 * Marks the record as edited by setting the static AddRecord.changed flag on any text change;
 * nothing in this class clears the flag.
 */
package ru.quavetia.pregnancy.notes;

import android.text.Editable;
import android.text.TextWatcher;

final class RecordTextWatcher implements TextWatcher {


	@Override
	public final void afterTextChanged(Editable arg0) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	final AddRecord record;
	
	RecordTextWatcher(AddRecord record) {
	    this.record = record;
    }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
			AddRecord.changed=true;			
	}
}
