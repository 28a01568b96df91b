package ru.quavetia.pregnancy.notes;

final class ControlsHideRunnable implements Runnable {
	@Override
	public final void run() {
		
		act.actionBar.hide();				
		// Resets the toggle so the next tap shows the bars instead of hiding them.
		act.started=false;
		new StringBuilder("mHideGeneration: showAB=").append(act.started);
		
		
	}

	ControlsHideRunnable(VideoActivity videoActivity) {
		act = videoActivity;
	}

	final VideoActivity act;
}
