/*
 * Watches the weight field of WeekWeightFragment: each edit marks the fragment dirty and shows the
 * difference from the static baseline fww0, rounded to three decimals and followed by the unit
 * text.
 */
package ru.quavetia.pregnancy.wdata;

import android.text.Editable;
import android.text.TextWatcher;

import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class WeightTextWatcher2 implements TextWatcher {

    final WeekWeightFragment fragment;

    WeightTextWatcher2(WeekWeightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fragment.dirty = true;
        String s = editable.toString();
        float w = CalendarMediaUtils.parseFloatOrDefault(s, 0) - WeekWeightFragment.fww0;
        // Rounds to three decimals: a difference of 2.34567 becomes round(2345.67) = 2346, then
        // 2.346.
        double roundOff = Math.round(w * 1e3) / 1e3;
        WeekWeightFragment.infoDiffweight.setText(String.valueOf(roundOff) + " " + WeekWeightFragment.textWeightUnit);
    }
}
