/*
 * Once the video is prepared, seeks to the saved position and resumes playback only if it was
 * playing, showing the controller for 2000 ms.
 */
package ru.quavetia.pregnancy.notes;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    
	final VideoActivity act;

	VideoPreparedListener(VideoActivity videoActivity) {
		act = videoActivity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
	                act.videoView.seekTo(act.resumePosition);
	                if (act.resumePlaying) {
	                	act.videoView.start();
	                	act.mediaController.show(2000);
	                }
	}
}
