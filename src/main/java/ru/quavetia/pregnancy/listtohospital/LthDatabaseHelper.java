package ru.quavetia.pregnancy.listtohospital;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.quavetia.pregnancy.R;

/**
 * <p>
 * Класс 'LthDatabaseHelper' производит создание файла базы данных с таблицей
 * для хранения пунктов списка
 * Таблица имеет следующую структуру:
 * метка id, текст itemtext, count, отметка itemcheck, позиция itempos
 * </p>
 */
public final class LthDatabaseHelper extends SQLiteOpenHelper {
	public static final Object[] EMPTY_ARRAY = new Object[0];

	public static final String TABLE_NAME = "lthtable";

	//Имя файла БД списка
	public static final String DB_NAME = "myLTHDB.db";

	public static final String ID_COLUMN = "id";
	public static final String TEXT_COLUMN = "itemtext";
	public static final String CHECK_COLUMN = "itemcheck";
	public static final String POS_COLUMN = "itempos";

	/**
	 * Kept because onCreate needs resources to read the default items.
	 */
	private final Context context;

    public LthDatabaseHelper(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising the version keeps the old table.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		//Создание таблицы списка
		StringBuilder sql = new StringBuilder();
		sql.append("create table ")
				.append(TABLE_NAME)
				.append(" (")
				.append(ID_COLUMN)
				.append(" integer primary key autoincrement,")
				.append(TEXT_COLUMN)
				.append(" text,")
				.append("count")
				.append(" integer,")
				.append(CHECK_COLUMN)
				.append(" integer,")
				.append(POS_COLUMN)
				.append(" integer);");
		// itempos holds the list order, and loadItems sorts by it.
		db.execSQL(sql.toString());

		//Заполнение списка - первыми пунктами
		ContentValues values = new ContentValues();
		// Default items get itempos 0, 1, 2 and so on, in resource order. itemcheck is left NULL
		// and loads as unchecked.
		int i = 0;

		String[] texts = context.getResources().getStringArray(R.array.default_lth_items);

		// One ContentValues is reused, and each put overwrites the previous text and position.
		for (String text : texts) {

			//Установить данные пункта и выполнить
			values.put(TEXT_COLUMN, text);
			values.put(POS_COLUMN, i);
			db.insert(TABLE_NAME, null, values);
				i++;

		}

	}
	@Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
