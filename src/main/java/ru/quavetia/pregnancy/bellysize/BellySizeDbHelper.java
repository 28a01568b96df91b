/*
 * Opens the myBSDB.db SQLite file at version 1 and, on first open, creates bellysizetable with an
 * autoincrement id and week, bs, hf and date columns; onUpgrade does nothing.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BellySizeDbHelper extends SQLiteOpenHelper
{
    public static final Object[] EMPTY_ARGS = new Object[0];

    public BellySizeDbHelper(Context context)
    {
        super(context, "myBSDB.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // bs and hf have integer affinity, yet SQLite keeps non-integral floats as REAL.
        sqlitedatabase.execSQL("create table bellysizetable (id integer primary key autoincrement,week integer,bs integer,hf integer,date integer);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
    }

}
