/*
 * Handles the per-note popup menu. Delete removes the row from the list at once and shows a
 * snackbar whose UndoDeleteCallback later either reinserts the row or deletes it from the
 * database. Edit reports the row to the host activity and opens AddRecord with the note's values.
 * Every value used comes from the fields captured when the menu was opened, not from the row as it
 * is when the item is tapped.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final NotesFragment fragment;
    final int position;
    final NoteRecord note;
    final long noteId;
    final String title;
    final long date;
    final String text;
    final String media;
    final float weight;
    final int growth;
    /**
     * The caller reads these values when the menu opens, so the extras sent on edit are that
     * snapshot of the note.
     */
    ItemMenuClickListener(NotesFragment fragment, int position, NoteRecord note, long noteId, String title, long date, String text, String media, float weight, int growth) {
        this.fragment = fragment;
        this.position = position;
        this.note = note;
        this.noteId = noteId;
        this.title = title;
        this.date = date;
        this.text = text;
        this.media = media;
        this.weight = weight;
        this.growth = growth;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.delete_note:
            NotesFragment f = this.fragment;
            int pos = this.position;
            NoteRecord note_ = this.note;
            long mid = this.noteId;
            // Only the adapter row is removed here; the database delete waits until the snackbar
            // is dismissed without its action being tapped.
            NotesFragment.adapter.removeItem(pos);
            Snackbar.make(f.rootContainer, R.string.deleted_message, Snackbar.LENGTH_LONG)
                    .setAction(R.string.deleted_info, f.infoClickListener)
                    .addCallback(new UndoDeleteCallback(f, pos, mid, note_))
                    .show();
            break;
        case R.id.edit_note:
            f = this.fragment;
            pos = this.position;
            note_ = this.note;
            mid = this.noteId;
            String mtitle = this.title;
            long mdate = this.date;
            String mtext = this.text;
            String mmedia = this.media;
            float mweight_ = this.weight;
            int mgrowth_ = this.growth;
            f.listener.onItemChanged(pos, note_);
            Intent fullIntent_ = new Intent(f.getActivity().getApplicationContext(), AddRecord.class);
            fullIntent_.putExtra("mode", 1);
            fullIntent_.putExtra("mid", mid);
            fullIntent_.putExtra("mtitle", mtitle);
            fullIntent_.putExtra("mdate", mdate);
            fullIntent_.putExtra("mtext", mtext);
            fullIntent_.putExtra("mmedia", mmedia);
            fullIntent_.putExtra("mweight", mweight_);
            fullIntent_.putExtra("mgrowth", mgrowth_);
            fullIntent_.putExtra("theme_app", f.themeId);
            // Request code 12 sets this result apart from the 10 that NotesFragment uses when it
            // opens a record's detail screen.
            f.getActivity().startActivityForResult(fullIntent_, 12);
            break;
        // Unknown menu ids return false, so the item is not reported as handled.
        default:
            return false;
        }
        return true;
    }
}
