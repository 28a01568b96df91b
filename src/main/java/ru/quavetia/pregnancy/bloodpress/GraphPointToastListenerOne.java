package ru.quavetia.pregnancy.bloodpress;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.jjoe64.graphview.a.e;
import com.jjoe64.graphview.a.h;

/**
 * Builds a toast from a tapped point. a() is read as epoch milliseconds for the date and time, and
 * b() is cast to int.
 */
final class GraphPointToastListenerOne implements h {
    final Context context;
    final BPGraphicsActivity activity;
    final String label;

    GraphPointToastListenerOne(final BPGraphicsActivity a, final Context c, final String l) {
        activity = a;
        context = c;
        label = l;
    }

    @Override
    public final void a(final e series) {
        // The cast drops any fraction, so 120.7 is shown as 120.
        int val = (int) series.b();
        final long dataTime = (long)series.a();
        String date = DateUtils.formatDateTime(context, dataTime, activity.dateFlags);
        String time = DateUtils.formatDateTime(context, dataTime, activity.timeFlags);
        Toast.makeText(activity.pressureGraph.getContext(), " " + date + " " + time + "\n " + label + ": " + val, Toast.LENGTH_LONG).show();
    }
}
