/*
 * Wrapper over the weight database; open() must run before queryAll() or close(), since it builds
 * the helper and writable database both use.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class WeightDao {

	private SQLiteDatabase db;
	private WeightDbHelper helper;
	private Context context;
	private static final String[] COLUMNS = new String[] {
		"id,week,weight,date"	
	};

	public WeightDao(Context context){
		this.context=context;
	}

	public WeightDao open() {
		helper = new WeightDbHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		helper.close();
	}

	public Cursor queryAll(){
		// Returns every weighttable row, unfiltered and unordered.
		return db.query("weighttable", COLUMNS, null, null, null, null, null);
	}
	
}
