/*
 * Stands in for Android's calendar provider (content://com.android.calendar, CalendarContract),
 * which Robolectric lacks. It is not listed in the app's AndroidManifest.xml (the app must not ship
 * a fake calendar provider): tests and the start command register it at run time with
 * Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar").
 *
 * The calendars, events and reminders tables live in an in-memory SQLite database. As on a device,
 * only a sync adapter (caller_is_syncadapter=true) may write calendars, a query needs READ_CALENDAR
 * and a write WRITE_CALENDAR (a sync adapter holds its own grant), an event needs an existing
 * calendar_id, dtstart and eventTimezone, and deleting an event deletes its reminders.
 */
package ru.quavetia.pregnancy.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProviderStub extends ContentProvider {
    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // code = table index * 2, plus 1 for a single row (".../#")
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.setForeignKeyConstraintsEnabled(true);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                + " visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1,"
                + " calendar_access_level INTEGER NOT NULL DEFAULT 0, ownerAccount TEXT, calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " calendar_id INTEGER NOT NULL REFERENCES calendars(_id) ON DELETE CASCADE,"
                + " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER NOT NULL, dtend INTEGER,"
                + " eventTimezone TEXT NOT NULL, allDay INTEGER NOT NULL DEFAULT 0,"
                + " hasAlarm INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE,"
                + " method INTEGER NOT NULL DEFAULT 0, minutes INTEGER NOT NULL DEFAULT -1)");
        return true;
    }

    /** Returns the match code; checks the permission and, for calendars, the sync-adapter rule. */
    private int check(Uri uri, boolean write) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        boolean syncAdapter = uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false);
        if (!syncAdapter) {
            String permission = write ? Manifest.permission.WRITE_CALENDAR : Manifest.permission.READ_CALENDAR;
            if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission denial: " + uri + " requires " + permission);
            }
            if (write && code / 2 == 0) {
                throw new UnsupportedOperationException("Only a sync adapter may write " + uri);
            }
        }
        return code;
    }

    /** The selection narrowed to the row id of a ".../#" uri. */
    private static String where(int code, String selection) {
        if (code % 2 == 0) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /** The selection's arguments, after the row id of a ".../#" uri. */
    private static String[] args(Uri uri, int code, String[] selectionArgs) {
        if (code % 2 == 0) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = check(uri, false);
        Cursor c = db.query(TABLES[code / 2], projection, where(code, selection), args(uri, code, selectionArgs),
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = check(uri, true);
        if (code % 2 == 1) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (code == 0) {
            row.put(CalendarContract.Calendars.ACCOUNT_NAME, uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME));
            row.put(CalendarContract.Calendars.ACCOUNT_TYPE, uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE));
        }
        long id;
        try {
            id = db.insertOrThrow(TABLES[code / 2], null, row);
        } catch (SQLiteConstraintException e) {
            // a missing or unknown calendar_id / event_id, or a missing dtstart or eventTimezone
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = check(uri, true);
        int n = db.update(TABLES[code / 2], values, where(code, selection), args(uri, code, selectionArgs));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = check(uri, true);
        int n = db.delete(TABLES[code / 2], where(code, selection), args(uri, code, selectionArgs));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            return null;
        }
        return (code % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + TABLES[code / 2];
    }
}
