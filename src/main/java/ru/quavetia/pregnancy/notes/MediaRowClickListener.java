/*
 * Handles taps on a media row's button: reads the IndexedItem stored as the button's tag and
 * passes its entry index, with the view, to the holder's listener.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.ImageButton;

final class MediaRowClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    MediaRowClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int index = ((IndexedItem)((ImageButton)view).getTag()).getIndex();
        holder.listener.onMediaRowClick(view, index);
    }
}
