/*
 * Handles the values popup menu: delete removes the values fragment and consumes the click, and
 * any other item returns false.
 */
package ru.quavetia.pregnancy.notes;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener;

import ru.quavetia.pregnancy.R;

final class RecordMenuListener implements OnMenuItemClickListener {
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean ret=false;
 		switch (item.getItemId()) {
		   
 			   case R.id.delete_menu:
				  AddRecord.removeValuesFragment();
			      ret=true;
			      break;			 
			   default:
			      ret=false;
			      break;
	    }
		return ret;
	}
}
