/*
 * Callbacks a note card raises when tapped; NoteViewHolder and its small listener classes call
 * them with the tapped view.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

public interface NoteActionListener {
    void onItemClick(View v);
    void onMenuClick(View v);
    void onMediaRowClick(View v, int index);
    void onPhotosCountClick(View v);
    void onVideosCountClick(View v);
    void onPreviewClick(View v);
    void onPlayVideoClick(View v);
}
