/*
 * Forwards taps on a note card's menu button to the holder's current NoteActionListener, read at
 * click time.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final NoteViewHolder holder;

    MenuClickListener(NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.listener.onMenuClick(view);
    }
}
