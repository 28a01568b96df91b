/*
 * Forwards taps on the count button of a card whose first preview is a video, as
 * onVideosCountClick.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class VideosCountClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    VideosCountClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onVideosCountClick(view);
    }
}
