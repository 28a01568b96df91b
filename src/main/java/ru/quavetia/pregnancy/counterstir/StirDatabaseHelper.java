package ru.quavetia.pregnancy.counterstir;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Класс 'StirDatabaseHelper' производит создание файла базы данных с таблицей
 * для хранения времени записей шевелений и количеством шевелений
 * Таблица имеет следующую структуру:
 * метка id, дата date, время time, кол-во шевелений count
 * </p>
 */
public final class StirDatabaseHelper extends SQLiteOpenHelper {

    public static final Object EMPTY_ARRAY[] = new Object[0];

	public StirDatabaseHelper(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
		// table as it is.
		super(context, "myCSDB.db", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		//Создание таблицы шевелений
		StringBuilder sql = new StringBuilder();
		// date and time are stored as integers. Because id is AUTOINCREMENT, SQLite never reuses
		// the ids of deleted rows.
		sql.append("create table ")
				.append("stirtable")
				.append(" (")
				.append("id")
				.append(" integer primary key autoincrement,")
				.append("date")
				.append(" integer,")
				.append("time")
				.append(" integer,")
				.append("count")
				.append(" integer);");
		db.execSQL(sql.toString());
	}

	@Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
