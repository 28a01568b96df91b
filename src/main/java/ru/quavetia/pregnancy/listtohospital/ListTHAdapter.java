/*
 * Shows a raw ArrayList of ListItem rows. It keeps one selected index in step with inserts and
 * removes and toggles selection by position. Rows are bound with the listener set through
 * setListener.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import ru.quavetia.pregnancy.R;

public final class ListTHAdapter extends RecyclerView.Adapter{
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;
    /**
     * Static field, so all instances share the application context of the passed context.
     */
    private static Context context;
    private ArrayList items;
    private ItemActionListener listener;

    public ListTHAdapter(Context context, ArrayList items) {
        // Kept in a static field, so the last adapter built sets the context for all of them.
        ListTHAdapter.context = context.getApplicationContext();
        context.getResources();
        this.items = items;
    }

    public void removeItem(int position) {
        new StringBuilder("removeChild=").append(position);
        items.remove(position);
        if (selectedPosition == position) selectedPosition = -1;
        else if (selectedPosition > position) selectedPosition--;
        notifyItemRemoved(position);
        // Rebinds the rows from position onward so each holder captures its new index.
        notifyItemRangeChanged(position, items.size()-position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void insertItem(ListItem item, int pos) {
        items.add(pos, item);
        // Example: with 3 selected, inserting at 3 or at 1 gives 4, and inserting at 5 leaves 3.
        if (selectedPosition >= pos) selectedPosition++;
        notifyItemInserted(pos);
        notifyItemRangeChanged(pos, items.size()-pos);
    }

    public ListItem getItem(int pos) {
        return (ListItem) items.get(pos);
    }

    /**
     * Clears every selected flag, then toggles. A new non-negative pos becomes the only selection,
     * and the current pos deselects. Example: with 2 selected, setSelected(2) gives -1, and
     * setSelected(4) gives 4. A negative pos clears the selection without redrawing. An
     * out-of-range pos is caught and printed after the flags are already cleared.
     */
    public void setSelected(int pos) {
        new StringBuilder("setSelected ").append(pos);
        try {
            for(int i = 0; i < items.size(); i++) {
                ((ListItem) items.get(i)).selected = false;
            }
            if (pos >= 0) {
                if (selectedPosition != pos) {
                    ((ListItem) items.get(pos)).selected = true;
                    selectedPosition = pos;
                } else {
                    selectedPosition = -1;
                }
            } else {
                selectedPosition = -1;
            }
            if (pos >= 0) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        ListItem item = (ListItem) items.get(i);
        String title = item.getTitle();
        boolean checked = item.checked;
        boolean selected = item.selected;
        // Holders keep the listener passed here, so setListener must be called before rows bind.
        holder.bind(listener, i, item, title, checked, selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return ItemViewHolder.create(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.title_view_th, viewGroup, false));
    }

}
