/*
 * A second click handler with the same effect as the first: any click calls the activity's
 * openGraphics.
 */
package ru.quavetia.pregnancy.bellysize;

import android.view.View;

final class BellySizeSecondClickListener implements View.OnClickListener {
    final BellySizeActivity activity;

    BellySizeSecondClickListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openGraphics();
    }
}
