package ru.quavetia.pregnancy.counter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the contraction counter: table countertable with one row per table row of
 * CounterActivity (count = display number, type 0 stop / 1 start / 2 break, time = wall-clock ms,
 * etime = elapsedRealtime ms or 0 for a break, duration = ms).
 */
final class CounterDbHelper extends SQLiteOpenHelper {

	CounterDbHelper(Context context) {
		super(context, "myCDB.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table countertable (id integer primary key autoincrement,"
				+ "count integer,type integer,time integer,etime integer,duration integer);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
