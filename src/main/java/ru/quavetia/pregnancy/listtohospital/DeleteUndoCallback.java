/*
 * Handles the end of a delete snackbar for one list item. The row has already left the adapter, so
 * the dismissal decides the outcome. Undo re-inserts the item at its old position. Any other
 * dismissal deletes its database row.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;

final class DeleteUndoCallback extends Snackbar.Callback {

    final ListTHActivity activity;
    final ListItem item;
    final int position;

    DeleteUndoCallback(ListTHActivity activity, ListItem item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    public void handleDismiss(int event) {
        SQLiteDatabase db;
        // event 1: dismissed by the undo action, so the item is put back
        if (event != 1) {
            // Covers timeout, swipe-away, replacement and programmatic dismissal. The row whose id
            // column equals the item's id is removed, then the helper is closed.
            db = activity.dbHelper.getWritableDatabase();
            int count = db.delete("lthtable", "id" + " = " + item.getId(), null);
            new StringBuilder("deleted rows count = ").append(count);
            activity.dbHelper.close();
        } else {
            // A fresh ListItem is built from the saved fields, so its selected flag starts false.
            activity.adapter.insertItem(new ListItem(item.getId(), item.getTitle(), item.checked), position);
        }
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        handleDismiss(event);
    }
}
