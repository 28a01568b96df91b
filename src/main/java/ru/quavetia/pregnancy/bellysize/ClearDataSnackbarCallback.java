/*
 * Commits or undoes a clear started by ClearDataConfirmListener once its snackbar goes away,
 * reaching the activity through the owning listener.
 */
package ru.quavetia.pregnancy.bellysize;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;
import com.jjoe64.graphview.series.DataPoint;

final class ClearDataSnackbarCallback extends Snackbar.Callback {
    final ClearDataConfirmListener owner;

    ClearDataSnackbarCallback(ClearDataConfirmListener owner) {
        this.owner = owner;
    }

    public final void handleDismiss(int event) {
        int cnt;
        // Event 1 is Snackbar's DISMISS_EVENT_ACTION, the undo tap, which reloads the records and
        // shows them again. Any other dismissal, such as a timeout, a swipe or a replacement,
        // commits the clear.
        if (event != 1) {
            this.owner.activity.countRec = 0;
            BellySizeActivity activity = this.owner.activity;
            // Every row of bellysizetable is deleted, after the record count was reset to 0, and
            // the helper is closed afterwards.
            SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
            cnt = db.delete("bellysizetable", null, null);
            new StringBuilder("deleted rows count = ").append(cnt);
            activity.dbHelper.close();
            this.owner.activity.hfGraph.removeSeries(this.owner.activity.hfSeries);
            this.owner.activity.bsGraph.removeSeries(this.owner.activity.bsSeries);
            // Both series are detached from their graphs and reset to a single (0, 0) point, and
            // then the emptied list is plotted again.
            this.owner.activity.bsSeries.resetData(new DataPoint[] { new DataPoint(0.0D, 0.0D) });
            this.owner.activity.hfSeries.resetData(new DataPoint[] { new DataPoint(0.0D, 0.0D) });
            this.owner.activity.clearItemList();
            this.owner.activity.plotMeasurements(this.owner.activity.bsByWeek,
                    this.owner.activity.hfByWeek, true, true);
        } else {
            this.owner.activity.reloadRecords();
            this.owner.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDismissed(Snackbar transientBottomBar, final int event) {
        handleDismiss(event);
    }
}
