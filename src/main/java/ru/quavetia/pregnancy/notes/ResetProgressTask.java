/*
 * Zeroes the current row's seek bar after a drag on a row the player isn't on; skips when no row
 * is current.
 */
package ru.quavetia.pregnancy.notes;

final class ResetProgressTask implements Runnable {

    final MediaListAdapter owner;

    ResetProgressTask(MediaListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.currentHolder != null) {
            owner.currentHolder.seekBar.setProgress(0);
        }
    }
}
