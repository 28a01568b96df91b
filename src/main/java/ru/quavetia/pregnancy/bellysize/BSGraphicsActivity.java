/*
 * Draws two charts by week, belly circumference and fundal height, each with lower and upper norm
 * lines and, for week 12 or later, the user's own measurements. onCreate applies the theme passed
 * in, loads strings, sizes labels to the screen width and styles both GraphView charts and their
 * series; addRangeSeries then adds the norm lines from the tables in BellySizeActivity. When the
 * "position" extra is 12 or more, every row of the measurement table is read into per-week arrays,
 * plotted by plotMeasurements, and tap listeners are attached to the user series. The action bar's
 * up button closes the activity.
 */
package ru.quavetia.pregnancy.bellysize;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.Arrays;

import ru.quavetia.pregnancy.R;

public class BSGraphicsActivity extends AppCompatActivity {

	String graphTitle, xAxisTitle, yAxisUnit;
	String lowerLimitTitle, upperLimitTitle;
	GraphView bellySizeGraph, heightGraph;
	/**
	 * The user series hold measurements and the other four hold norm lines; all are created with
	 * the activity and filled in onCreate.
	 */
	LineGraphSeries<DataPoint>
			userBellySeries = new LineGraphSeries<DataPoint>(),
			userHeightSeries = new LineGraphSeries<DataPoint>(),
			bellyLowerSeries = new LineGraphSeries<DataPoint>(),
			bellyUpperSeries = new LineGraphSeries<DataPoint>(),
			heightLowerSeries = new LineGraphSeries<DataPoint>(),
			heightUpperSeries = new LineGraphSeries<DataPoint>();
	boolean englishMode;
	Resources resources;
	double roundFactor = Math.pow(10.0, 2);
	/**
	 * Used only to convert the norm lines to inches.
	 */
	float cmToInch = (float) 0.39370078;
	String cmUnit;

	private void addRangeSeries() {
		// Weeks 12 to 40 are scanned; values of 0 or less, including the -1 no-norm marker, are
		// skipped, and English mode scales centimetres to inches without rounding (30 becomes
		// about 11.81).
		for (int i = 12; i < 41; i++) {
			float tempFloat = (float) BellySizeActivity.hfPerc[0][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				// The cap of 30 points exceeds the 29 weeks scanned, so every height norm is kept.
				heightLowerSeries.appendData(new DataPoint(i, tempFloat), true, 30);
			}
			tempFloat = (float) BellySizeActivity.hfPerc[1][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				heightUpperSeries.appendData(new DataPoint(i, tempFloat), true, 30);
			}
		}
		heightGraph.addSeries(heightUpperSeries);
		heightGraph.addSeries(heightLowerSeries);


		int minWeek = 12;
		for (int i = minWeek; i < 41; i++) {
			float tempFloat = (float) BellySizeActivity.bsPerc[0][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				// With a cap of 22 points, the series keeps at most 22 points; when more weeks
				// have norms, the earliest are dropped as later ones are appended.
				bellyLowerSeries.appendData(new DataPoint(i, tempFloat), true, 22);
			}
			tempFloat = (float) BellySizeActivity.bsPerc[1][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				bellyUpperSeries.appendData(new DataPoint(i, tempFloat), true, 22);
			}
		}
		bellySizeGraph.addSeries(bellyUpperSeries);
		bellySizeGraph.addSeries(bellyLowerSeries);
		// The same translucent colour that onCreate gives the height norm lines.
		int uniColor = Color.argb(160, 211, 236, 112);
		bellyLowerSeries.setColor(uniColor);
		bellyUpperSeries.setColor(uniColor);
		bellyLowerSeries.setTitle(lowerLimitTitle);
		bellyUpperSeries.setTitle(upperLimitTitle);
	}

