/*
 * Feeds an adapter view with image resource ids taken from one group of a two-dimensional table
 * and reports taps to an ItemSelectionListener. groupIndex is one-based and picks the row of
 * groupItems. Each cell view is tied to a GalleryViewHolder. GalleryClickListener reads that
 * holder back from the image's tag to get the position. A selection listener has to be set before
 * any image is tapped.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.quavetia.pregnancy.R;

public final class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[][] groupItems;
    private int groupIndex = 0;
    public View.OnClickListener itemClickListener = new GalleryClickListener(this);
    LayoutInflater inflater;
    ItemSelectionListener selectionListener;
    int backgroundResId;

    public GalleryAdapter(Context context, int groupIndex, Integer[][] groupItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.groupItems = groupItems;
        this.groupIndex = groupIndex;
        // The first attribute of the Gallery1 styleable becomes the background of every image. It
        // is 0 when the theme leaves it unset.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Gallery1);
        backgroundResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    /**
     * getCount and getView read the index on each call, so only views built after the change show
     * the new group.
     */
    public final void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
    public final void setSelectionListener(ItemSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public final int getCount() {
        // groupIndex is one-based. A groupIndex of 1 counts the items in groupItems[0], and 0
        // would index out of range.
        return (groupItems[groupIndex-1]).length;
    }

    @Override
    public final Object getItem(int position) {
        // The position serves as both item and id, because items are only resource ids in a fixed
        // order.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder viewHolder;
        // A reused view keeps its holder in its tag, so only new views are inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_itm, null);
            viewHolder = new GalleryViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GalleryViewHolder) convertView.getTag();
        }

        viewHolder.position = position; // keep the correspondent index position

        viewHolder.imageView.setAdjustViewBounds(true);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.imageView.setImageResource((groupItems[groupIndex-1])[position]);
        // The image also carries the holder as its tag, because the shared click listener receives
        // only the image view.
        viewHolder.imageView.setTag(viewHolder);
        viewHolder.imageView.setOnClickListener(this.itemClickListener);
        viewHolder.imageView.setBackgroundResource(backgroundResId);
        return convertView;
    }
}
