/*
 * Shows a long toast with the date, time, label and value of a tapped graph point, using the
 * formatting flags and the graph view held by BPGraphicsActivity.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

/**
 * Same toast as the first listener, with its own label. getX() gives the time in milliseconds and getY()
 * gives the value.
 */
final class GraphPointToastListenerTwo implements OnDataPointTapListener {
    final Context context;
    final BPGraphicsActivity activity;
    final String label;

    GraphPointToastListenerTwo(final BPGraphicsActivity a, final Context c, final String l) {
        activity = a;
        context = c;
        label = l;
    }

    @Override
    public final void onTap(final Series series, final DataPointInterface point) {
        // The cast drops any fraction, so 119.7 is shown as 119.
        int val = (int) point.getY();
        final long dataTime = (long)point.getX();
        String date = DateUtils.formatDateTime(context, dataTime, activity.dateFlags);
        String time = DateUtils.formatDateTime(context, dataTime, activity.timeFlags);
        // The toast takes the graph view's context, while the date and time are formatted with the
        // context given to the constructor.
        Toast.makeText(activity.pressureGraph.getContext(), " " + date + " " + time + "\n " + label + ": " + val, Toast.LENGTH_LONG).show();
    }
}
