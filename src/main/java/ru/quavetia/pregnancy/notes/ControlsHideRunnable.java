/*
 * Delayed task that hides the video screen's action bar and clears barsShown, so the next tap
 * shows the bars again.
 */
package ru.quavetia.pregnancy.notes;

final class ControlsHideRunnable implements Runnable {
	@Override
	public final void run() {
		
		act.actionBar.hide();				
		act.barsShown=false;
		new StringBuilder("mHideGeneration: showAB=").append(act.barsShown);
		
		
	}

	ControlsHideRunnable(VideoActivity videoActivity) {
		act = videoActivity;
	}

	final VideoActivity act;
}