	/*
	 * Plotting measurements from data taken from db
	 * bsValues and hfValues contain values for all weeks
	 */
	private void plotMeasurements(float[] bsValues, float[] hfValues) {
		// If the series already holds points, the first nonzero value replaces them through
		// resetData instead of being appended.
		boolean addFirst = (userBellySeries.isEmpty() == false);
		// The array index is the week; zero entries are skipped, and the values are plotted as
		// given, without the inch conversion the norm lines get.
		for (int i = 0; i < 43; i++) {
			if (bsValues[i] != 0) {
				if (addFirst) {
					userBellySeries.resetData(new DataPoint[]{new DataPoint(i, bsValues[i])});
					addFirst = false;
				} else {
					userBellySeries.appendData(new DataPoint(i, bsValues[i]), true, 42);
				}
			}
		}
		bellySizeGraph.addSeries(userBellySeries);
		
		// When userHeightSeries.isEmpty() is true, addFirst keeps whatever value the belly loop left.
		if (userHeightSeries.isEmpty() == false) addFirst = true;
		for (int i = 0; i < 43; i++) {
			if (hfValues[i] != 0) {
				if (addFirst) {
					userHeightSeries.resetData(new DataPoint[]{new DataPoint(i, hfValues[i])});
					addFirst = false;
				} else {
					userHeightSeries.appendData(new DataPoint(i, hfValues[i]), true, 42);
				}
			}
		}
		heightGraph.addSeries(userHeightSeries);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get parameters from main widget
		Bundle extras = getIntent().getExtras();
		// Theme options 0 to 4 select a style; any other value keeps the default; this is set
		// before setContentView so the layout uses it.
		int themeOpt = extras.getInt("theme_app");
		// set application theme from Settings
		switch (themeOpt) {
			case 0:
				setTheme(R.style.AppTheme);
				break;
			case 1:
				setTheme(R.style.AppTheme_NoActionBar);
				break;
			case 2:
				setTheme(R.style.AppTheme_AppBarOverlay);
				break;
			case 3:
				setTheme(R.style.AppTheme_PopupOverlay);
				break;
			case 4:
				setTheme(R.style.AppTheme_NoActionBar_Fullscreen);
				break;
			default:
				break;
		}
		setContentView(R.layout.layout);

		ActionBar appBar = getSupportActionBar();
		if (appBar != null) {
			appBar.setDisplayShowCustomEnabled(true);
			appBar.setDisplayHomeAsUpEnabled(true);
		}

		englishMode = extras.getBoolean("enmode", false);

		// The week from the caller; at the default 0 no measurements are loaded.
		int position = extras.getInt("position", 0);

		// establish strings
		resources = getApplicationContext().getResources();
		graphTitle = resources.getString(R.string.BSGraphTitle);
		xAxisTitle = resources.getString(R.string.bsgraph_x_axis_caption);
		yAxisUnit = resources.getString(R.string.bsgraph_y_axis_caption);
		// Labels handed to the tap listeners that show a toast for a tapped point.
		String xLabel = resources.getString(R.string.BSGraphTitle);
		String yLabel = resources.getString(R.string.bs_graph_y_axis_caption);
		cmUnit = resources.getString(R.string.cm);
		if (englishMode) cmUnit = resources.getString(R.string.inch);
		lowerLimitTitle = resources.getString(R.string.lower_limit);
		upperLimitTitle = resources.getString(R.string.upper_limit);

		// Both charts share this axis title, with "inch" as the unit in English mode.
		String strYAxisTitle = resources.getString(R.string.bs_graph_y_axis_caption) + ", " + cmUnit;
		String bellySizeTitle = resources.getString(R.string.bs_graph_title);
		String fundalHeightTitle = resources.getString(R.string.hf_graph_title);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Label text size depends on screen width: 20 by default, 12 below 500 px and 10 below 330
		// px, so a 480 px screen gets 12.
		int width = metrics.widthPixels;
		int labelSize = 20;
		if (width < 500) labelSize = 12;
		if (width < 330) labelSize = 10;

		bellySizeGraph = (GraphView) findViewById(R.id.bellySizeGraph);
		heightGraph = (GraphView) findViewById(R.id.heightGraph);
		
		bellySizeGraph.setTitle(bellySizeTitle);
		bellySizeGraph.getLegendRenderer().setVisible(true);
		bellySizeGraph.getGridLabelRenderer().setGridColor(Color.BLACK);
		bellySizeGraph.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
		bellySizeGraph.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
		bellySizeGraph.getGridLabelRenderer().setTextSize((float) labelSize);
		bellySizeGraph.getGridLabelRenderer().setVerticalAxisTitle(strYAxisTitle);
		bellySizeGraph.getGridLabelRenderer().setHorizontalAxisTitle(graphTitle);
		bellySizeGraph.getGridLabelRenderer().setHighlightZeroLines(false);
		// The X range is fixed to weeks 12 to 42 instead of following the data.
		bellySizeGraph.getViewport().setXAxisBoundsManual(true);
		bellySizeGraph.getViewport().setMinX(12.0);
		bellySizeGraph.getViewport().setMaxX(42.0);

		int gridColor = Color.argb(255, 233, 233, 233);
		int backGridColor = Color.argb(200, 222, 222, 222);
		bellySizeGraph.getLegendRenderer().setBackgroundColor(backGridColor);
		// The legend is pinned at offset 0,0 on the belly chart only.
		bellySizeGraph.getLegendRenderer().setFixedPosition(0, 0);


		heightGraph.setTitle(fundalHeightTitle);
		heightGraph.getLegendRenderer().setVisible(true);
		heightGraph.getGridLabelRenderer().setGridColor(Color.BLACK);
		heightGraph.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
		heightGraph.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
		heightGraph.getGridLabelRenderer().setTextSize((float) labelSize);
		heightGraph.getGridLabelRenderer().setVerticalAxisTitle(strYAxisTitle);
		heightGraph.getGridLabelRenderer().setHorizontalAxisTitle(graphTitle);
		heightGraph.getGridLabelRenderer().setHighlightZeroLines(false);
		heightGraph.getViewport().setXAxisBoundsManual(true);
		heightGraph.getViewport().setMinX(12.0);
		heightGraph.getViewport().setMaxX(42.0);
		heightGraph.getLegendRenderer().setBackgroundColor(backGridColor);

		int hfColor = Color.argb(160, 211, 236, 112);

		// The norm lines share one colour and draw no point markers.
		heightUpperSeries.setColor(hfColor);
		heightUpperSeries.setDrawDataPoints(false);
		heightLowerSeries.setTitle(lowerLimitTitle);
		heightUpperSeries.setTitle(upperLimitTitle);
		heightLowerSeries.setColor(hfColor);
		heightLowerSeries.setDrawDataPoints(false);
		
		// User points are marked, with a radius of 6 to make them easy to tap.
		userBellySeries.setDrawDataPoints(true);
		// define more visible size
		userBellySeries.setDataPointsRadius(6f);
		userBellySeries.setTitle(yAxisUnit);

		userHeightSeries.setDrawDataPoints(true);
		userHeightSeries.setDataPointsRadius(6f);
		userHeightSeries.setTitle(yAxisUnit);
		// Norm lines are added to both charts before any user series.
		addRangeSeries();

		// get data from database for plotting the current line, or skip before week 12
		if (position >= 12) {
			BellySizeDbHelper bsDb = new BellySizeDbHelper(this);
			SQLiteDatabase bsDbase = bsDb.getWritableDatabase();
			// Rows come oldest date first within each week. The last row read for a week, the one
			// with the latest date, is therefore the one kept.
			Cursor cur = bsDbase.query("bellysizetable", null, null, null, null, null,
					"week DESC, date ASC");

			// The arrays have 43 slots indexed by week, so stored week values must lie in 0..42; a
			// 0 means no measurement for that week.
			float[] bsValues = new float[43];
			float[] hfValues = new float[43];
			Arrays.fill(bsValues, 0);
			Arrays.fill(hfValues, 0);

			// Рассортировываем данные по неделям, и плюс при необходимости берем последнюю дату (предыдущую запись исключаем)
			if (cur.moveToFirst()) {
				int idColIndex = cur.getColumnIndex("id");
				int weekColIndex = cur.getColumnIndex("week");
				int bsColIndex = cur.getColumnIndex("bs");
				int hfColIndex = cur.getColumnIndex("hf");
				// parse measurement records and put the first belly size of current week only
				do {
					// The week column is used directly as the array index for both values.
					int week = cur.getInt(weekColIndex);
					float bs = cur.getFloat(bsColIndex);
					float hf = cur.getFloat(hfColIndex);
					bsValues[week] = bs;
					hfValues[week] = hf;
				} while (cur.moveToNext());
			}
			// Cursor and helper are closed before plotting, since plotting uses only the arrays.
			cur.close();
			bsDb.close();
			plotMeasurements(bsValues, hfValues);

			// Add event listener to make toast on chart click
			userBellySeries.setOnDataPointTapListener(new GraphPointToastListener(this, xLabel, yLabel));
			userHeightSeries.setOnDataPointTapListener(new HfGraphPointToastListener(this, xLabel, yLabel));
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		// The home (up) item finishes the activity; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}  // onOptionsItemSelected()

}  // END_CLASS
