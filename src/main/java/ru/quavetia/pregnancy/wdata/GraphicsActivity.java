/*
 * Plots the recorded weights, read from weighttable, as points by week. It also draws a line of
 * expected weight built from the week 0 weight and the gain-table row chosen by the "iBMI" extra.
 * The theme is set before the layout is inflated, and the Up button only finishes the screen.
 */
package ru.quavetia.pregnancy.wdata;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.ArrayList;
import java.util.Arrays;

import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.R;

public class GraphicsActivity extends AppCompatActivity {

    @Override
protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  float ww=0;
		  int theme_activ=0;
		  int bmi_typ=0;
		  Bundle bundle;
	      ActionBar actionBar;
		  
		  Intent intent = getIntent();
		  bundle=intent.getExtras();
		  
		  theme_activ=bundle.getInt("theme_app");
		  bmi_typ=bundle.getInt("iBMI",0);
		  // Fallback start weight, used only when the table holds no week 0 entry.
		  ww=bundle.getFloat("ww",0);

		      // Applied before setContentView so the chart layout inflates with the chosen theme.
		      switch (theme_activ) {
		      case 0: setTheme(R.style.Theme_LightBlue); break;
		      case 1: setTheme(R.style.Theme_White); break;
		      case 2: setTheme(R.style.Theme_Violet); break;
		      case 3: setTheme(R.style.Theme_Black); break;
			  case 4: setTheme(R.style.Theme_Dark); break;
			  default: break;
		      }

		  setContentView(R.layout.activity_graphics);

          actionBar = getSupportActionBar();
		  actionBar.setDisplayShowCustomEnabled(true);
		  actionBar.setDisplayHomeAsUpEnabled(true);
		 // Draw chart with points

		  String titl_x_axis;
		  String titl_y_axis;
		  String ulrPts;
		  String graphTitle;

		  String toastPrefix;
		  String toastSuffix;

		  Resources res = getApplicationContext().getResources();

		  titl_x_axis= res.getString(R.string.go_x_axis_title);
		  titl_y_axis= res.getString(R.string.go_weight_caption);
		  ulrPts= res.getString(R.string.txt_wt_per);
		  graphTitle= res.getString(R.string.sr_title_wt_graph);
		  toastPrefix=res.getString(R.string.go_weight_caption);
		  toastSuffix=res.getString(R.string.go_weight_suffix);

          WeightDbHelper dbHelper = new WeightDbHelper(this);
          Cursor cursor = dbHelper.getWritableDatabase().query("weighttable", null, null, null, null, null, null);
          // One slot per week, 0 to 42, all starting at 0; a stored week outside that range would
          // throw on the assignment below.
          float[] mWeight = new float[43];
          Arrays.fill(mWeight,0f);
          if (cursor.moveToFirst()) {
          int idIndex = cursor.getColumnIndex("id");
          int weekIndex = cursor.getColumnIndex("week");
          int weightIndex = cursor.getColumnIndex("weight");
          do {
              // When a week appears in several rows, the last row read wins.
              mWeight[cursor.getInt(weekIndex)] = cursor.getFloat(weightIndex);
          } while (cursor.moveToNext());
          }
          cursor.close();
          dbHelper.close();

          // The start weight feeds both the first point and the base of the expected-weight line.
          if ((mWeight[0]==0)&&(ww!=0)) mWeight[0] = ww;

		  final LineGraphSeries<DataPoint> series1 = new LineGraphSeries<>();

              // Weeks still at 0 are skipped. Points are appended in increasing week order, as
              // appendData expects, keeping at most 43 points.
              for(int i=0; i<=42; i++) {
              if (mWeight[i]!=0)
                {
                  series1.appendData(new DataPoint(i, mWeight[i]), true, 43);
                }
              }

              series1.setDrawDataPoints(true);
              series1.setDataPointsRadius(12f);
              series1.setTitle(res.getString(R.string.bs_prop_g));

              // линия ожидаемого веса по таблице прибавки для данного ИМТ от начального веса

		        ArrayList<DataPoint> vll = new ArrayList<>();

              // Expected weight is the week 0 weight plus the table value divided by 10. For
              // example, a table value of 15 on a start of 60 gives 61.5. Weeks whose table value
              // is 0 are left out. bmi_typ must be a valid row of bmiTable.
              for(int i = 0; i<=40; i++){
                  // Only table columns 0 to 40 are read, and bmi_typ picks the row, with 0 when
                  // the extra is missing.
                  float ww_norm =PregnancyWeekFragment2.bmiTable[bmi_typ][i]/10f;
                  if (ww_norm!=0) vll.add(new DataPoint(i,(mWeight[0]+ww_norm)));
              }

              final LineGraphSeries<DataPoint> seriespl = new LineGraphSeries<>(vll.toArray(new DataPoint[0]));
              seriespl.setTitle(ulrPts);
              // Drawn as a path in green so it stands apart from the recorded-weight points.
              seriespl.setDrawAsPath(true);
              seriespl.setColor(Color.GREEN);

           final GraphView graph = (GraphView) findViewById(R.id.graph);

           // Tapping a recorded point shows its value framed by the weight caption prefix and
           // suffix.
           series1.setOnDataPointTapListener(new GraphPointToastListener(this,graph,toastPrefix,toastSuffix));


           graph.setTitle(graphTitle);

           // The expected line is added first, so the recorded points are drawn over it.
           graph.addSeries(seriespl);
           graph.addSeries(series1);

           graph.getLegendRenderer().setVisible(true);

           graph.getGridLabelRenderer().setVerticalAxisTitle(titl_x_axis);
           graph.getGridLabelRenderer().setHorizontalAxisTitle(titl_y_axis);

           graph.getGridLabelRenderer().setHighlightZeroLines(false);
           graph.getGridLabelRenderer().setNumHorizontalLabels(9);
           graph.getGridLabelRenderer().setNumVerticalLabels(9);

          // The x range is fixed at weeks 0 to 42 whatever the data holds.
          graph.getViewport().setXAxisBoundsManual(true);
          graph.getViewport().setMinX(0.0);
          graph.getViewport().setMaxX(42.0);

          graph.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));
          // The legend sits in a fixed corner on a translucent grey background.
          graph.getLegendRenderer().setFixedPosition(0,0);


		} ;

    @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      boolean superR=true;
      switch (item.getItemId()) {
          case android.R.id.home:
              finish();
              break;
          default:
              superR = super.onOptionsItemSelected(item);
      }
      return superR;
  }


 }
