/*
 * Loads a note card's preview bitmap off the UI thread and then shows it: doInBackground decodes
 * the first photo or video picked by bind into the holder's previewBitmap, and onPostExecute sets
 * the image and the matching click listener on the UI thread. The task reads media state and
 * writes previewBitmap on the holder it is given, which is the holder that created it.
 */
package ru.quavetia.pregnancy.notes;

import android.os.AsyncTask;
import android.util.Log;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class PreviewLoadTask extends AsyncTask<NoteViewHolder, Object, NoteViewHolder> {
    final NoteViewHolder holder;

    PreviewLoadTask(NoteViewHolder holder) {
        this.holder = holder;
    }

    private NoteViewHolder decodePreview(NoteViewHolder... params) {
        NoteViewHolder holder = params[0];
        try {
            if (holder.mediaCount > 0 && holder.mediaPaths != null && holder.mediaPaths[holder.firstMediaIndex] != null && holder.mediaPaths[holder.firstMediaIndex].length() > 0) {
                if (holder.firstMediaType == 0) { // photo
                    // Photos are scaled to thumbWidth by thumbHeight minus 30, so a 480-pixel
                    // thumbHeight decodes at 450.
                    holder.previewBitmap = CalendarMediaUtils.getScaledBitmap(this.holder.thumbCache, holder.mediaPaths[holder.firstMediaIndex], this.holder.thumbWidth, this.holder.thumbHeight - 30);
                }
                if (holder.firstMediaType == 1) { // video
                    holder.previewBitmap = CalendarMediaUtils.getVideoBitmap(this.holder.thumbCache, holder.mediaPaths[holder.firstMediaIndex]);
                }
            } else {
                holder.previewBitmap = null;
            }
        } catch (Exception e) {
            holder.previewBitmap = null;
            Log.w("PreviewLoadTask", "Failed to decode preview", e);
        }
        return holder;
    }

    @Override
    protected final NoteViewHolder doInBackground(NoteViewHolder... params) {
        return decodePreview(params);
    }

    @Override
    protected final void onPostExecute(NoteViewHolder target) {
        String mmedia = target.note.getMedia();
        new StringBuilder("getView(").append(target.position).append("): mmedia=").append(mmedia);
        // A note with no media keeps its image and listeners as they are.
        if (mmedia.length() == 0)
            return;
        if (target.previewBitmap != null)
            target.previewImage.setImageBitmap(target.previewBitmap);
        // Photo previews open through onPreviewClick, video previews through onPlayVideoClick.
        if (target.mediaCount > 0) {
            if (target.firstMediaType == 0) { // photo
                target.previewImage.setOnClickListener(holder.photoPreviewClickListener);
            }
            if (target.firstMediaType == 1) { // video
                target.previewImage.setOnClickListener(holder.videoPreviewClickListener);
            }
        }
    }
}
