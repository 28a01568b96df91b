/*
 * Opens the notes SQLite database at schema version 2, creating on first use one table with an
 * autoincrement id and user id, title, integer date, text and media columns; a version upgrade
 * changes nothing.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NotesDbHelper extends SQLiteOpenHelper {

    /**
     * One shared zero-length Object array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[]{};

    public NotesDbHelper(Context context) {
        super(context, "listNDB.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table listntable (_id integer primary key autoincrement,"
                + "muserid integer,"
                + "mtitle text,"
                + "mdate integer,"
                + "mtext text,"
                + "mmedia text);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
