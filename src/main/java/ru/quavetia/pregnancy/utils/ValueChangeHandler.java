/*
 * Copies each value the user scrolls to into the dialog's currentValue, which the positive button
 * later reports.
 */
package ru.quavetia.pregnancy.utils;

import android.widget.NumberPicker;

final class ValueChangeHandler implements NumberPicker.OnValueChangeListener {
    final NumberPickerDialog dialog;

    ValueChangeHandler(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dialog.currentValue = newVal;
    }
}
