/*
 * Handles the edit and remove choices in a weight record's popup menu. Edit opens the entry editor
 * with the captured id, weight, date, position and week. Remove takes the row out of the adapter
 * at once and shows a snackbar. The snackbar's undo action and UndoDeleteCallback then decide
 * whether the deletion is committed.
 */
package ru.quavetia.pregnancy.wdata;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class WeightMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * These values are captured for one row when the menu is built and are never reread, so they
     * reflect the record at that moment.
     */
    final ControlWeightActivity activity;
    final int position;
    final WeightRecord item;
    final long recordId;
    final float weight;
    final long date;
    final int week;

    WeightMenuItemClickListener(
            ControlWeightActivity activity,
            final int position,
            final WeightRecord item,
            long recordId,
            float weight,
            long date,
            int week
    ) {
        super();
        this.activity = activity;
        this.position = position;
        this.item = item;
        this.recordId = recordId;
        this.weight = weight;
        this.date = date;
        this.week = week;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unknown item ids set this to false, so the click is reported as not handled.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_edit_note:
                activity.openEditEntry(
                        recordId,
                        weight,
                        date,
                        (short)1,
                        position,
                        week
                );
                break;
            case R.id.menu_remove_note: {
                new StringBuilder("delItem: pos=").append(position);
                // The flag is cleared on the record itself so that it does not come back
                // highlighted if an undo reinserts it.
                this.item.selected = false;
                activity.adapter.removeItem(position);
                activity.adapter.toggleSelection(RecyclerView.NO_POSITION);
                // The record is deleted from the database only when the snackbar is dismissed without undo
                Snackbar.make(activity.coordinatorLayout, 2131689581, Snackbar.LENGTH_LONG)
                        .setAction(2131689541, activity.clickHandler)
                        .addCallback(new UndoDeleteCallback(activity, this.item, position))
                        .show();
                break;
            }
            default:
                result = false;
        }

        return result;
    }
}
