/*
 * Handles the delete item of a media item's popup menu, removing the item whose view id was
 * captured at construction.
 */
package ru.quavetia.pregnancy.notes;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener;

import ru.quavetia.pregnancy.R;

final class CategoryMenuListener implements OnMenuItemClickListener {
	
	final int menuMode;
	final int targetId;
	
	
	CategoryMenuListener(int mode, int viewId) {
		menuMode=mode;
		targetId=viewId;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean ret=false;
		
		switch (item.getItemId()) {
		   case R.id.delete_menu:
			  // Only modes 0 to 3 remove anything; any other mode still returns true for delete,
			  // consuming the click without removing an item.
			  if ((menuMode==0) || (menuMode==1) || (menuMode==2) || (menuMode==3)) {
                 AddRecord.removeMediaItem(targetId);
			  }
		      ret=true;
		      break;
		   default:		     
		      break;
	    }

		return ret;
	}
}
