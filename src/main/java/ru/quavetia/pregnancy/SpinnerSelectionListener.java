/*
 * Turns a spinner position into babyCount = position + 2, so position 0 gives 2 and position 3
 * gives 5. It calls onIndexChanged only when the count differs from initialBabyCount.
 */
package ru.quavetia.pregnancy;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final CycleSettingsFragment fragment;

    SpinnerSelectionListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        fragment.multipleCountPosition = position;
        // The stored position is read again by VisibilitySpinnerListener when it switches back to
        // a count above one.
        fragment.babyCount = fragment.multipleCountPosition + 2;
        if (fragment.initialBabyCount != fragment.babyCount) {
            fragment.callback.onIndexChanged(fragment.babyCount);
        }
        // Updating the baseline keeps a repeat selection of the same item from calling back again.
        fragment.initialBabyCount = fragment.babyCount;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
