/*
 * On a tap on a graph point, shows a short toast giving label1, the point's X as an integer,
 * label2 and its Y rounded to three decimals.
 */
package ru.quavetia.pregnancy.wdata;

import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

final class GraphPointToastListener implements OnDataPointTapListener 
{
  final GraphicsActivity activity;
  final GraphView graphView; 
  final String label1;
  final String label2;

  GraphPointToastListener(final GraphicsActivity outer, final GraphView view, String ru1, String ru2)  
  {
    this.activity = outer; 
    this.graphView = view;
    this.label1 = ru1;
    this.label2 = ru2;
  }

  @Override
  public final void onTap(Series series, DataPointInterface dp) 
  {
    // Y is scaled by 1000, rounded and scaled back; for example, 12.34567 becomes 12345.67, then
    // 12346, then 12.346. The int cast truncates X.
    double scaleFactor = Math.pow(10, 3);
    double roundValue = Math.round(dp.getY()*scaleFactor)/scaleFactor;
    Toast.makeText(graphView.getContext(), label1+" "+(int)dp.getX()+", "+label2+" "+roundValue, 
    Toast.LENGTH_SHORT).show();
  }
}
