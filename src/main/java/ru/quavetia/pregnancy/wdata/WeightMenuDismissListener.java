/*
 * Clears the list's row selection when a record's popup menu closes, by passing
 * RecyclerView.NO_POSITION to the adapter's toggleSelection.
 */
package ru.quavetia.pregnancy.wdata;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

final class WeightMenuDismissListener implements PopupMenu.OnDismissListener {

    final ControlWeightActivity activity;

    WeightMenuDismissListener(ControlWeightActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        activity.adapter.toggleSelection(RecyclerView.NO_POSITION);
    }
}
