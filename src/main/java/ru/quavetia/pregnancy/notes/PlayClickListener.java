/*
 * Forwards a click on an audio row's info button to onPlayClick. The view must be an ImageButton
 * tagged with its ViewHolder.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.ImageButton;

final class PlayClickListener implements View.OnClickListener {

    final MediaListAdapter owner;

    PlayClickListener(MediaListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ImageButton buttonCur = (ImageButton) v;
        owner.onPlayClick(buttonCur);
    }
}
