/*
 * Receives the position of a tapped item, as GalleryAdapter reports it.
 */
package ru.quavetia.pregnancy.utils;

public interface ItemSelectionListener {
    void onItemSelected(int position);
}
