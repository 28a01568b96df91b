/*
 * Finishes a clear started by ClearDataListener once the snackbar goes away. Event 1 is Snackbar's
 * DISMISS_EVENT_ACTION, so the UNDO action reloads the records and refreshes the adapter. Swipe,
 * timeout or any other event zeroes recordCount, deletes every bloodpresstable row, closes the
 * helper, and empties the records list.
 */
package ru.quavetia.pregnancy.bloodpress;

import com.google.android.material.snackbar.Snackbar;

final class ClearDataSnackbarCallback extends Snackbar.Callback {

  final ClearDataListener parent;

  ClearDataSnackbarCallback(ClearDataListener mainClearDataListener) {
    parent = mainClearDataListener;
  }

  @Override
  public final void onDismissed(Snackbar snackbar, int event) {
    switch (event) {
      default:
        parent.activity.recordCount = 0;
        int n = parent.activity.dbHelper.getWritableDatabase().delete("bloodpresstable", null, null);
        new StringBuilder("deleted rows count = ").append(n);
        parent.activity.dbHelper.close();
        parent.activity.records.clear();
        parent.activity.adapter.notifyDataSetChanged();
        return;
      case 1:
        parent.activity.loadRecords();
        parent.activity.adapter.notifyDataSetChanged();
        break;
    }
  }
}
