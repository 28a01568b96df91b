/*
 * Background task that fills the medium thumbnail cache for a note's media, then refreshes
 * FullInfoItem's static list adapter on the main thread.
 */
package ru.quavetia.pregnancy.notes;

import android.os.AsyncTask;

import ru.quavetia.pregnancy.AddFuncClass;

final class MediaPreloadTask extends AsyncTask<String, Void, Void> {

    final FullInfoItem item;

    MediaPreloadTask(FullInfoItem item) {
        this.item = item;
    }

    private Void preloadMedia(String... params) {
        try {
            if (!isCancelled()) {
                // params are the media spec, then width and height as integer strings; any
                // exception ends the preload quietly and onPostExecute still runs.
                FullInfoItem.cacheMedia(AddFuncClass.getMediumCache(), params[0], Integer.decode(params[1]), Integer.decode(params[2]));
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected final Void doInBackground(String... params) {
        return preloadMedia(params);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            FullInfoItem.mediaAdapter.notifyDataSetChanged();
        }
    }
}
