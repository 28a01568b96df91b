/*
 * Grid span lookup that gives each adapter position the span computed by its HeaderFooterAdapter's
 * getItemSpan.
 */
package ru.quavetia.pregnancy.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

final class SpanLookup extends GridLayoutManager.SpanSizeLookup {
    final HeaderFooterAdapter adapter;

    SpanLookup(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    public final int getSpanSize(int position) {
        return this.adapter.getItemSpan(position);
    }
}
