/*
 * Forwards taps on a video card's play button to the holder's current listener as
 * onPlayVideoClick.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class PlayVideoClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    PlayVideoClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onPlayVideoClick(view);
    }
}
