/*
 * Immutable pairing of a NoteViewHolder with an integer index, both fixed at construction and
 * exposed through getters.
 */
package ru.quavetia.pregnancy.notes;

public final class IndexedItem {
    private NoteViewHolder item;
    private int index;

    public IndexedItem(NoteViewHolder item, int index) {
        this.item = item;
        this.index = index;
    }

    public final NoteViewHolder getItem() {
        return item;
    }

    public final int getIndex() {
        return index;
    }
}
