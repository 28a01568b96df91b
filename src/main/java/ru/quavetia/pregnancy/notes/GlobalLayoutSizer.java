/*
 * After the first layout pass, copies the list's measured width and height into the fragment's
 * shared item size limits, replacing the display-based estimates set in onActivityCreated.
 */
package ru.quavetia.pregnancy.notes;

import android.view.ViewTreeObserver;

final class GlobalLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    final NotesFragment f;
    GlobalLayoutSizer(NotesFragment f) { this.f = f; }
    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this a one-shot capture rather than a run on every later
        // layout pass.
        f.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        f.itemMaxWidth = f.recyclerView.getMeasuredWidth();
        f.itemMaxHeight = f.recyclerView.getMeasuredHeight();
        new StringBuilder("onGlobalLayout itemMaxWidth=").append(f.itemMaxWidth).append(" itemMaxHeight=").append(f.itemMaxHeight);
    }
}
