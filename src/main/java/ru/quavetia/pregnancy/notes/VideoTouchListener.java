/*
 * Toggles the video screen's bars each time a finger lifts, and auto-hides them after a show.
 */
package ru.quavetia.pregnancy.notes;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    
	final VideoActivity act;

	VideoTouchListener(VideoActivity videoActivity) {
		act = videoActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			new StringBuilder("onTouch: showAB=").append(act.barsShown);
			
			 if (!act.barsShown) {		 
				 act.actionBar.show();			 
				 act.mediaController.show(2000);		

				 // Posted at 2100 ms, just after the controller's 2000 ms timeout, so the action
				 // bar hides about 100 ms after the controller.
				 act.handler.postDelayed(act.hideTask, 2100L);
			 } else {			 

				 act.actionBar.hide();
				 act.mediaController.hide();	
				 // Cancelled so a pending hide cannot reset barsShown after the user has already
				 // hidden the bars.
				 act.handler.removeCallbacks(act.hideTask);
			 }
			 
			 act.barsShown=!act.barsShown;
        }
        // Every touch event is consumed, including those other than ACTION_UP.
        return true;
    }	
}
