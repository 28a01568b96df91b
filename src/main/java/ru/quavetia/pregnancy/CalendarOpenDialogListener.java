/*
 * Click handler on the add-event button that opens the event dialog activity through
 * CalendarFragment's static openDialog.
 */
package ru.quavetia.pregnancy;

import android.view.View;

final class CalendarOpenDialogListener implements View.OnClickListener {
    final CalendarFragment calendarFragment;

    CalendarOpenDialogListener(CalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    @Override
    public final void onClick(View view) {
        CalendarFragment.openDialog();
    }
}
