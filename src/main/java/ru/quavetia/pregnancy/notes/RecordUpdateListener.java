/*
 * Lets the host activity learn which row position and record are about to be opened or edited.
 */
package ru.quavetia.pregnancy.notes;

public interface RecordUpdateListener {
    void onItemChanged(int position, NoteRecord record);
}
