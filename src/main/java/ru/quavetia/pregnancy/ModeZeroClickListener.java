/*
 * When clicked, opens the fragment's number picker in mode 0, starting from its current
 * cycleLength value.
 */
package ru.quavetia.pregnancy;

import android.view.View;

final class ModeZeroClickListener implements View.OnClickListener {
    final CycleSettingsFragment fragment;

    ModeZeroClickListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showNumberPicker(0, fragment.cycleLength);
    }
}
