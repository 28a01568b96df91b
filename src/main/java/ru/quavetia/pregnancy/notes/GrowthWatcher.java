/*
 * Forwards each edit of the growth field to the activity as the field's full text.
 */
package ru.quavetia.pregnancy.notes;

import android.text.Editable;
import android.text.TextWatcher;

final class GrowthWatcher implements TextWatcher { 
	final EditValuesFragment owner;

      @Override
	public final void afterTextChanged(Editable s) {
 
          
	 }

      @Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {	  
	 }

	GrowthWatcher(EditValuesFragment editValuesFragment) {
	    this.owner = editValuesFragment;
    }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
		 // Sent unparsed on every keystroke, including an empty string when the field is cleared
		 // and the initial value set at creation.
		 owner.listener.onGrowthChanged(s.toString());
	}

}
