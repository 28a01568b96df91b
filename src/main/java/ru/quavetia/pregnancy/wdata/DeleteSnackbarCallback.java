/*
 * Completes the delayed clear after the undo snackbar closes. Any dismissal other than the undo
 * action wipes weighttable and resets the screen state, while undo only reloads the list from the
 * untouched table.
 */
package ru.quavetia.pregnancy.wdata;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.AppPreferences;

final class DeleteSnackbarCallback extends Snackbar.Callback 
{
  final DeleteConfirmListener outer;

  DeleteSnackbarCallback(final DeleteConfirmListener listener) 
  {
    super();
    this.outer = listener;
  }

  public final void handleDismiss(int event) 
  {
    // 1: dismissed by the undo action
    if (event != 1)
    {
      outer.activity.itemCount = 0;
      ControlWeightActivity target = outer.activity;
      // A delete with a null where clause removes every row of weighttable, and the helper is
      // closed right after.
      SQLiteDatabase db = target.dbHelper.getWritableDatabase();
      // удаляем все записи
      int clearCount = db.delete("weighttable", null, null);
      System.out.println("deleted rows count = " + clearCount);
      target.dbHelper.close();
      // keyNotEmptyCw is saved as false to match the now-empty table.
      outer.activity.prefs.saveBoolean(AppPreferences.keyNotEmptyCw, Boolean.FALSE);
      outer.activity.itemList.clear();
      // The reload and redraw follow the delete so that the list and the weight curve show the
      // emptied table.
      outer.activity.loadWeights(true);
      outer.activity.adapter.notifyDataSetChanged();
      outer.activity.drawWeightCurve(outer.activity.weightsByWeek, false);
    }
    else
    {
      // Nothing was deleted from the database on undo, so reloading through loadWeights(true)
      // brings back the items that clearItems removed.
      outer.activity.loadWeights(true);
      outer.activity.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onDismissed(Snackbar snack, int event) 
  {
    this.handleDismiss(event);
  }

}
