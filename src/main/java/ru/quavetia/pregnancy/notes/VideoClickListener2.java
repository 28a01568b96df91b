/*
 * Toggles the video screen's action bar and media controller on each click, then flips barsShown.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class VideoClickListener2 implements View.OnClickListener {
    
	final VideoActivity act;

	VideoClickListener2(VideoActivity videoActivity) {
		act = videoActivity;
	}

	@Override
	public final void onClick(View v) {
		 
		 new StringBuilder("onClick: showAB=").append(act.barsShown);
		 
		 if (!act.barsShown) {			 
			 act.actionBar.show();			
			 // The controller hides itself after 2000 ms, but no hide task is posted here, so the
			 // action bar stays visible until the next click.
			 act.mediaController.show(2000);						
		 } else {

			 act.actionBar.hide();
			 act.mediaController.hide();	
		 }
		 
		 act.barsShown=!act.barsShown;	
	}
}
