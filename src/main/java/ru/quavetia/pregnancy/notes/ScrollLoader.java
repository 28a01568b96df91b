/*
 * Pages in more notes as the user scrolls down. When the last item is visible and the previous
 * task has finished, it starts a LoadRecordsTask at the current item count. Once that count
 * reaches the task's totalCount, it turns paging off instead.
 */
package ru.quavetia.pregnancy.notes;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

final class ScrollLoader extends RecyclerView.OnScrollListener {
    final NotesFragment f;
    ScrollLoader(NotesFragment f) { this.f = f; }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if ( f.canLoadMore) {
            if (f.loadTask != null) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = f.layoutManager.getChildCount();
                    int totalItemCount = f.layoutManager.getItemCount();
                    int pastVisiblesItems = f.layoutManager.findFirstVisibleItemPosition();
                    // For example, 5 items, 3 children shown and the first visible at 2 give 3 + 2
                    // >= 5, so the end has been reached.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Waiting for FINISHED stops scrolling from starting a page while another
                        // is pending or running.
                        if ( f.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                            int countAllRecord_ = f.loadTask.totalCount;
                            new StringBuilder("onScrolled: countAllRecord=").append(countAllRecord_);
                            if (countAllRecord_>totalItemCount) {
                                // Load the next page
                                f.loadTask =
                                        (LoadRecordsTask)
                                                new LoadRecordsTask(
                                                        f,
                                                        totalItemCount,
                                                        f.itemMaxHeight, f.itemMaxWidth, f.filterType, f.filterText
                                                ).execute();
                            } else {
                                // Stays off until loadList turns paging back on.
                                f.canLoadMore = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
