/*
 * Forwards taps on a photo preview image to the holder's current listener as onPreviewClick.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class PhotoPreviewClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    PhotoPreviewClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onPreviewClick(view);
    }
}
