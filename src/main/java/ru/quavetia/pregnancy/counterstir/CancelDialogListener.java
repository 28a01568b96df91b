/*
 * Dialog button handler that only cancels the dialog it is attached to, whichever button was
 * pressed.
 */
package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

/**
 * <p>Слушатель для закрытия диалога</p>
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	CancelDialogListener(CSActivity csActivity) {
		activity = csActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {
		// cancel() also runs any registered cancel listener, unlike dismiss().
		dialog.cancel();

	}

};
