/*
 * Forwards every click on the view it is attached to into the held record screen's showDatePicker
 * call.
 */
package ru.quavetia.pregnancy.notes;

import android.view.View;

final class DateButtonClickListener implements View.OnClickListener {

    final AddRecord record;

    DateButtonClickListener(AddRecord record) {
        this.record=record;
    }

    @Override
    public final void onClick(View v) {
        this.record.showDatePicker();
    }
}
