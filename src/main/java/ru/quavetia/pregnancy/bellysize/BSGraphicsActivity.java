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

import java.util.Arrays;

import ru.quavetia.pregnancy.R;

/**
 * Shows the user's weekly belly size and fundal height alongside the norm limits from
 * BellySizeActivity.
 */
public class BSGraphicsActivity extends AppCompatActivity {

	String graphTitle, xAxisTitle, yAxisUnit;
	String bellySizeSeriesTitle, fundalHeightSeriesTitle;
	GraphView bellySizeGraph, heightGraph;
	com.jjoe64.graphview.a.f
			userBellySeries = new com.jjoe64.graphview.a.f(),
			userHeightSeries = new com.jjoe64.graphview.a.f(),
			bellyLowerSeries = new com.jjoe64.graphview.a.f(),
			bellyUpperSeries = new com.jjoe64.graphview.a.f(),
			heightLowerSeries = new com.jjoe64.graphview.a.f(),
			heightUpperSeries = new com.jjoe64.graphview.a.f();
	boolean englishMode;
	Resources resources;
	double roundFactor = Math.pow(10.0, 2);
	float cmToInch = (float) 0.39370078;
	String cmUnit;

	private void addRangeSeries() {
		// Norms are taken for weeks 12 to 40 inclusive. Entries of zero or below, including -1,
		// are skipped. In English mode the values are converted from cm to inches.
		for (int i = 12; i < 41; i++) {
			float tempFloat = (float) BellySizeActivity.fundalHeightNorms[0][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				heightLowerSeries.a(new com.jjoe64.graphview.a.d(i, tempFloat), true, 30);
			}
			tempFloat = (float) BellySizeActivity.fundalHeightNorms[1][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				heightUpperSeries.a(new com.jjoe64.graphview.a.d(i, tempFloat), true, 30);
			}
		}
		heightGraph.a(heightUpperSeries);
		heightGraph.a(heightLowerSeries);


		int minWeek = 12;
		for (int i = minWeek; i < 41; i++) {
			float tempFloat = (float) BellySizeActivity.bellySizeNorms[0][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				bellyLowerSeries.a(new com.jjoe64.graphview.a.d(i, tempFloat), true, 22);
			}
			tempFloat = (float) BellySizeActivity.bellySizeNorms[1][i];
			if (tempFloat > 0f) {
				if (englishMode) tempFloat *= cmToInch;
				bellyUpperSeries.a(new com.jjoe64.graphview.a.d(i, tempFloat), true, 22);
			}
		}
		bellySizeGraph.a(bellyUpperSeries);
		bellySizeGraph.a(bellyLowerSeries);
		int uniColor = Color.argb(160, 211, 236, 112);
		bellyLowerSeries.a(uniColor);
		bellyUpperSeries.a(uniColor);
		// bellySizeSeriesTitle holds the lower-limit text and fundalHeightSeriesTitle holds the
		// upper-limit text.
		bellyLowerSeries.a(bellySizeSeriesTitle);
		bellyUpperSeries.a(fundalHeightSeriesTitle);
	}

