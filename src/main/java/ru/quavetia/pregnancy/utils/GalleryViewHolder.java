/*
 * Caches the image view of one gallery cell and the position it shows; GalleryAdapter refreshes
 * the position on each bind.
 */
package ru.quavetia.pregnancy.utils;

import android.view.View;
import android.widget.ImageView;

import ru.quavetia.pregnancy.R;

public final class GalleryViewHolder {
    final GalleryAdapter adapter;
    int position;
    ImageView imageView;

    GalleryViewHolder(GalleryAdapter adapter, View v) {
        this.adapter = adapter;
        imageView = (ImageView) v.findViewById(R.id.imageView);
    }
}
