/*
 * Starts a new entry: each click opens the activity's editor with id -1, an empty title, false and
 * zero arguments.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.view.View;

final class AddItemListener implements View.OnClickListener {

    final ListTHActivity activity;

    AddItemListener(ListTHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openEditor(-1L, "", false, (short) 0, 0);
    }
}
