package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;

/**
 * <p>Слушатель для закрытия диалога удаления строки</p>
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	CancelClickListener(CSActivity csActivity) {
		activity = csActivity;
	}

	/**
	 * Only cancels the dialog. The selected row and the table stay as they were.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {
		dialog.cancel();
	}

};
