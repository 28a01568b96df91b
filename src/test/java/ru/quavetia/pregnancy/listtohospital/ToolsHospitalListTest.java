/*
 * Runs one Robolectric test that drives the hospital-bag list screen from start to finish. It
 * starts ListTHActivity and lays out its RecyclerView so rows have view holders. It then adds,
 * edits, checks, drags, deletes and undoes items, comparing the visible rows with rows read
 * straight from the database in position order. Every change that reaches the database must be
 * followed by a start of BackupToSD, which assertBackupStarted takes from the shadow's queue of
 * started activities. Because all steps share one activity and that queue, they must run in the
 * order written. A second start at the end checks that the saved order and checks are reloaded.
 */
package ru.quavetia.pregnancy.listtohospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.utils.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class ToolsHospitalListTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private ListTHActivity start() {
        Intent i = new Intent(app, ListTHActivity.class).putExtra("theme_app", 1).putExtra("lang_app", 0);
        ListTHActivity a = Robolectric.buildActivity(ListTHActivity.class, i).setup().get();
        // Drains the main looper so work posted during setup has run before the caller reads the
        // list.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(ListTHActivity a) {
        RecyclerView rv = a.findViewById(R.id.listview);
        // Views in Robolectric are not laid out by a window, so the list is measured and laid out
        // by hand at a fixed, tall size. findViewHolderForAdapterPosition returns null for a
        // position that was not laid out. That is why callers call list() again after changes and
        // scroll before reaching the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private static View row(RecyclerView rv, int pos) {
        // Throws a NullPointerException if the row at pos has no bound holder.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String title(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.titleView)).getText().toString();
    }

    private String dbOrder() {
        // Reads every column of every row, sorted by the position column, so the string follows
        // the saved order rather than insertion order.
        Cursor c = new LthDatabaseHelper(app).getReadableDatabase().query(LthDatabaseHelper.TABLE_NAME,
                null, null, null, null, null, LthDatabaseHelper.POS_COLUMN);
        StringBuilder sb = new StringBuilder();
        // Each row becomes its text, then '+' if itemcheck is positive, then '|'. For example, a
        // checked "A" followed by an unchecked "B" gives "A+|B|".
        while (c.moveToNext())
            sb.append(c.getString(c.getColumnIndex("itemtext"))).append(c.getInt(c.getColumnIndex("itemcheck")) > 0 ? "+" : "").append('|');
        c.close();
        return sb.toString();
    }

    /** Runs the editor started for result, fills it and saves (or cancels), and hands the result back. */
    private void edit(ListTHActivity a, String text, boolean check, boolean save) {
        // Takes the editor request from the for-result queue and checks that it targets
        // LTHAddDataActivity.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LTHAddDataActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric also records a for-result start in the plain started-activity queue. Popping
        // it here keeps the next getNextStartedActivity, as in assertBackupStarted, from returning
        // the editor intent.
        shadowOf(a).getNextStartedActivity();
        LTHAddDataActivity e = Robolectric.buildActivity(LTHAddDataActivity.class, started.intent).setup().get();
        ((EditText) e.findViewById(R.id.lth_text)).setText(text);
        ((CheckBox) e.findViewById(R.id.lth_checkbox)).setChecked(check);
        e.findViewById(save ? R.id.save_button : R.id.cancel_button).performClick();
        assertTrue(e.isFinishing());
        // Delivers the editor's own result code and intent to the list activity's
        // onActivityResult, as the system would when the editor finishes.
        shadowOf(a).receiveResult(started.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle();
    }

    private static void assertBackupStarted(ListTHActivity a) {
        // Consumes the next started activity, so each call matches exactly one database change.
        // The extras are compared as fixed values.
        Intent b = shadowOf(a).getNextStartedActivity();
        assertEquals(BackupToSD.class.getName(), b.getComponent().getClassName());
        assertEquals(0, b.getIntExtra("mode_backup", -1));
        assertEquals(2, b.getShortExtra("class_backup", (short) -1));
    }

    @Test
    public void addEditCheckReorderDeleteUndo() {
        ListTHActivity a = start();
        RecyclerView rv = list(a);
        // A first start fills the list with 13 preset items, with listth_1 first.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.listth_1), title(rv, 0));

        // add through the button; a cancelled editor changes nothing
        a.findViewById(R.id.add_fab).performClick();
        // A cancelled editor must leave the count at 13 and start no backup, as the null check two
        // lines down confirms.
        edit(a, "Ignored", false, false);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.add_fab).performClick();
        edit(a, "Socks", true, true);
        assertEquals(14, rv.getAdapter().getItemCount());
        // The new item goes to the end of the saved order, with its check stored.
        assertTrue(dbOrder().endsWith("|Socks+|"));
        assertBackupStarted(a);

        // select the first item and edit it through the menu
        rv = list(a);
        // Clicking a row selects it; the edit and delete menu items then act on the selected row.
        row(rv, 0).performClick();
        idle();
        shadowOf(a).clickMenuItem(R.id.menu_edit);
        edit(a, "Passport and copies", false, true);
        rv = list(a);
        assertEquals("Passport and copies", title(rv, 0));
        assertTrue(dbOrder().startsWith("Passport and copies|"));
        assertBackupStarted(a);

        // check the second item on its row
        ((CheckBox) row(rv, 1).findViewById(R.id.checkBox)).performClick();
        assertTrue(dbOrder().contains("|" + app.getString(R.string.listth_2) + "+|"));
        assertBackupStarted(a);

        // drag the second item onto the first and let go: the order is saved
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback(a.adapter);
        RecyclerView.ViewHolder moved = rv.findViewHolderForAdapterPosition(1);
        drag.onMove(rv, moved, rv.findViewHolderForAdapterPosition(0));
        drag.clearView(rv, moved);
        // After the swap, the checked listth_2 comes first and the edited item second.
        assertTrue(dbOrder().startsWith(app.getString(R.string.listth_2) + "+|Passport and copies|"));
        assertBackupStarted(a);

        // delete the first item, then Undo
        rv = list(a);
        row(rv, 0).performClick();
        idle();
        shadowOf(a).clickMenuItem(R.id.menu_delete);
        idle();
        // The deleted row leaves the adapter at once, while the snackbar still offers Undo.
        assertEquals(13, rv.getAdapter().getItemCount());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Advances the clock so the Undo click's posted work and its toast have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(14, rv.getAdapter().getItemCount());

        // delete the last item and let the snackbar go: the row leaves the database
        rv = list(a);
        // Scrolls to the last adapter position and lays out again so that row gets a holder before
        // it is clicked.
        rv.scrollToPosition(13);
        rv = list(a);
        row(rv, 13).performClick();
        idle();
        shadowOf(a).clickMenuItem(R.id.menu_delete);
        // Ten seconds is long enough for the snackbar to go away unanswered; only then must the
        // row be gone from the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(dbOrder().contains("Socks"));

        // the saved order and checks come back on the next start
        ListTHActivity b = start();
        RecyclerView rv2 = list(b);
        assertEquals(13, rv2.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.listth_2), title(rv2, 0));
        assertTrue(((CheckBox) row(rv2, 0).findViewById(R.id.checkBox)).isChecked());

        // The help menu item starts HelpActivity with a type_help extra.
        shadowOf(b).clickMenuItem(R.id.menu_help);
        Intent help = shadowOf(b).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(2, help.getIntExtra("type_help", -1));
    }
}
