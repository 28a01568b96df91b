package ru.quavetia.pregnancy.notes;

import android.view.View;

/**
 * Set on the play button when the first photo-or-video entry is a video.
 */
final class AudioClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    AudioClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onAudioClick(view);
    }
}
