/*
 * Closes the start dialog without accepting the policy.
 */
package ru.quavetia.pregnancy;

import android.view.View;

final class StartDialogCloseClickListener implements View.OnClickListener {
    final StartDialog dialog;

    StartDialogCloseClickListener(StartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.finish();
    }
}
