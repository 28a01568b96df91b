/*
 * Click handler that opens the belly-size graphs by calling the activity's openGraphics, whichever
 * view was clicked.
 */
package ru.quavetia.pregnancy.bellysize;

import android.view.View;

final class BellySizeFirstClickListener implements View.OnClickListener {
    final BellySizeActivity activity;

    BellySizeFirstClickListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openGraphics();
    }
}
