/*
 * Applies user drags on an audio row's seek bar to the shared player. Only changes made by the
 * user are handled, so setProgress calls from ProgressUpdater and onPlayClick don't turn into
 * seeks.
 */
package ru.quavetia.pregnancy.notes;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MediaListAdapter owner;

    SeekBarListener(MediaListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) { 
            boolean playing = false;
            // While playing, pause, seek to the dragged millisecond and start again.
            if (MediaListAdapter.player.isPlaying()) {
                MediaListAdapter.player.pause();
                new StringBuilder("seekChange1 gp=").append(progress);
                MediaListAdapter.player.seekTo(progress);
                MediaListAdapter.player.start();
                playing = true;
            } else if (owner.currentHolder != null && owner.currentHolder.isPaused()) {
                new StringBuilder("seekChange2 gp=").append(progress);
                MediaListAdapter.player.seekTo(progress);
                playing = true;
            }
            // Otherwise the dragged row becomes currentHolder, and ResetProgressTask snaps its bar
            // back to zero after 100 ms.
            if (!playing) {
                owner.currentHolder = (ViewHolder) seekBar.getTag();
                owner.handler.postDelayed(owner.resetRunnable, 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }
}
