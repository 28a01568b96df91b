/*
 * Opens a tapped gallery entry. The entry's type is read from the ViewHolder stored as the item
 * view's tag: type 1 is played through FullInfoItem.playVideo, type 0 opens NImagePageActivity at
 * that position, and any other type is ignored.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final FullInfoItem item;

	GalleryItemClickListener(FullInfoItem infoItem) {
	    item = infoItem;
    }
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    LinearLayout f =(LinearLayout) v;
		    // The item view must be a LinearLayout carrying a ViewHolder tag, or these casts
		    // throw.
		    final ViewHolder h=(ViewHolder) f.getTag();
		    int mType=h.itemType;
		    new StringBuilder("path type = ").append(mType);

		    if (mType==1) { 
		    	FullInfoItem.playVideo(position);	    	
		    }

		    if (mType==0) { 
		    	Intent intent = new Intent(item.getApplicationContext(), NImagePageActivity.class);
				intent.putExtra("theme_app",item.themeId);
		 		
				intent.putExtra("num_img", position);	
				intent.putExtra("mmedia", FullInfoItem.selectedMedia);
				item.startActivity(intent);
		    	
		    }
		    
	}
}
