/*
 * Forwards taps on the count button of a card whose first preview is a photo, as
 * onPhotosCountClick.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class PhotosCountClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    PhotosCountClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onPhotosCountClick(view);
    }
}
