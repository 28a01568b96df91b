/*
 * Forwards taps on a video preview image as onPlayVideoClick, the same callback the play button
 * uses.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class VideoPreviewClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    VideoPreviewClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onPlayVideoClick(view);
    }
}
