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
import com.jjoe64.graphview.a.d;
import com.jjoe64.graphview.a.f;

import java.util.Arrays;

import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.R;

/**
 * Plots the recorded weight per week next to an expected-weight line built from the BMI row of
 * bmiTable.
 */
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
		  ww=bundle.getFloat("ww",0);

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
          // There is one slot per week from 0 to 42. A stored week outside that range would throw
          // an index exception.
          float[] mWeight = new float[43];
          Arrays.fill(mWeight,0f);
          if (cursor.moveToFirst()) {
          int idIndex = cursor.getColumnIndex("id");
          int weekIndex = cursor.getColumnIndex("week");
          int weightIndex = cursor.getColumnIndex("weight");
          do {
              // If several rows share a week, the last row read wins.
              mWeight[cursor.getInt(weekIndex)] = cursor.getFloat(weightIndex);
          } while (cursor.moveToNext());
          }
          cursor.close();
          dbHelper.close();

          // When no week 0 weight is stored, the weight passed as "ww" becomes the starting point
          // of both lines.
          if ((mWeight[0]==0)&&(ww!=0)) mWeight[0] = ww;

		  final f series1 = new f();

              for(int i=0; i<=42; i++) {
              // A weight of 0 means no measurement, and that week is left out of the series.
              if (mWeight[i]!=0)
                {
                  series1.a(new d(i, mWeight[i]), true, 42);
                }
              }

              series1.a(true);
              series1.a(12f);
              series1.a(res.getString(R.string.bs_prop_g));

              // линия ожидаемого веса по таблице прибавки для данного ИМТ от начального веса

		        d[] vll = new d[41];

              // Expected weight is the week 0 weight plus the table value divided by 10. For
              // example, a table value of 15 on a start of 60 gives 61.5. Weeks whose table value
              // is 0 stay null. bmi_typ must be a valid row of bmiTable.
              for(int i = 0; i<=40; i++){
                  float ww_norm =PregnancyWeekFragment2.bmiTable[bmi_typ][i]/10f;
                  if (ww_norm!=0) vll[i]=new d(i,(mWeight[0]+ww_norm));
              }

              final f seriespl = new f(vll);
              seriespl.a(ulrPts);
              seriespl.b(true);
              seriespl.a(Color.GREEN);

           final GraphView graph = (GraphView) findViewById(R.id.graph);

           series1.a(new GraphPointToastListener(this,graph,toastPrefix,toastSuffix));


           graph.a(graphTitle);

           graph.a(seriespl);
           graph.a(series1);

           graph.h().a(true);

           graph.a().b(titl_x_axis);
           graph.a().a(titl_y_axis);

           graph.a().b(false);
           graph.a().e(9);
           graph.a().d(9);

          graph.c().g(true);
          graph.c().d(0.0);
          graph.c().c(42.0);

          graph.h().a(Color.argb(200, 222, 222, 222));
          graph.h().a(0,0);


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
