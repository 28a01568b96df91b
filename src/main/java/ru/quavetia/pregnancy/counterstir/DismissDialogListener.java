/*
 * Dialog button handler that cancels its dialog for any button id, leaving the activity unchanged.
 */
package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

/**
 * <p>Слушатель для закрытия диалога</p>
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	DismissDialogListener(CSActivity csa) {
		activity = csa;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {
		dialog.cancel();
	}

};
