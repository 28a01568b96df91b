/*
 * View click handler that finishes the EditEventActivity it was constructed with. It closes the
 * screen and has no save step of its own.
 */
package ru.quavetia.pregnancy.calendar;

import android.view.View;

/**
 * CloseClickListener. This just finishes the activity.
 */
final class CloseClickListener implements View.OnClickListener {
    final EditEventActivity activity;

    CloseClickListener(final EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
