/*
 * Caches a list row's child views and binding state for MediaListAdapter and for the listeners
 * that reach it through view tags. The constructor looks up every child id that any row layout
 * might have. findViewById returns null for ids absent from the inflated layout, which is why
 * getView checks infoButton and playButton before using them.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.quavetia.pregnancy.R;

public final class ViewHolder {

    final MediaListAdapter owner;
    ImageView thumb;
    ImageButton playButton;
    ImageButton infoButton, menuButton;
    SeekBar seekBar;
    TextView titleView;
    TextView artistView;
    TextView durationView;
    TextView typeLabel;
    TextView typeSubtitle;
    TextView typeExtra;
    /**
     * position and itemType tell getView whether a recycled row can be reused as is. path holds
     * the row's path, with its three-character prefix removed for types 0 to 3.
     */
    int position;
    int itemType;
    /**
     * Set by onPlayClick when playback on this row pauses and cleared when it starts; a new holder
     * starts unpaused.
     */
    boolean paused;
    String path;

   	ViewHolder(MediaListAdapter owner, View v) {
        this.owner = owner;
        thumb = (ImageView) v.findViewById(R.id.thumbImage);
        playButton = (ImageButton) v.findViewById(R.id.media_buttonPlay);
        infoButton = (ImageButton) v.findViewById(R.id.media_buttonInfo);
        menuButton = (ImageButton) v.findViewById(R.id.media_menuButton);
        seekBar = (SeekBar) v.findViewById(R.id.SeekBar);
        titleView = (TextView) v.findViewById(R.id.title);
        artistView = (TextView) v.findViewById(R.id.artist);
        durationView = (TextView) v.findViewById(R.id.duration);
        typeLabel = (TextView) v.findViewById(R.id.pickTypeLabel);
        typeSubtitle = (TextView) v.findViewById(R.id.pickTypeSubtitle);
        typeExtra = (TextView) v.findViewById(R.id.pickTypeExtra);
        paused = false;
    }

    public final boolean isPaused() {
        new StringBuilder("audioPause=").append(paused);
        return paused;
    }
}
