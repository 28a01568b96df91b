/*
 * When clicked, opens the fragment's number picker in mode 1, starting from its current lutLength
 * value.
 */
package ru.quavetia.pregnancy;

import android.view.View;

final class ModeOneClickListener implements View.OnClickListener {
    final CycleSettingsFragment fragment;

    ModeOneClickListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showNumberPicker(1, fragment.lutLength);
    }
}