	/*
	 * Plotting measurements from data taken from db
	 * bsValues and hfValues contain values for all weeks
	 */
	private void plotMeasurements(float[] bsValues, float[] hfValues) {
		// Both arrays need at least 43 entries, indexed by week. A zero means no measurement and
		// is skipped.
		boolean addFirst = (userBellySeries.h() == false);
		for (int i = 0; i < 43; i++) {
			if (bsValues[i] != 0) {
				// Only the first non-zero point uses the array form; later points use the
				// single-point form.
				if (addFirst) {
					userBellySeries.a(new com.jjoe64.graphview.a.d[]{new com.jjoe64.graphview.a.d(i, bsValues[i])});
					addFirst = false;
				} else {
					userBellySeries.a(new com.jjoe64.graphview.a.d(i, bsValues[i]), true, 42);
				}
			}
		}
		bellySizeGraph.a(userBellySeries);
		
		// When userHeightSeries.h() is true, addFirst keeps whatever value the belly loop left.
		if (userHeightSeries.h() == false) addFirst = true;
		for (int i = 0; i < 43; i++) {
			if (hfValues[i] != 0) {
				if (addFirst) {
					userHeightSeries.a(new com.jjoe64.graphview.a.d[]{new com.jjoe64.graphview.a.d(i, hfValues[i])});
					addFirst = false;
				} else {
					userHeightSeries.a(new com.jjoe64.graphview.a.d(i, hfValues[i]), true, 42);
				}
			}
		}
		heightGraph.a(userHeightSeries);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get parameters from main widget
		Bundle extras = getIntent().getExtras();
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
		appBar.setDisplayShowCustomEnabled(true);
		appBar.setDisplayHomeAsUpEnabled(true);

		englishMode = extras.getBoolean("enmode", false);

		int position = extras.getInt("position", 0);

		// establish strings
		resources = getApplicationContext().getResources();
		graphTitle = resources.getString(R.string.BSGraphTitle);
		xAxisTitle = resources.getString(R.string.bsgraph_x_axis_caption);
		yAxisUnit = resources.getString(R.string.bsgraph_y_axis_caption);
		String xLabel = resources.getString(R.string.BSGraphTitle);
		String yLabel = resources.getString(R.string.bs_graph_y_axis_caption);
		cmUnit = resources.getString(R.string.cm);
		if (englishMode) cmUnit = resources.getString(R.string.inch);
		bellySizeSeriesTitle = resources.getString(R.string.lower_limit);
		fundalHeightSeriesTitle = resources.getString(R.string.upper_limit);

		String strYAxisTitle = resources.getString(R.string.bs_graph_y_axis_caption) + ", " + cmUnit;
		String bellySizeTitle = resources.getString(R.string.bs_graph_title);
		String fundalHeightTitle = resources.getString(R.string.hf_graph_title);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		// Widths of 500 px and up get size 20, widths of 330 to 499 get 12, and widths below 330
		// get 10.
		int labelSize = 20;
		if (width < 500) labelSize = 12;
		if (width < 330) labelSize = 10;

		bellySizeGraph = (GraphView) findViewById(R.id.bellySizeGraph);
		heightGraph = (GraphView) findViewById(R.id.heightGraph);
		
		bellySizeGraph.a(bellySizeTitle);
		bellySizeGraph.h().a(true);
		bellySizeGraph.a().c(Color.BLACK);
		bellySizeGraph.a().b(Color.BLACK);
		bellySizeGraph.a().a(Color.BLACK);
		bellySizeGraph.a().a((float) labelSize);
		bellySizeGraph.a().b(strYAxisTitle);
		bellySizeGraph.a().a(graphTitle);
		bellySizeGraph.a().b(false);
		bellySizeGraph.c().g(true);
		bellySizeGraph.c().d(12.0);
		bellySizeGraph.c().c(42.0);

		int gridColor = Color.argb(255, 233, 233, 233);
		int backGridColor = Color.argb(200, 222, 222, 222);
		bellySizeGraph.h().a(backGridColor);
		bellySizeGraph.h().a(0, 0);


		heightGraph.a(fundalHeightTitle);
		heightGraph.h().a(true);
		heightGraph.a().c(Color.BLACK);
		heightGraph.a().b(Color.BLACK);
		heightGraph.a().a(Color.BLACK);
		heightGraph.a().a((float) labelSize);
		heightGraph.a().b(strYAxisTitle);
		heightGraph.a().a(graphTitle);
		heightGraph.a().b(false);
		heightGraph.c().g(true);
		heightGraph.c().d(12.0);
		heightGraph.c().c(42.0);
		heightGraph.h().a(backGridColor);

		int hfColor = Color.argb(160, 211, 236, 112);

		heightUpperSeries.a(hfColor);
		heightUpperSeries.a(false);
		heightLowerSeries.a(bellySizeSeriesTitle);
		heightUpperSeries.a(fundalHeightSeriesTitle);
		heightLowerSeries.a(hfColor);
		heightLowerSeries.a(false);
		
		userBellySeries.a(true);
		// define more visible size
		userBellySeries.a(6f);
		userBellySeries.a(yAxisUnit);

		userHeightSeries.a(true);
		userHeightSeries.a(6f);
		userHeightSeries.a(yAxisUnit);
		addRangeSeries();

		// get data from database for plotting the current line, or skip before week 12
		if (position >= 12) {
			BellySizeDbHelper bsDb = new BellySizeDbHelper(this);
			SQLiteDatabase bsDbase = bsDb.getWritableDatabase();
			// Rows come newest date first within each week. The last row read for a week, the one
			// with the earliest date, is therefore the one kept.
			Cursor cur = bsDbase.query("bellysizetable", null, null, null, null, null,
					"week DESC, date DESC");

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
					// The week must lie in 0 to 42 to index the arrays.
					int week = cur.getInt(weekColIndex);
					float bs = cur.getFloat(bsColIndex);
					float hf = cur.getFloat(hfColIndex);
					bsValues[week] = bs;
					hfValues[week] = hf;
				} while (cur.moveToNext());
			}
			cur.close();
			bsDb.close();
			plotMeasurements(bsValues, hfValues);

			// Add event listener to make toast on chart click
			userBellySeries.a(new GraphPointToastListener(this, xLabel, yLabel));
			userHeightSeries.a(new HfGraphPointToastListener(this, xLabel, yLabel));
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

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
