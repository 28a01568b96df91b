/*
 * Periodic task that moves the current row's seek bar to the player's position and reposts itself
 * every second while the player plays. Once playback stops, the chain ends. It restores the play
 * icon and zeroes the bar unless the row was paused.
 */
package ru.quavetia.pregnancy.notes;

import ru.quavetia.pregnancy.R;

final class ProgressUpdater implements Runnable {

    final MediaListAdapter owner;

    ProgressUpdater(MediaListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MediaListAdapter.player.getCurrentPosition();
        owner.currentHolder.seekBar.setProgress(MediaListAdapter.player.getCurrentPosition());
        if (!MediaListAdapter.player.isPlaying()) {
            owner.currentHolder.infoButton.setImageResource(R.drawable.navigation_play_main);
            if (!owner.currentHolder.isPaused()) {
                owner.currentHolder.seekBar.setProgress(0);
            }
        } else {
            owner.handler.postDelayed(this, 1000);
        }
    }
}
