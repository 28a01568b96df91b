/*
 * Binds ListItem rows into a RecyclerView through the HeaderFooterAdapter hooks. Each item's own
 * type picks the row layout and decides whether title, subtitle and icon are filled in. Types 8001
 * and 8002 get no data binding, and 8002 uses the footer layout.
 */
package ru.quavetia.pregnancy.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.adapter.HeaderFooterAdapter;
import ru.quavetia.pregnancy.adapter.ItemViewHolder;
import ru.quavetia.pregnancy.adapter.ListItem;

public final class ItemsAdapter extends HeaderFooterAdapter {

    private ArrayList items3;

    public ItemsAdapter(ArrayList items) {
        this.items3 = items;
        }


    @Override
    protected final RecyclerView.ViewHolder createHolder(View view, int type) {
        return new ItemViewHolder(view);
    }

    @Override
    protected final void bindItem(RecyclerView.ViewHolder holder, int position, int type) {

        ItemViewHolder wHolder = (ItemViewHolder)holder;

        // Rows of type 8001 and 8002 get no text or icon; only other types are cast to ListItem.
        if (type != 8001 && type != 8002) {
            ListItem item = (ListItem)getItem(position);
            String title  = item.getTitle();
            String subtitle = item.getSubtitle();

            int icon = item.getIcon();
            wHolder.titleView.setText(title);
            wHolder.subtitleView.setText(subtitle);

            if (wHolder.imageView != null) {
                // A non-positive icon clears the image, so a recycled holder does not keep the
                // previous row's icon.
                if (icon > 0) {
                    wHolder.imageView.setImageResource(icon);
                } else {
                    wHolder.imageView.setImageDrawable(null);
                    wHolder.imageView.setImageResource(android.R.color.transparent);
                }

            }
        }

    }

    @Override
    protected final int getItemType(int position) {
        // Reads the type stored on the item, so getItem must return a ListItem at every position
        // passed here.
        ListItem item = (ListItem)getItem(position);
        return item.getType();
    }

    @Override
    protected final int getItemLayout(int type) {
        // Any type other than 1, 2 or 8002, including 8001, falls back to the plain row layout.
        int layoutId = R.layout.row_item;

        switch (type) {
            case 1:
                layoutId = R.layout.row_item_header;
                break;
            case 2:
                layoutId = R.layout.row_item_header2;
                break;
            case 8002:
                layoutId = R.layout.footer;
                break;

        }
        return layoutId;

    }

}
