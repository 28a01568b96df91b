/*
 * Drives drag-to-reorder for the list through ItemTouchHelper. A long press starts a drag. Each
 * move swaps the items in the adapter and tells the row. Selection and clearing mark the start and
 * end of the drag. Every ViewHolder handed in is cast to DragStateListener, so rows must implement
 * it or a ClassCastException follows.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.quavetia.pregnancy.utils.DragStateListener;

public final class ItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    private ListTHAdapter adapter;

    public ItemTouchHelperCallback(ListTHAdapter adapter) {
        // Vertical drags are allowed. Left and right swipe flags are set, but
        // isItemViewSwipeEnabled returns false, so swipes never start and onSwiped stays empty.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Swaps the two entries and notifies the adapter. Returning true tells ItemTouchHelper the
        // move was applied.
        adapter.moveItem(fromPosition, toPosition);
        ((DragStateListener) viewHolder).onRowMoved();
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, which here can only be a drag, tints the row. Idle is passed
        // straight to super.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener itemViewHolder =
                    (DragStateListener) viewHolder;
            itemViewHolder.onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // API 11 and later restore full opacity. Older versions hide the row instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewHolder.itemView.setAlpha(1.0f);
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
        DragStateListener itemViewHolder =
                (DragStateListener) viewHolder;
        // Runs after super has reset the view, so the row's end-of-drag handling comes last.
        itemViewHolder.onDragEnded();
    }
}
