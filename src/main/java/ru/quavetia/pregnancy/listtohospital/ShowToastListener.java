/*
 * Shows a short toast built from the given string resource id whenever the view is clicked.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.view.View;
import android.widget.Toast;

final class ShowToastListener implements View.OnClickListener {

    final ListTHActivity activity;

    ShowToastListener(ListTHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The application context is used, so the toast does not depend on the activity's window.
        Toast.makeText(activity.getApplicationContext(), 2131689542, Toast.LENGTH_SHORT).show();
    }
}
