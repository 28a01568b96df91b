/*
 * Maps the popup's photo and video items to media picker requests for images or videos.
 */
package ru.quavetia.pregnancy.notes;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener;

import ru.quavetia.pregnancy.R;

final class RecordTypeMenuListener implements OnMenuItemClickListener {
	final AddRecord record;

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean ret=false;

		 // There is no default case: any other item leaves ret false, so the click is reported as
		 // not handled.
		 switch (item.getItemId()) {
          
         case R.id.photo_menu:
        	 record.startMediaPicker(AddRecord.PICK_IMAGE_REQUEST); 
		     ret=true;
		     break;
         
         case R.id.video_menu:
        	 record.startMediaPicker(AddRecord.PICK_VIDEO_REQUEST);
		     ret=true;
		     break;
   }
    
		return ret;
		
	}

	RecordTypeMenuListener(AddRecord addRecord) {
	   this.record = addRecord;
    }
}
