/*
 * Shows a list of data items between fixed header and footer views in a RecyclerView, with adapter
 * positions ordered as headers, then items, then footers. Subclasses supply the item layout,
 * holder creation, binding and optional item view types. Headers and footers use the reserved view
 * types 8001 and 8002 and are shown inside a plain FrameLayout holder. Each mutating method
 * updates its list and then sends the matching RecyclerView notification, shifted by the header
 * count. On first attach the adapter captures the layout manager and inflater, and for a grid it
 * installs SpanLookup so headers and footers fill the row.
 */
package ru.quavetia.pregnancy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Reserved view types for all headers and all footers; getItemViewType rejects a subclass item
     * type equal to either.
     */
    private static final int FIRST_HEADER_ITEM_TYPE = 8001;
    private static final int FIRST_FOOTER_ITEM_TYPE = 8002;
    private LayoutInflater inflater;
    /**
     * Captured in onAttachedToRecyclerView; until then getItemSpan gives headers and footers a
     * span of 1 and fillHolder adds no full-span params.
     */
    private RecyclerView.LayoutManager layoutManager;
    private List headers = new ArrayList();
    private List footers = new ArrayList();
    private List items = new ArrayList();
    /**
     * Handed to a GridLayoutManager on attach so that span sizes come from getItemSpan.
     */
    private GridLayoutManager.SpanSizeLookup spanLookup = new SpanLookup(this);

    public HeaderFooterAdapter() {
    }

    /**
     * All headers share one view type, so a holder can be rebound to a different header view; the
     * view is first detached from any earlier holder, because a View has only one parent and
     * addView would otherwise throw.
     */
    private void fillHolder(FullSpanHolder holder, View view) {
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; full span stretches the row across
            // every staggered column.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }

        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        ((ViewGroup)holder.itemView).removeAllViews();
        ((ViewGroup)holder.itemView).addView(view);
    }

    private int getItemSize() {
        return this.items.size();
    }

    private int getHeaderCount() {
        return this.headers.size();
    }

    private boolean isHeader(int position) {
        return position < this.headers.size();
    }

    private boolean isFooter(int position) {
        // With H headers and N items, positions from H+N on are footers; with no footers this is
        // always false.
        return this.footers.size() > 0 && position >= this.getHeaderCount() + this.getItemSize();
    }

    protected abstract RecyclerView.ViewHolder createHolder(View view, int viewType);


    /**
     * Takes an index into the item list, not an adapter position.
     */
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final void clear() {
        int size = this.items.size();
        this.items.clear();
        this.notifyItemRangeRemoved(this.getHeaderCount(), size);
    }

    public final void insertItem(int position, Object item) {
        this.items.add(position, item);
        this.notifyItemInserted(this.getHeaderCount() + position);
        // Items after the insert point shift by one, e.g. with 1 header and 5 items after
        // inserting at 2, positions 3 to 5 are marked changed.
        this.notifyItemRangeChanged(this.getHeaderCount() + position, this.items.size() - position);
    }

    public final void addHeader(View view) {
        if (!this.headers.contains(view)) {
            this.headers.add(view);
            // A new header goes last among the headers and pushes every item and footer down one
            // position.
            this.notifyItemInserted(this.headers.size() - 1);
        }

    }

    protected abstract void bindItem(RecyclerView.ViewHolder viewholder, int i, int j);


    public final void addItem(Object item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1 + this.getHeaderCount());
    }

    public final void addItems(List items) {
        int size = this.items.size();
        this.items.addAll(items);
        this.notifyItemRangeInserted(size + this.getHeaderCount(), items.size());
    }

    public final void removeItem(int position) {
        this.items.remove(position);
        this.notifyItemRemoved(this.getHeaderCount() + position);
        // E.g. with 1 header, removing index 1 of 4 items leaves 3, so positions 2 and 3 are
        // marked changed.
        this.notifyItemRangeChanged(this.getHeaderCount() + position, this.items.size() - position);
    }

    public final void addFooter(View view) {
        if (!this.footers.contains(view)) {
            this.footers.add(view);
            this.notifyItemInserted(this.headers.size() + this.getItemSize() + this.footers.size() - 1);
        }

    }

    /**
     * Headers and footers take the layout manager's full span count; an item takes the span its
     * SpanProvider reports, otherwise 1.
     */
    protected final int getItemSpan(int position) {
        int span = 1;
        if (!this.isHeader(position) && !this.isFooter(position)) {
            int itemIndex = position - this.headers.size();
            if (this.getItem(itemIndex) instanceof SpanProvider) {
                span = ((SpanProvider)this.getItem(itemIndex)).getSpan();
            }
        } else if (this.layoutManager instanceof GridLayoutManager) {
            span = ((GridLayoutManager)this.layoutManager).getSpanCount();
        } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            span = ((StaggeredGridLayoutManager)this.layoutManager).getSpanCount();
        }

        return span;
    }

    public final void removeFooter(View view) {
        if (this.footers.contains(view)) {
            // Notified before the removal because the position comes from indexOf on the list as
            // it still stands.
            this.notifyItemRemoved(this.headers.size() + this.getItemSize() + this.footers.indexOf(view));
            this.footers.remove(view);
        }

    }

    protected int getItemType(int position) {
        return 0;
    }

    @LayoutRes
    protected abstract int getItemLayout(int viewType);

    public int getItemCount() {
        return this.headers.size() + this.getItemSize() + this.footers.size();
    }

    public final int getItemViewType(int position) {
        int itemType = FIRST_HEADER_ITEM_TYPE;
        if (!this.isHeader(position)) {
            if (this.isFooter(position)) {
                itemType = FIRST_FOOTER_ITEM_TYPE;
            } else {
                itemType = this.getItemType(position - this.headers.size());
                // Items may not reuse the reserved types, since onCreateViewHolder would build a
                // header holder for them.
                if (itemType == FIRST_HEADER_ITEM_TYPE || itemType == FIRST_FOOTER_ITEM_TYPE) {
                    throw new IllegalArgumentException("Item type " + itemType + " cannot equal " + FIRST_HEADER_ITEM_TYPE + " or " + FIRST_FOOTER_ITEM_TYPE);
                }
            }
        }

        return itemType;
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the layout manager of the first RecyclerView this adapter is attached to is used.
        if (this.layoutManager == null) {
            this.layoutManager = recyclerView.getLayoutManager();
            // A grid gets the span lookup; a staggered grid gets gap strategy 2,
            // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS.
            if (this.layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager)this.layoutManager).setSpanSizeLookup(this.spanLookup);
            } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager)this.layoutManager).setGapStrategy(2);
            }
        }

        // onCreateViewHolder inflates item layouts with this, so item holders can be created only
        // after attach.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(recyclerView.getContext());
        }

    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view;
        if (this.isHeader(position)) {
            view = (View)this.headers.get(position);
            this.fillHolder((FullSpanHolder)holder, view);
        } else if (this.isFooter(position)) {
            // Footer index is the position minus the header and item counts, e.g. 2 headers, 3
            // items and position 6 give footer 1.
            view = (View)this.footers.get(position - this.getItemSize() - this.getHeaderCount());
            this.fillHolder((FullSpanHolder)holder, view);
        } else {
            // bindItem receives the item index and that item's type.
            this.bindItem(holder, position - this.headers.size(), this.getItemType(position - this.headers.size()));
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType != FIRST_HEADER_ITEM_TYPE && viewType != FIRST_FOOTER_ITEM_TYPE) {
            holder = this.createHolder(this.inflater.inflate(this.getItemLayout(viewType), parent, false), viewType);
        } else {
            // An empty full-width, wrap-height container; fillHolder puts the actual header or
            // footer view into it at bind time.
            FrameLayout view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            holder = new FullSpanHolder(view);
        }

        return holder;
    }
}
