/*
 * Just before the list's first draw, works out the item area from the list and toolbar sizes and
 * gives the bottom panel that height. It then passes both sizes to the adapter and runs any load
 * held back until the list was ready.
 */
package ru.quavetia.pregnancy.notes;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class PreDrawSizer implements ViewTreeObserver.OnPreDrawListener {
    final NotesFragment f;
    PreDrawSizer(NotesFragment f) { this.f = f; }
    @Override
    public final boolean onPreDraw() {
        // Removed first so this runs once; returning true lets the frame draw.
        f.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Get height of the View
        f.itemMaxHeight = f.recyclerView.getHeight() - f.toolbarLayout.getHeight() - 14;
        // Get width of the View
        f.itemMaxWidth = f.recyclerView.getWidth() - 4;
        // With a list of 1080 by 1600 and a 120-pixel toolbar, the width is 1076 and the height is
        // 1600 - 120 - 14 = 1466.
        new StringBuilder("onPreDraw itemMaxWidth=").append(f.itemMaxWidth).append(" itemMaxHeight=").append(f.itemMaxHeight);
        LinearLayout.LayoutParams panelViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, f.itemMaxHeight);
        panelViewParams.setMargins(3, 0, 3, 0);
        f.bottomPanel.setLayoutParams(panelViewParams);
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(70, 70);
        lpButton.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Pass the new item size to the adapter
        if (NotesFragment.adapter != null) {
            NotesFragment.adapter.itemWidth = f.itemMaxWidth;
            NotesFragment.adapter.itemHeight = f.itemMaxHeight;
        }
        f.viewReady = true;
        // If a load is still held, it runs now with the measured sizes.
        if (f.pendingLoad) {
            f.loadList(f.filterType, f.filterText);
            f.pendingLoad = false;
        }
        return true;
    }
}
