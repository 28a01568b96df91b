/*
 * Holds one row's title, checkbox and drag handle. create looks the three views up once. bind
 * rewires them every time the adapter reuses the row. Clicks, check changes, handle touches and
 * drag events all go to the listener from the latest bind.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.DragStateListener;

/**
 * Row holder. It also receives drag-state callbacks from ItemTouchHelperCallback through
 * DragStateListener.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                                              DragStateListener {
    private ListItem item;
    private ItemActionListener listener;
    private final View itemView;
    private final TextView textView;
    private final CheckBox checkBox;
    private final ImageView dragHandle;
    /**
     * The adapter position captured at the last bind; it goes stale after moves until the row is
     * bound again.
     */
    private int position;

    private ItemViewHolder(View itemView, TextView textView, CheckBox checkBox, ImageView dragHandle) {
        super(itemView);
        this.itemView = itemView;
        this.textView = textView;
        this.checkBox = checkBox;
        this.dragHandle = dragHandle;
    }

    /**
     * findViewById returns null for an id missing from the layout, and bind would then fail on
     * that view.
     */
    public static ItemViewHolder create(View itemView) {
        TextView textView = (TextView) itemView.findViewById(R.id.titleView);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        ImageView dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
        return new ItemViewHolder(itemView, textView, checkBox, dragHandle);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(ItemActionListener listener, int pos, ListItem item, CharSequence text, boolean checked, boolean selected) {
        this.listener = listener;
        position = pos;
        this.item = item;
        // The tag lets code that only receives the clicked view, such as clickItem, get back to
        // this holder.
        itemView.setTag(this);
        itemView.setOnClickListener(this);
        textView.setText(text);
        // A recycled row still holds the listener of its former item, so it is removed first.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, listener));
        // The background is set in both branches, so a recycled row never keeps its old highlight.
        if (selected) {
            itemView.setBackgroundColor(Color.CYAN);
        } else {
            itemView.setBackgroundColor(Color.WHITE);
        }
        // A new touch listener replaces the previous one, holding this holder and the current
        // listener.
        dragHandle.setOnTouchListener(new ItemTouchListener(this, listener, this));
    }

    @Override
    public void onClick(View view) {
        listener.clickItem(view);
    }

    public ListItem getItem() {
        return item;
    }

    @Override
    public void onDragStarted() {
        // Light gray marks the row while it is held.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onDragEnded() {
        // Always resets to white, even for a selected row, before telling the listener the drag is
        // over.
        itemView.setBackgroundColor(Color.WHITE);
        listener.onDragEnd();
    }

    @Override
    public void onRowMoved() {
        listener.onItemMoved();
    }
}
