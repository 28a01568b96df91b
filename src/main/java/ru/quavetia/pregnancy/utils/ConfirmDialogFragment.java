/*
 * Asks for confirmation in an alert dialog and calls onConfirm on the host activity when the
 * positive button is pressed. The fragment is retained across configuration changes. onDestroyView
 * clears the dialog's dismiss message, so the retained dialog is not dismissed when its view is
 * torn down.
 */
package ru.quavetia.pregnancy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ru.quavetia.pregnancy.R;

public final class ConfirmDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    ConfirmListener listener;
    final String dialogTag = "DialogClose";

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ConfirmListener fails here with a ClassCastException,
            // not later when a button is clicked.
            listener = (ConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventTabInfo");
        }
    }

    @Override
    public final void onCancel(DialogInterface diag) {
        super.onCancel(diag);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button does anything. The negative button and any other value just let
        // the dialog close.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                {
                    listener.onConfirm();
                    break;
                }
            case DialogInterface.BUTTON_NEGATIVE:
            default:
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.noteformclose)
                .setPositiveButton(R.string.savebtn,this)
                .setNegativeButton(R.string.cancel_btn, this)
                .create();
    }

    @Override
    public final void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dia) {
        super.onDismiss(dia);
    }
}
