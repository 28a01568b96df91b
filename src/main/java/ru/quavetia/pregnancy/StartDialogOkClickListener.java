/*
 * Accepts the policy from the start dialog by calling its acceptPolicy.
 */
package ru.quavetia.pregnancy;

import android.view.View;

final class StartDialogOkClickListener implements View.OnClickListener {
    final StartDialog dialog;

    StartDialogOkClickListener(StartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.acceptPolicy();
    }
}
