package ru.quavetia.pregnancy.notes;

import android.view.View;
import android.widget.ImageButton;

/**
 * Expects the clicked view to be an ImageButton tagged with a ViewHolder, or the casts throw.
 */
final class ImageButtonClickListener implements View.OnClickListener {
    ImageButtonClickListener() {
    }

    @Override
    public final void onClick(View v) {
        /* this tag keeps the view holder */
        ViewHolder viewHolder =
                (ViewHolder) ((ImageButton) v).getTag();
        /* pass on the position stored in the view holder */
        FullInfoItem.playVideo(viewHolder.position);
    }
}
