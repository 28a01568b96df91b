package ru.quavetia.pregnancy.utils;

/**
 * Callbacks of a row being dragged: started, moved past another row, ended.
 */
public interface DragStateListener {
    void onDragStarted();
    void onDragEnded();
    void onRowMoved();
}
