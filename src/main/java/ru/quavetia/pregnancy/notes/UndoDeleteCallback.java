/*
 * Finishes a deletion once its snackbar closes: if the action was tapped, the row is put back at
 * its old position; otherwise the note is deleted from the table by id.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;

final class UndoDeleteCallback extends Snackbar.Callback {
    final NotesFragment fragment;
    final int position;
    final long itemId;
    final NoteRecord item;
    UndoDeleteCallback(NotesFragment f, int position, long itemId, NoteRecord item) {
        this.fragment = f;
        this.position = position;
        this.itemId = itemId;
        this.item = item;
    }
    public final void handleDismiss(int event) {
        NotesFragment f = this.fragment;
        int pos = this.position;
        long mid = this.itemId;
        NoteRecord note_ = this.item;
        int deletedCountItems = 0;
        if (event!=Snackbar.Callback.DISMISS_EVENT_ACTION) {
            if (f.loadTask!=null) {
                // Keeps ScrollLoader's comparison of totalCount with the item count in step with
                // the removed row.
                f.loadTask.totalCount--;
            }
            final Context context = f.getActivity().getApplicationContext();
            // A separate helper is opened and closed here, leaving the shared dbHelper to
            // LoadRecordsTask.
            NotesDbHelper sqlHelperDeleteNote = new NotesDbHelper(context);
            SQLiteDatabase db = sqlHelperDeleteNote.getWritableDatabase();
            // The where clause is built from the id, giving _id = 42 for id 42.
            deletedCountItems = db.delete("listntable", "_id = " + Long.toString(mid), null);

            new StringBuilder("deleted rows count = ").append(deletedCountItems);
            sqlHelperDeleteNote.close();
        } else {

            // The row goes back to the slot it was removed from.
            NotesFragment.adapter.insertItem(pos, note_);
        }
    }
    /**
     * Every dismissal reaches handleDismiss, including a timeout, a swipe or a new snackbar
     * replacing this one; only the action event keeps the note.
     */
    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        handleDismiss(event);
    }
}
