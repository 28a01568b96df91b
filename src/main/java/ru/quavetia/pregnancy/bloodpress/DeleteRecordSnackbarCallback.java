/*
 * Completes or reverts a single-record delete when its snackbar is dismissed. The database row is
 * not touched until the dismissal. Unless the dismissal came from the snackbar's action (event 1),
 * the row with the record's id is deleted from bloodpresstable and recordCount drops by one.
 */
package ru.quavetia.pregnancy.bloodpress;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.R;

final class DeleteRecordSnackbarCallback extends Snackbar.Callback {

  final BloodPressActivity activity;
  final BloodPressRecord item;
  final int position;

  DeleteRecordSnackbarCallback(BloodPressActivity activity,
      BloodPressRecord item, int position) {
    this.activity = activity;
    this.item = item;
    this.position = position;
  }

  @Override
  public final void onDismissed(Snackbar snackbar, int event) {
    if (event != 1) {
      int n = activity.dbHelper.getWritableDatabase().delete("bloodpresstable", "id = " + item.getId(), null);
      new StringBuilder("deleted rows count = ").append(n);
      activity.dbHelper.close();
      activity.recordCount--;
    } else {
      // Undo inserts a new record built from the same fields at the row's former position, so the
      // list order is kept.
      activity.adapter.insertItem(position,
          new BloodPressRecord(item.getId(), item.getWeek(), item.getDate(), item.getSyst(),
              item.getDiast(), item.getPulse(), item.getRate()));
    }
    // Runs on both paths: selection is cleared, and the add menu group comes back in place of
    // the context group.
    activity.adapter.setSelected(-1);
    activity.selectedPosition = -1;
    activity.selectedRecord = null;
    activity.optionsMenu.setGroupVisible(R.id.addMenuGrp, true);
    activity.optionsMenu.setGroupVisible(R.id.contextMenuGrp, false);
  }
}
