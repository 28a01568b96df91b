package ru.quavetia.pregnancy.wdata;

import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.a.e;
import com.jjoe64.graphview.a.h;

final class GraphPointToastListener implements h 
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

  /**
   * Shows the first value truncated to int and the second rounded to three decimals, e.g. 2.71828
   * becomes 2.718.
   */
  @Override
  public final void a(e dp) 
  {
    double scaleFactor = Math.pow(10, 3);
    double roundValue = Math.round(dp.b()*scaleFactor)/scaleFactor;
    Toast.makeText(graphView.getContext(), label1+" "+(int)dp.a()+", "+label2+" "+roundValue, 
    Toast.LENGTH_SHORT).show();
  }
}
