package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

/**
 * <p>Слушатель для закрытия диалога</p>
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	DismissClickListener(CSActivity csa) {
		activity = csa;
	}

	/**
	 * Closes with cancel(), so a cancel listener set on the dialog also runs.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {
		dialog.cancel();
	}

};
