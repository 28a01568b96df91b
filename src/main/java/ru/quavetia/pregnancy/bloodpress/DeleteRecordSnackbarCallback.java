package ru.quavetia.pregnancy.bloodpress;

import com.google.android.material.snackbar.u;

import ru.quavetia.pregnancy.R;

/**
 * Reinserting at position on event 1 assumes the row was already taken out of the adapter. The
 * database row stays until this callback runs.
 */
final class DeleteRecordSnackbarCallback extends u {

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
  public final void a(int event) {
    // Any event but 1 deletes the row by id for good; event 1 puts a copy back at its old
    // position.
    if (event != 1) {
      int n = activity.dbHelper.getWritableDatabase().delete("bloodpresstable", "id = " + item.getId(), null);
      new StringBuilder("deleted rows count = ").append(n);
      activity.dbHelper.close();
    } else {
      activity.adapter.insertItem(position,
          new BloodPressRecord(item.getId(), item.getDate(), item.getTime(), item.getFirstValue(),
              item.getSecondValue(), item.getThirdValue(), item.getRating()));
    }
    // Runs on both paths: selection is cleared, and the process menu group comes back in place of
    // undo.
    activity.adapter.setSelected(-1);
    activity.selectedPosition = -1;
    activity.selectedRecord = null;
    activity.optionsMenu.setGroupVisible(R.id.process, true);
    activity.optionsMenu.setGroupVisible(R.id.undo, false);
  }

  @Override
  public final void a(Object obj, int event) {
    a(event);
  }
}
