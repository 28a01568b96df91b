/*
 * Mirrors each edit of the fragment's text field into owner.text and passes the new string to the
 * activity's TextChangeListener.
 */
package ru.quavetia.pregnancy.notes;

import android.text.Editable;
import android.text.TextWatcher;

final class EditOnlyWatcher implements TextWatcher {
	final EditOnlyFragment owner;
	@Override
	public final void afterTextChanged(Editable s) {


	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	EditOnlyWatcher(EditOnlyFragment editOnlyFragment) {
	    owner=editOnlyFragment;
    }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.text=s.toString();
		// Relies on callback having been set in onAttach. The full field text is sent, not only
		// the changed range.
		owner.callback.onTextEntered(owner.text);    

	}

}
