package ru.quavetia.pregnancy.utils;

import android.view.View;

/**
 * Reads the position from the holder stored in the clicked image's tag.
 */
final class GalleryClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;

    GalleryClickListener(GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        /* this tag keeps the view holder */
        GalleryViewHolder viewHolder =
                (GalleryViewHolder) view.getTag();
        /* pass the stored index position on to the selection listener */
        int selPosition = viewHolder.position;
        // selectionListener must be set on the adapter before any click, or this throws.
        this.adapter.selectionListener.onItemSelected(selPosition);
    }
}
