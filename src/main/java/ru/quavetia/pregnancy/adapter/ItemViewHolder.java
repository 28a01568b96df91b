/*
 * Holder for an item row that finds its title, subtitle and image views once in the constructor by
 * numeric resource id, so binding code can set them directly.
 */
package ru.quavetia.pregnancy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView subtitleView;
    public TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
        this.titleView = (TextView)view.findViewById(2131296760);
        this.subtitleView = (TextView)view.findViewById(2131296761);
        this.imageView = (ImageView)view.findViewById(2131296505);
    }
}
