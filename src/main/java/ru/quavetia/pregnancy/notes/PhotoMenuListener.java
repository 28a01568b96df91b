/*
 * Handles the photo and video items of the capture menu. On API 23 and later, each tap checks the
 * camera, then read storage, then write storage, and requests only the first missing permission.
 * Capture starts only when all three are granted. Older versions grant these permissions at
 * install, so capture starts directly.
 */
package ru.quavetia.pregnancy.notes;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener;

import ru.quavetia.pregnancy.R;

final class PhotoMenuListener implements OnMenuItemClickListener {
	
	final AddRecord record;
	

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean ret=false;		
 	    int permissionCheck=0;
 	    
		switch (item.getItemId()) {
		      
		      case R.id.photo_menu:
				    
		    	// The photo branch uses request code 104 for the camera and 106 for both storage
		    	// permissions.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {								    
	   	              permissionCheck = record.checkSelfPermission(
	                   Manifest.permission.CAMERA);
	   	              
	   	              // Only one permission is requested per tap, and no capture starts after a
	   	              // request. For example, with the camera granted and read storage missing,
	   	              // this tap only asks for read storage.
	   	              if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
   	            	      record.requestPermissions(
                              new String[]{Manifest.permission.CAMERA},
                              104);
	   	              } else {
		   	         	permissionCheck = record.checkSelfPermission(
                		Manifest.permission.READ_EXTERNAL_STORAGE);
		              
		          		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		          	 	      record.requestPermissions(
		                           new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
		                           106);		          	 	     
		          		} else if (record.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {
		          	  		record.requestPermissions(
		                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                       106);	                 
		          		 } else {	        		
		       	        	record.captureImage();
					   }
	   	              }
	   	            } else {
	            	      record.captureImage();
	            	}

					 ret=true;	
 				     break;
				     
		      
		      case R.id.video_menu:
		    				   					
				    	// Same chain as the photo branch, with code 105 for the camera and 107 for
				    	// both storage permissions, ending in captureVideo.
				    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				    		permissionCheck=record.checkSelfPermission(
				                Manifest.permission.CAMERA);

				            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				            	record.requestPermissions(
			                              new String[]{Manifest.permission.CAMERA},
			                              105);
				            } else {
				            	 permissionCheck = record.checkSelfPermission(
					                Manifest.permission.READ_EXTERNAL_STORAGE);
					              
					          		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					          	 	      record.requestPermissions(
					                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					                            107);		          	 	     
					          		} else if (record.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {
					          			record.requestPermissions(
					                                       new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                                        107);	                 
					          		 } else {	        		
					                     record.captureVideo();		                		               		    	   
						           }		  

				            }
				 	         } else {
				 	        	record.captureVideo();
				 	         }
				     
				     // Both handled items return true even when only a permission request was
				     // made, so the click counts as consumed; other items return false.
				     ret=true;	
				     break;
		     default:		     
			      break;
		    }
		return ret;
	}

	PhotoMenuListener(AddRecord addRecord) {
	    this.record = addRecord;
    }

}
