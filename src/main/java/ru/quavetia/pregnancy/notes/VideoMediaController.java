/*
 * Media controller for the video screen that closes the activity on back and shows itself as soon
 * as a player is attached.
 */
package ru.quavetia.pregnancy.notes;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

public final class VideoMediaController extends MediaController {

	final VideoActivity activity;

	public VideoMediaController(VideoActivity videoActivity, Context context) {
		super(context);
		activity = videoActivity;
	}

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
		   if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {		
		       ((Activity) activity.context).finish();
		   }
		// Every key event is consumed here, and none reaches the base controller.
		return true;
    }
  
    @Override
    public final void setMediaPlayer(MediaPlayerControl player) 
    {
        super.setMediaPlayer(player);
        show();
    }
}
