/*
 * Handles the spinner that switches between one baby and several. It shows or hides the fragment's
 * extra row, sets babyCount and calls onIndexChanged only when the count differs from
 * initialBabyCount.
 */
package ru.quavetia.pregnancy;

import android.view.View;
import android.widget.AdapterView;

final class VisibilitySpinnerListener implements AdapterView.OnItemSelectedListener {
    final CycleSettingsFragment fragment;

    VisibilitySpinnerListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Position 0 means one baby and hides the extra row; other positions use
        // multipleCountPosition + 2, so multipleCountPosition 0 gives 2.
        if (position > 0) {
            // The count reuses multipleCountPosition, which SpinnerSelectionListener records, so
            // switching back restores the earlier choice.
            fragment.extraRow.setVisibility(View.VISIBLE);
            fragment.babyCount = fragment.multipleCountPosition + 2;
        } else {
            fragment.babyCount = 1;
            fragment.extraRow.setVisibility(View.GONE);
        }
        // Going from position 2 to position 1 keeps the same count, so no callback is made.
        if (fragment.initialBabyCount != fragment.babyCount) {
            fragment.callback.onIndexChanged(fragment.babyCount);
        }
        // Updating the baseline keeps a repeat of the same selection from calling back twice.
        fragment.initialBabyCount = fragment.babyCount;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
