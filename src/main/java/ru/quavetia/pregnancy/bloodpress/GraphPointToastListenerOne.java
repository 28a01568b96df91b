package ru.quavetia.pregnancy.bloodpress;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

/**
 * Builds a toast from a tapped point. getX() is read as epoch milliseconds for the date and time, and
 * getY() is cast to int.
 */
final class GraphPointToastListenerOne implements OnDataPointTapListener {
    final Context context;
    final BPGraphicsActivity activity;
    final String label;

    GraphPointToastListenerOne(final BPGraphicsActivity a, final Context c, final String l) {
        activity = a;
        context = c;
        label = l;
    }

    @Override
    public final void onTap(final Series series, final DataPointInterface point) {
        // The cast drops any fraction, so 120.7 is shown as 120.
        int val = (int) point.getY();
        final long dataTime = (long)point.getX();
        String date = DateUtils.formatDateTime(context, dataTime, activity.dateFlags);
        String time = DateUtils.formatDateTime(context, dataTime, activity.timeFlags);
        Toast.makeText(activity.pressureGraph.getContext(), " " + date + " " + time + "\n " + label + ": " + val, Toast.LENGTH_LONG).show();
    }
}
