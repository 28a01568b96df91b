package ru.quavetia.pregnancy;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CycleSettingsFragment fragment;

    SwitchCheckedListener(CycleSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The "include today" flag goes to the setup screen, which recounts the date page.
        fragment.incToday = isChecked;
        fragment.callback.onFlagChanged(isChecked);
    }
}
