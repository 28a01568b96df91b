/*
 * Plots every stored blood-pressure reading against time. onCreate applies the theme passed in the
 * intent and reads all rows of bloodpresstable in date order into three line series: systolic,
 * diastolic and pulse. It tracks the pulse extremes while reading. Both pressure series go on one
 * graph, and pulse goes on a second graph whose y axis is fixed around those extremes. Each series
 * carries a point-tap listener built with its label. The screen is built once in onCreate, and the
 * Up button finishes it.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;

import java.util.Calendar;
import java.util.Date;

import ru.quavetia.pregnancy.R;

public class BPGraphicsActivity extends AppCompatActivity {

    GraphView pressureGraph, pulseGraph;

    int dateFlags = 	DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_SHOW_YEAR
            | DateUtils.FORMAT_ABBREV_WEEKDAY
            | DateUtils.FORMAT_ABBREV_MONTH;

    int timeFlags =	DateUtils.FORMAT_SHOW_TIME
            |  DateUtils.FORMAT_ABBREV_TIME  | DateUtils.FORMAT_ABBREV_WEEKDAY;

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        // Get theme ID from intent
        Bundle extras = getIntent().getExtras();
        // theme_app 0 to 4 picks one of five styles, a missing value reads as 0, and any other
        // value keeps the manifest theme. The theme is set before setContentView, so the inflated
        // views use it.
        final int theme = extras.getInt("theme_app");
        switch (theme){
            case 0:
                setTheme(R.style.AppTheme);
                break;
            case 1:
                setTheme(R.style.Fairytale);
                break;
            case 2:
                setTheme(R.style.Orange);
                break;
            case 3:
                setTheme(R.style.Green);
                break;
            case 4:
                setTheme(R.style.Blue);
                break;
            default:
                break;
        }

        setContentView(R.layout.activity_bp_graphics);

        // Shows the Up arrow, whose press is handled in onOptionsItemSelected.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.menu_bp_graphics));

        final Resources res = this.getApplicationContext().getResources();

        final String dateLabel = res.getString(R.string.dialog_date);
        final String sysLabel = res.getString(R.string.syst_title);
        final String diastLabel = res.getString(R.string.diast_title);
        final String pulseLabel = res.getString(R.string.pulse_title);

        final LineGraphSeries<DataPoint> series_syst = new LineGraphSeries<DataPoint>();
        final LineGraphSeries<DataPoint> series_diast = new LineGraphSeries<DataPoint>();
        final LineGraphSeries<DataPoint> series_pulse = new LineGraphSeries<DataPoint>();

        final BloodPressDbHelper dbHelper = new BloodPressDbHelper(this);
        final SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Every row of bloodpresstable, sorted ascending by date, so each appended point lies to
        // the right of the previous one on the time axis.
        final Cursor cursor = database.query("bloodpresstable", null, null,
                null, null, null, "date");

        // 0 doubles as "not yet set", so the first row seeds both bounds. For example, pulses 72,
        // 65 and 80 give min 65 and max 80, and the pulse axis later spans 60 to 85. With no rows
        // both stay 0 and the axis spans -5 to 5.
        int pulse_min = 0, pulse_max = 0;
        final Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        if (cursor.moveToFirst()) {
            final int _id_col = cursor.getColumnIndex("id");
            final int week_col = cursor.getColumnIndex("week");
            final int sys_col = cursor.getColumnIndex("syst");
            final int diast_col = cursor.getColumnIndex("diast");
            final int pulse_col = cursor.getColumnIndex("pulse");
            final int rate_col = cursor.getColumnIndex("rate");
            final int date_col = cursor.getColumnIndex("date");
            do {
                cursor.getLong(_id_col);
                cursor.getInt(week_col);
                final int syst = cursor.getInt(sys_col);
                final int diast = cursor.getInt(diast_col);
                final long date = cursor.getLong(date_col);
                final short pulse_ = cursor.getShort(pulse_col);
                if (pulse_ > pulse_max || pulse_max == 0) {
                    pulse_max = pulse_;
                }
                if(pulse_ < pulse_min || pulse_min == 0) {
                    pulse_min = pulse_;
                }
                cursor.getFloat(rate_col);

                calendar.setTimeInMillis(date);
                Date date_val = calendar.getTime();
                // X is the record time as a Date. The point limit equals the row count, so every
                // row is kept, and scrollToEnd moves the view to the newest point.
                series_syst.appendData(new DataPoint(date_val, syst), true, cursor.getCount());
                series_diast.appendData(new DataPoint(date_val, diast), true, cursor.getCount());
                series_pulse.appendData(new DataPoint(date_val, pulse_), true, cursor.getCount());

            } while (cursor.moveToNext());
        }
        // Reading is finished here; the series already hold their points, so the cursor and the
        // helper can be closed before any view is set up.
        cursor.close();
        dbHelper.close();

        // Every series draws its points as dots of radius 12, and its title comes from the
        // localized label shown in the legend.
        series_syst.setDrawDataPoints(true);
        series_syst.setDataPointsRadius(12.0F);
        series_syst.setTitle(sysLabel);
        series_diast.setDrawDataPoints(true);
        series_diast.setDataPointsRadius(12.0F);
        series_diast.setTitle(diastLabel);
        series_pulse.setDrawDataPoints(true);
        series_pulse.setDataPointsRadius(12.0F);
        series_pulse.setTitle(pulseLabel);

        pressureGraph = (GraphView) findViewById(R.id.pressureGrid);
        pulseGraph = (GraphView) findViewById(R.id.pulseGrid);

        // Each series gets its own tap listener, built with this activity and that series' label.
        series_syst.setOnDataPointTapListener(new GraphPointToastListenerOne(this, this, sysLabel));
        series_diast.setOnDataPointTapListener(new GraphPointToastListenerTwo(this, this, diastLabel));
        series_pulse.setOnDataPointTapListener(new GraphPointToastListenerThree(this, this, pulseLabel));

        // Only the diastolic series gets an explicit colour; the other two keep GraphView's
        // default.
        series_diast.setColor(-16746599);

        pressureGraph.setTitle(getString(R.string.bs_data_title));

        // Systolic and diastolic share the pressure graph, and pulse sits alone on the second
        // graph.
        pressureGraph.addSeries(series_syst);
        pressureGraph.addSeries(series_diast);

        pulseGraph.addSeries(series_pulse);

        pressureGraph.getLegendRenderer().setVisible(true);

        pressureGraph.getGridLabelRenderer().setHorizontalAxisTitle(dateLabel);
        // Both graphs format x values as dates and show three horizontal labels, with no human
        // rounding and no zero-line highlight.
        pressureGraph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
        pressureGraph.getGridLabelRenderer().setHumanRounding(false);
        pressureGraph.getGridLabelRenderer().setHighlightZeroLines(false);
        pressureGraph.getGridLabelRenderer().setNumHorizontalLabels(3);
        pressureGraph.getViewport().setXAxisBoundsManual(true);
        pressureGraph.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));

        pulseGraph.setTitle(pulseLabel);
        pulseGraph.getLegendRenderer().setVisible(true);
        pulseGraph.getGridLabelRenderer().setHorizontalAxisTitle(dateLabel);
        pulseGraph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
        pulseGraph.getGridLabelRenderer().setHumanRounding(false);
        pulseGraph.getGridLabelRenderer().setHighlightZeroLines(false);
        pulseGraph.getGridLabelRenderer().setNumHorizontalLabels(3);
        // The y range runs from the pulse minimum minus 5 to the maximum plus 5, fixed manually;
        // the pulse graph can also be zoomed and scrolled.
        pulseGraph.getViewport().setMinY(pulse_min - 5);
        pulseGraph.getViewport().setMaxY((double) (pulse_max + 5));
        pulseGraph.getViewport().setYAxisBoundsManual(true);
        pulseGraph.getViewport().setScalable(true);
        pulseGraph.getViewport().setScrollable(true);
        pulseGraph.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the action-bar Up arrow, closes the screen; other items go to the superclass.
        switch (item.getItemId()){
            //Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
