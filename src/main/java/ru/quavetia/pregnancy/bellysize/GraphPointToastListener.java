/*
 * Handles a tap on a graph point in BSGraphicsActivity by showing a short toast with the week, a
 * label, the value and the activity's current unit.
 */
package ru.quavetia.pregnancy.bellysize;

import android.widget.Toast;

final class GraphPointToastListener implements com.jjoe64.graphview.series.OnDataPointTapListener {

    GraphPointToastListener(BSGraphicsActivity bsgraphicsactivity, String s, String s1)
    {
        activity = bsgraphicsactivity;
        xLabel = s;
        yLabel = s1;
    }

    @Override
    public final void onTap(com.jjoe64.graphview.series.Series series, com.jjoe64.graphview.series.DataPointInterface point)
    {
        String s;
        // Metric values are cut to whole units by the int cast, so 27.9 shows 27; otherwise the
        // value is scaled by roundFactor, rounded and divided back to limit the decimals.
        if(!activity.englishMode) {
            s = Integer.toString((int) point.getY());
        }else{
            s = String.valueOf(Math.round(activity.roundFactor * point.getY()) / activity.roundFactor);
        }
        Toast.makeText(activity.bellySizeGraph.getContext(), new StringBuilder(xLabel).append(" ").append((int)point.getX()).append(", ").append(yLabel).append(" ").append(s).append(" ").append(activity.yAxisUnit).toString(), Toast.LENGTH_SHORT).show();
    }

    final BSGraphicsActivity activity;
    final String xLabel;
    final String yLabel;
}
