/*
 * Plain holder for the FrameLayout container that hosts one header or footer view.
 */
package ru.quavetia.pregnancy.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FullSpanHolder extends RecyclerView.ViewHolder {
    public FullSpanHolder(View itemView) {
        super(itemView);
    }
}
