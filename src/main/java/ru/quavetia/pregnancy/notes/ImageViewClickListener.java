package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.ImageView;

/**
 * Same as the button listener, but the view must be an ImageView tagged with a ViewHolder.
 */
final class ImageViewClickListener implements View.OnClickListener {
    ImageViewClickListener() {
    }

    @Override
    public final void onClick(View v) {
        /* this tag keeps the view holder */
        ViewHolder viewHolder =
                (ViewHolder) ((ImageView) v).getTag();
        /* pass on the position stored in the view holder */
        FullInfoItem.playVideo(viewHolder.position);
    }
}
