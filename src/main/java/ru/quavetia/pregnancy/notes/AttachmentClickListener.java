/*
 * Handles taps on the record screen's attachment buttons. Each tap first hides the soft keyboard,
 * then finds which of the four AddRecord.mediaButtons was tapped by comparing references, and
 * dispatches on that index. Indexes 0 and 1 open popup menus, 2 starts the media picker after a
 * storage permission check, and 3 launches a sound recorder.
 */
package ru.quavetia.pregnancy.notes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class AttachmentClickListener implements View.OnClickListener {
	final AddRecord record;
	@Override
	public final void onClick(View v) {
		ImageButton buttonClicked = (ImageButton) v;
		
		InputMethodManager imm = (InputMethodManager)
				record.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(record.titleField.getWindowToken(), 0);
			  
			  // Stays 0 when the view matches none of the buttons, so an unmatched view falls
			  // through to the photo menu. The loop reads indexes 0 to 3, so mediaButtons must
			  // hold at least four entries.
			  int selected=0;
		     for (int i = 0; i < 4; i++) { 
		    	 if (AddRecord.mediaButtons[i]==buttonClicked) {
		    		 selected=i;
		    	 }
		     }
		     
		     switch (selected) {
		      case 0: AddRecord.showPhotoMenu(record, v);
		              break;
		      
		      case 1: AddRecord.showVideoMenu(record, v);
		              break;
		    
		      // Галерея
		     case 2: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			    // Runtime permissions exist only from API 23; older versions grant the permission
			    // at install, so the picker starts directly. When the permission is missing, only
			    // the request with code 108 is made and the picker does not start on this tap.
			    int permissionCheck = record.checkSelfPermission(
			                Manifest.permission.READ_EXTERNAL_STORAGE);

			        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			        	record.requestPermissions(
			                      new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
			                      108);
			        } else {
			        	record.startMediaPicker(AddRecord.PICK_AUDIO_REQUEST);
			        }
			    } else {
			    	record.startMediaPicker(AddRecord.PICK_AUDIO_REQUEST);
			    }
		    	 break;
		     
		     // Запись голоса
	    	 case 3: if (CalendarMediaUtils.isIntentAvailable(record, MediaStore.Audio.Media.RECORD_SOUND_ACTION))
	    	    {
	                	 // Starts only when some activity handles the action, otherwise the tap
	                	 // does nothing.
	                	 record.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION),AddRecord.GET_FILE);
 	    	    } 
	    	    
	    	 break;
	    	 default:
	    	 break;
			}
	}

	AttachmentClickListener(AddRecord attachRecord) {
	    this.record = attachRecord;
    }
}
