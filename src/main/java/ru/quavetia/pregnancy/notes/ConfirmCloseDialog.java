/*
 * Asks the user whether to discard changes: yes finishes the hosting activity, and no just lets
 * the dialog close. The fragment is retained across configuration changes so the dialog survives
 * rotation.
 */
package ru.quavetia.pregnancy.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ru.quavetia.pregnancy.R;

public final class ConfirmCloseDialog extends DialogFragment implements DialogInterface.OnClickListener {      

    final String tag = "DialogClose";

    @Override
    public final void onCancel(DialogInterface dialog) {
     super.onCancel(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            // onCreateDialog sets only a positive and a negative button, so the neutral case never
            // arrives. The negative case needs no code because an AlertDialog button dismisses the
            // dialog on its own.
            switch (which) {
                    case Dialog.BUTTON_NEUTRAL:
                            break;
                    case Dialog.BUTTON_NEGATIVE:
                            break;
                    case Dialog.BUTTON_POSITIVE:  
                            getActivity().finish();
                            break;
            }
    }

    // обработка переворота экрана
    @Override
    public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.discard_changes)
            .setPositiveButton(R.string.yes, this)
            .setNegativeButton(R.string.no, this)           
            .create();

    }


    // обработка поворота
    @Override
    public final void onDestroyView() {
            // Without this, a retained fragment's dialog would send its dismiss message when the
            // view is torn down on rotation and close itself. Clearing the message keeps the
            // dialog showing.
            if (getDialog() != null && getRetainInstance()) {
                    getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
    }
}
