/*
 * Creates and opens the SQLite file that holds the blood pressure records, at schema version 1.
 * onCreate builds the single table from the column constants. The activity uses the same constants
 * for its queries, inserts and updates. DATABASE_NAME is also the file name looked for in the
 * external backup folder.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BloodPressDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "myBPDB.db";

    public static final String TABLE_DATA = "bloodpresstable";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_WEEK = "week";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_SYST = "syst";
    public static final String COLUMN_DIAST = "diast";
    public static final String COLUMN_PULSE = "pulse";
    public static final String COLUMN_RATE = "rate";
    public static final String COLUMN_DESCRIPTION = "descr";

    public static final Object[] EMPTY_ARRAY = new Object[0];

    public BloodPressDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // id is an autoincrement integer key, descr is text and every other column is declared
        // integer; with SQLite integer affinity, a rate such as 5.5 is kept as a real value, while
        // 5.0 is stored as 5.
        final Object[] fullCreateParams = {
                TABLE_DATA,
                COLUMN_ID,
                COLUMN_WEEK,
                COLUMN_DATE,
                COLUMN_SYST,
                COLUMN_DIAST,
                COLUMN_PULSE,
                COLUMN_RATE,
                COLUMN_DESCRIPTION };

        final String fullCreateSql = "create table %s (%s integer primary key autoincrement,%s integer,%s integer,%s integer,%s integer,%s integer,%s integer,%s text);";

        sqLiteDatabase.execSQL(String.format(fullCreateSql, fullCreateParams != null ? fullCreateParams : EMPTY_ARRAY));
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i2) {

    }
}
