/*
 * On a dialog button press, cancels the dialog, which also runs any cancel listener it has, then
 * finishes the TranslucentActivity.
 */
package ru.quavetia.pregnancy.calendar;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final TranslucentActivity activity;

    FinishClickListener(TranslucentActivity _a) {
        this.activity = _a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
