/*
 * Shared helpers for the notes tests. They open the notes page inside ViewMainActivity, reach
 * cards in its RecyclerView, build and answer the activities the app starts, click popup menu
 * items, and write and read the notes table directly. host is the one piece of shared state:
 * openNotesPage, or a test itself, sets it, and the other helpers read it. AsyncTask work is run
 * inline, and settle() drains the main looper several times, so chained work has finished before
 * assertions.
 */
package ru.quavetia.pregnancy.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.NotesMainPage;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;

/** Drives the notes page the way a user does; background tasks run inline. */
abstract class NotesTestSupport {
    /**
     * The activity hosting the notes page; each test must set it before using fab, list, card or
     * titleAt.
     */
    ViewMainActivity host;

    @Before
    public void resetStatics() {
        // the list adapter is static and would carry notes over from the previous test
        NotesFragment.adapter = null;
        // Runs AsyncTask background work on the calling thread, so loads and saves finish within
        // the click or settle that triggered them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void settle() {
        // Repeated passes let work posted by other work run as well; the count is a fixed bound,
        // not a loop until the queue is empty.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    void openNotesPage() {
        host = NotesMainPage.open();
        settle();
    }

    View fab() {
        return host.findViewById(R.id.AddRecord);
    }

    RecyclerView list() {
        return host.findViewById(R.id.list_view);
    }

    View card(int position) {
        // Lays the list out at a fixed tall size so the requested position has a bound holder; a
        // position without one throws.
        settle();
        RecyclerView rv = list();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    String titleAt(int position) {
        return ((TextView) card(position).findViewById(R.id.noteTitle)).getText().toString();
    }

    /** The activity that the host last started for a result, built from the same intent. */
    <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // Peeks without removing the intent, so it stays queued for later lookups. A missing start
        // or one for another class fails with the intent actually found.
        Intent started = shadowOf(from).peekNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + started);
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
        settle();
        return c.get();
    }

    /** The next intent started for a result with this action (the list also holds permission requests). */
    static Intent nextStartedForResult(Activity from, String action) {
        Intent started;
        do {
            // Pops for-result starts until one has the wanted action. If the queue runs out first,
            // the null entry makes the dereference throw, failing the test.
            started = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!action.equals(started.getAction()));
        return started;
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void returnResult(Activity from, Activity finished) {
        MainSupport.answer(from, MainSupport.started(from, finished.getClass()), finished);
        settle();
    }

    /** Clicks the item of the popup menu on screen. */
    static void clickPopupItem(int itemId) {
        settle();
        // Takes the most recent popup window and searches its content view for the list that holds
        // the menu rows.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = findList(w.getContentView());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A row matches when the adapter's item id or the id of the MenuItem it holds equals
            // itemId.
            if (lv.getAdapter().getItemId(i) == itemId
                    || ((android.view.MenuItem) lv.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks the row through the ListView with a freshly made row view, which runs the
                // popup's item listener.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        // Fails when no row in the latest popup has this id.
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    static File photoFile(String name) throws Exception {
        // Creates the file in the app's external files directory, overwriting any file with that
        // name, with a real 40 by 30 PNG so image decoding succeeds.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A row written the way AddRecord.updateRecord writes it. */
    static long insertNote(String title, long date, String text, String media) {
        // Returns the new row's id, or -1 if SQLiteDatabase.insert fails.
        SQLiteDatabase db = new NotesDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mtitle", title);
        cv.put("mdate", date);
        cv.put("mtext", text);
        cv.put("mmedia", media);
        return db.insert("listntable", null, cv);
    }

    static String dbTitles() {
        SQLiteDatabase db = new NotesDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        // Rows come in _id order, and titles are joined with commas. For example, two inserted
        // notes give "Scan,Shopping", and an empty table gives "".
        try (Cursor c = db.query("listntable", new String[]{"mtitle"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
        }
        return sb.toString();
    }
}
