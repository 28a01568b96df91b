/*
 * Decides what happens to a weight record removed from the list once its snackbar closes. An undo
 * puts the item back at its old position. Any other dismissal deletes the row from the database,
 * reloads and redraws the weights, then starts the CSV backup activity.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import ru.quavetia.pregnancy.backup.BackupCSVtoSD;

final class UndoDeleteCallback extends Snackbar.Callback {

    final ControlWeightActivity activity;
    /**
     * The removed record and its former adapter index, kept so that an undo can reinsert it
     * exactly where it was.
     */
    final WeightRecord item;
    final int position;

    UndoDeleteCallback(
            ControlWeightActivity activity,
            WeightRecord item,
            int position
    ) {
        super();
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    public void handleDismiss(int event) {
        // 1: dismissed through the snackbar action (undo)
        if (event != 1) {
            final int rows = activity.dbHelper.getWritableDatabase().delete(
                    "weighttable",
                    "id = " + item.getRecordId(),
                    null);
            new StringBuilder("deleted rows count = ").append(rows);

            activity.dbHelper.close();
            activity.loadWeights(false);
            // Runs after loadWeights so that the curve is drawn from the weightsByWeek reloaded
            // after the delete.
            activity.drawWeightCurve(activity.weightsByWeek, false);

            Intent intent = new Intent(activity.getApplicationContext(), BackupCSVtoSD.class);
            intent.putExtra("mode_backup", 2);
            activity.startActivity(intent);
        } else {
            new StringBuilder("recyclerAdapter.add: pos=").append(position);

            activity.adapter.insertAt(item, position);
            // Clears any highlighted row after reinsertion, as the popup menu's dismiss listener
            // also does.
            activity.adapter.toggleSelection(RecyclerView.NO_POSITION);
        }
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        handleDismiss(event);
    }
}
