/*
 * Dialog button handler that only cancels its own dialog; the stored activity is not used.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final BellySizeActivity activity;

    CancelDialogListener(BellySizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
