/*
 * Opens the SQLite database myDB at version 1 and, when it is first created, builds the one table
 * weighttable with an autoincrement id and integer week, weight and date columns.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WeightDbHelper extends SQLiteOpenHelper {

	private static final int VERSION=1;
	private static final String DBNAME="myDB";

	public WeightDbHelper(Context context) {
		 super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table weighttable ("
		        + "id integer primary key autoincrement,"
		        + "week integer,"
		        + "weight integer,"
		        + "date integer"
		        + ");");
	}

	/**
	 * With VERSION fixed at 1, the framework does not call this.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
