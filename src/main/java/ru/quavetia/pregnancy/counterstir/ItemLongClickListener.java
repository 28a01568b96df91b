package ru.quavetia.pregnancy.counterstir;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.IdTableRow;

/**
 * <p>Слушатель, ожидающий длительное нажатие на строку таблицы и
 * показывающий диалог подтверждения удаления строки</p>
 */
final class ItemLongClickListener implements View.OnLongClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	ItemLongClickListener(CSActivity csa) {
		activity = csa;
	}
		
	/**
	 * Returns true on every path, so the long press counts as handled even when no dialog is
	 * shown.
	 */
	@Override
	public final boolean onLongClick(View view) {

		//Получение выбранной строки подсчета шевелений
		activity.selectedRow = (IdTableRow) view;

		// The row is kept on the activity, not passed to the dialog, because
		// DeleteItemClickListener reads activity.selectedRow when OK is pressed.
		if (activity.selectedRow != null) {
			//Получение ячейки с датой строки и текстом даты
			TextView rowCell = (TextView) activity.selectedRow.getChildAt(0);

			if (rowCell != null) {
				String rowDate = rowCell.getText().toString();
				String message = activity.resources.getString(R.string.csitem_delete_msg) + " " + rowDate;
				String title = activity.resources.getString(R.string.csitem_delete_title);

				//Создание диалога для выбора подтверждения удаления
				//строки подсчета шевелений или отмены диалога
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// OK goes in the negative button slot and starts the deletion. Cancel goes in the
				// neutral slot.
				builder.setTitle(title)
							.setMessage(message)	
							.setNegativeButton(android.R.string.ok, new DeleteItemClickListener(activity))
							.setNeutralButton(android.R.string.cancel, new CancelClickListener(activity));

				//Создание диалога по билдеру и вывод на экран
				builder.create();
				builder.show();

			}
		}
		return true;
	}

}
