package ru.quavetia.pregnancy.counterstir;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import ru.quavetia.pregnancy.utils.IdTableRow;

/**
 * <p>Слушатель для подтверждения удаления выбранной строки подсчета шевелений</p>
 */
final class DeleteItemClickListener implements DialogInterface.OnClickListener {

	/** Ссылка на вызывающее активити */
	final CSActivity activity;

	DeleteItemClickListener(CSActivity csa) {
		activity = csa;
	}

	/**
	 * Removes activity.selectedRow from stirtable and from the table. Then makes the last
	 * remaining row the current one and reloads its date, base time and stir count.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int btn_id) {

		//Получение выбранной строки
		IdTableRow delRow = activity.selectedRow;
		//-------------------------------------------------
		//Удаление выбранной строки из таблицы, при этом
		//не удаляется первая строка таблицы
		int c = activity.tableLayout.getChildCount();

		String s = "c<1";
		new StringBuilder()
				.append("c=").append(c)
				.append(", countrec=").append(activity.rowCount);

		// With one child or none, nothing is deleted and the dialog just closes.
		if (c > 1) {
			long id = delRow.getRowId();

			//Удаление данных из базы данных
			SQLiteDatabase sqldb = CSActivity.database.getWritableDatabase();

			// The row id serves as the stirtable key here and as baseTime below. The helper is
			// closed right after the delete.
			int deleted_rows = sqldb.delete("stirtable", "id = " + id, null);
			new StringBuilder()
					.append("deleted rows count = ").append(deleted_rows);
			CSActivity.database.close();

			//Удаление из таблицы строки с выбранным шевелением
			activity.tableLayout.removeView(delRow);
			activity.rowCount--;

			// Deleting the current row drops its count. The count is reloaded below if another row
			// is left.
			if (delRow == activity.currentRow) {
				activity.stirCount = 0;
			}

			c = activity.tableLayout.getChildCount();
			// The index of the new last row is the child count minus one. For example, 4 children
			// make index 3 the current row.
			if (c > 1) {
				//Найти новую последнюю строку в таблице,
				//получить время последнего шевеления
				//и получить шевеления в выбранной строке
				c -= 1;
				activity.currentRow = (IdTableRow) activity.tableLayout.getChildAt(c);
				activity.baseTime = activity.currentRow.getRowId();

				TextView textview = (TextView) activity.currentRow.getChildAt(0);
				s = "не найден";
				if (textview != null) {
					activity.lastDate = textview.getText().toString();
					s = activity.lastDate;
				}
				textview = (TextView) activity.currentRow.getChildAt(3);
				if (textview != null) {
					// Integer.decode throws NumberFormatException if the cell text is not a
					// number.
					activity.stirCount = Integer.decode(textview.getText().toString());
				}

			} else {
				// Only one child is left, so the stir count restarts at 0.
				activity.stirCount = 0;

			}
			new StringBuilder()
					.append("s=").append(s);

		}
		dialog.cancel();
	}
};
