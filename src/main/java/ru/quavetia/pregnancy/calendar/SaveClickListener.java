package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * OnClickListener for the save button. Saves the event.
 */
final class SaveClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    SaveClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Adds no checks of its own; all validation and saving happen in saveEvent.
        activity.saveEvent();
    }
}
