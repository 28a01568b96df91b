/*
 * Copies the new value of a changed picker into BPAddDataActivity, telling the systolic, diastolic
 * and pulse pickers apart by view id; changes from any other view id are ignored.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.widget.NumberPicker;

import ru.quavetia.pregnancy.R;

final class NumberPickerListener implements NumberPicker.OnValueChangeListener{
    final BPAddDataActivity activity;

    NumberPickerListener(final BPAddDataActivity a) { activity = a; }

    @Override
    public final void onValueChange(final NumberPicker numberPicker, final int oldVal, final int newVal) {

        final int vId = numberPicker.getId();
        if(vId == R.id.systolic) {
            activity.systolic = newVal;
        }
        else if(vId == R.id.diastolic) {
            activity.diastolic = newVal;
        }
        else if(vId == R.id.pulse) {
            activity.pulse = newVal;
        }
    }

}
