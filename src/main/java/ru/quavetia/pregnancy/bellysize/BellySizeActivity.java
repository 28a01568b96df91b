/*
 * Shows belly-size and fundal-height measurements for weeks 12 to 42 as a week list and two
 * graphs, each drawn against fixed lower and upper reference curves. onCreate applies the theme
 * and language, then calls setBounds to draw the curves and create one empty row per week from the
 * current week down to 12. It then calls reloadRecords to fill those rows and the per-week arrays
 * from bellysizetable, and plotMeasurements to draw the measured points. Tapping a row opens
 * BSAddDataActivity; its result is written to the table, the row, the arrays and the graphs, and a
 * BackupToSD run follows. The arrays bsByWeek and hfByWeek, indexed by week with 0 meaning no
 * value, and countRec are the state these steps share.
 */
package ru.quavetia.pregnancy.bellysize;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.wdata.ItemClickListener;
import ru.quavetia.pregnancy.wdata.WeekViewHolder;

public class BellySizeActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Measured belly size per week, indexed directly by week number, with 0 meaning no
     * measurement; plotMeasurements skips zeros and the countRec bookkeeping relies on them.
     * Length 44 covers weeks 0 through 43.
     */
    float[] bsByWeek = new float[44];
    float[] hfByWeek = new float[44];
    boolean enMode,isLastWeek = false;
    /**
     * position is the newest week shown and sits at list index 0, so the row for week w is at
     * index position - w. weekNum is the current week, clamped to 42 in onCreate. countRec counts
     * weeks that have a stored measurement.
     */
    int themeApp, position = 1, weekNum = 1, weekLast, countRec = 0;
    /**
     * Number of openings to let pass before an interstitial ad is loaded; see the counter logic at
     * the end of onCreate.
     */
    long prntFrq;
    /**
     * Reference bounds for belly size in centimetres, indexed by week: row 0 is the lower curve
     * and row 1 the upper, each 43 entries long. -1 marks weeks with no bound, so only weeks 20 to
     * 40 are drawn, for example 70 to 75 at week 20 and 95 to 100 at week 40.
     */
    public static Integer[][] bsPerc = {{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, 70, 71, 72, 74, 75, 76, 77, 79, 80, 81, 82, 84, 85, 86, 87, 89, 90, 91, 92, 94, 95, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, 75, 77, 78, 79, 80, 81, 82, 84, 85, 86, 87, 89, 90, 91, 92, 94, 95, 97, 98, 99, 100, -1, -1}};
    /**
     * Fundal-height bounds in the same layout, defined for weeks 12 to 40; week 12 spans 2 to 6
     * and week 40 spans 36 to 40.
     */
    public static Integer[][] hfPerc = {{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 4, 6, 8, 10, 12, 14,
            16, 18,19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 36, 36,-1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 6, 9, 12, 15, 18, 19, 21, 22, 24,
                    25, 26, 27, 27, 28, 28, 30, 32, 33, 33, 33, 33, 34, 35, 37, 38, 39, 40, 40, 40, -1, -1}};
    ArrayList<BellySizeItem> mlist;
    FloatingActionButton add_button;
    String weekTitle, horTitle, verTitle, graphTitle, graphLabel,bsUnit,
            hfGraphTitle, hfUnit, bsDefLabel, lowPerc,
            upPerc, dataSeriesTitle, cmTitle, inchTitle;

    final int appKey = 1682230340;
    Resources resources;
    GraphView bsGraph, hfGraph;
    LineGraphSeries<DataPoint> bsSeries = new LineGraphSeries<DataPoint>();
    LineGraphSeries<DataPoint> hfSeries = new LineGraphSeries<DataPoint>();
    LineGraphSeries<DataPoint> bsLowPerSeries = new LineGraphSeries<DataPoint>();
    LineGraphSeries<DataPoint> bsUpPerSeries = new LineGraphSeries<DataPoint>();
    LineGraphSeries<DataPoint> hfLowPerSeries = new LineGraphSeries<DataPoint>();
    LineGraphSeries<DataPoint> hfUpPerSeries = new LineGraphSeries<DataPoint>();
    RecyclerView recyclerView;
    BellySizeAdapter adapter;

    /**
     * Centimetres-to-inches factor applied when enMode is set; for example 70 cm becomes about
     * 27.56 in.
     */
    float cmInch = (float) 0.39370078;
    CardView card;
    CoordinatorLayout coordinatorLayout;
    boolean IntrestAdEnabled;
    InterstitialAd mInterstitialAd;
    AppPreferences mAppPreferences;
    /**
     * Stays false unless the ad listener sets it; mInterstitialAd is only created in the ad branch
     * of onCreate.
     */
    boolean adLoaded = false;
    View.OnClickListener viewClickListener = new ShowMessageClickListener(this);

    /**
     * Builds a request that marks the listed devices as test devices and sets female targeting,
     * then starts an asynchronous load into mInterstitialAd. onCreate must already have created
     * that object with its unit id and listener.
     */
    void loadInterstitialAd(){
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B042ED0DC3077B1AFA4178CC107EF301")
                .addTestDevice("C5CC4440B408D3530307CA83E8466347")
                .addTestDevice("A782B9BFDAEA0A87FF0FF0CAC01DE49C")
                .addTestDevice("4E7FA2CAF9762D48604A0BC06E971089")
                .addTestDevice("FD5732A6C9C379BE7BB19DCFEA18FCBE")
                .addTestDevice("F9F8CB19BF2A0ED4C773E2DF3286140F")
                .addTestDevice("DBC38DBB6077CF321069647F7EEB7315")
                .setGender(AdRequest.GENDER_FEMALE)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Draws the reference curves on both graphs and seeds mlist with one placeholder row per week
     * from position down to 12. It must run before reloadRecords, which fills those rows by index.
     */
    private void setBounds(){

        float ld;
        for (int f = 12; f < 41;f++){
            ld = hfPerc[0][f];
            // Weeks marked -1 are skipped, so each curve starts at its first defined week; the
            // conversion to inches happens before the point is added.
            if (ld > 0) {
                if (enMode)
                ld= ld * cmInch;
                // The cap of 30 points is above the 29 weeks from 12 to 40, so appendData drops no
                // bound point.
                hfLowPerSeries.appendData(new DataPoint(f, ld),true,30);
            }

            ld = hfPerc[1][f];
            if (ld > 0) {
                if (enMode)
                ld= ld * cmInch;
                hfUpPerSeries.appendData(new DataPoint(f, ld),true,30);
            }
        }
        hfGraph.addSeries(hfUpPerSeries);
        hfGraph.addSeries(hfLowPerSeries);

        for (int f = 12; f < 41;f++){
            ld = bsPerc[0][f];
            if (ld > 0) {
                if (enMode)
                    ld= ld * cmInch;
                // Only weeks 20 to 40 are defined here, 21 points, which is within the cap of 22.
                bsLowPerSeries.appendData(new DataPoint(f, ld),true,22);
            }

            ld = bsPerc[1][f];
            if (ld > 0) {
                if (enMode)
                    ld= ld * cmInch;
                bsUpPerSeries.appendData(new DataPoint(f, ld),true,22);
            }
        }
        bsGraph.addSeries(bsUpPerSeries);
        bsGraph.addSeries(bsLowPerSeries);

        // Rows are added newest week first: with position 25 this adds 14 rows, week 25 at index 0
        // down to week 12 at index 13. The current week is preselected unless the activity opened
        // at week 43.
        if (position > 11) {
            boolean  isSelected;
            for (int j = position; j > 11; j--) {
                isSelected = false;
                if (j == weekNum) {
                    if (!isLastWeek) isSelected = true;
                }
                mlist.add(new BellySizeItem(-1, j, 0, 0, 0, (short) 0,isSelected));
            }
        }

        // The belly-size bound series get the same translucent colour that onCreate gives the
        // fundal-height bounds.
        int c = Color.argb(160, 211, 236, 112);
        bsLowPerSeries.setColor(c);
        bsUpPerSeries.setColor(c);
        bsLowPerSeries.setTitle(lowPerc);
        bsUpPerSeries.setTitle(upPerc);
    }

    /**
     * Opens BSGraphicsActivity with the same theme, unit mode and position, so it draws with the
     * same settings.
     */
    public final void openGraphics(){

        Intent intent = new Intent(getApplicationContext(), BSGraphicsActivity.class);
        intent.putExtra("theme_app", themeApp);
        intent.putExtra("enmode", enMode);
        intent.putExtra("position", position);
        super.startActivity(intent);
    }


    /**
     * Empties both per-week arrays and turns every list row back into a placeholder with id -1.
     * Each row keeps the week given by its index, since row i holds week position - i. countRec
     * and the graphs are not touched here.
     */
    void clearItemList() {

        Arrays.fill(bsByWeek, (float) 0);
        Arrays.fill(hfByWeek, (float) 0);

        BellySizeItem mRec;
        if (position > 11) {
            for (int f = position, i; f > 11; f--) {
                i = position - f;
                mRec = mlist.get(i);
                mRec.update(-1, f, 0, 0, 0);
                mlist.set(i, mRec);
            }
        }
    }

    @Override
    public void clickItem(View v) {

        // The row view carries its WeekViewHolder as its tag; the adapter position travels as
        // pos_item so onActivityResult can find the same row.
        final WeekViewHolder viewHolder = (WeekViewHolder) v.getTag();
        final int mpos = viewHolder.getPosition();

        adapter.setSelectedPosition(mpos);

        BellySizeItem item = viewHolder.getBellyRecord();
        final long id = item.getId();
        final int num_week = item.getWeek();
        final float belly_bs = item.getBellySize();
        final float belly_hf = item.getFundalHeight();
        final long ldate = item.getDate();

        Intent intent = new Intent(getApplicationContext(), BSAddDataActivity.class);
        intent.putExtra("theme_app", themeApp);
        // num_week carries the current week, while position carries the tapped row's week.
        // mode_dialog 1 marks an edit of the given id, which is -1 for a placeholder row.
        intent.putExtra("num_week", weekNum);
        intent.putExtra("position", num_week);
        intent.putExtra("mode_dialog",(short)1);
        intent.putExtra("id", id);
        intent.putExtra("bs", belly_bs);
        intent.putExtra("hf", belly_hf);
        intent.putExtra("date", ldate);
        intent.putExtra("pos_item", mpos);
        intent.putExtra("enmode", enMode);
        // Request code 4 is handled in onActivityResult, which writes the returned values.
        super.startActivityForResult(intent, 4);

    }

    /**
     * Rebuilds bsByWeek, hfByWeek, countRec and the list rows from bellysizetable. The rows must
     * already exist from setBounds, and the stored week indexes the arrays, so stored weeks must
     * lie in 0..43.
     */
    void reloadRecords() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = null;

        // Within one week, rows are visited oldest date first. The last one written to the arrays
        // and the row is therefore the latest.
        c = db.query("bellysizetable", null, null, null, null, null, "week DESC, date ASC");

        countRec = 0;
        Arrays.fill(bsByWeek, (float) 0);
        Arrays.fill(hfByWeek, (float) 0);

        if (c.moveToFirst()) {
            int idColindex = c.getColumnIndex("id");
            int weekColIndex = c.getColumnIndex("week");
            int bsColIndex = c.getColumnIndex("bs");
            int hfColIndex = c.getColumnIndex("hf");
            int dateColIndex = c.getColumnIndex("date");

            do {
                long riid = c.getLong(idColindex);

                int ri_week = c.getInt(weekColIndex);

                float ri_bs = c.getFloat(bsColIndex);

                float ri_hf = c.getFloat(hfColIndex);

                long ri_date = c.getLong(dateColIndex);

                // Every stored week reaches the arrays, including weeks before 12 or after
                // position that get no list row.
                bsByWeek[ri_week] = ri_bs;
                hfByWeek[ri_week] = ri_hf;

                // Only weeks 12..42 have list rows. idx is negative for weeks later than the
                // current position, and those rows are not shown. For example, position 25 and
                // week 20 give idx 5.
                if ((ri_week > 11) && (ri_week < 43)) {
                    if ( position > 11) {
                        int idx = position - ri_week;
                        if (idx >= 0) {
                            BellySizeItem myBellyItem = mlist.get(idx);
                            myBellyItem.update(riid, ri_week, ri_date, ri_bs, ri_hf);
                            mlist.set(idx, myBellyItem);
                            // countRec counts matched database rows, so several rows for one week
                            // each add one.
                            countRec++;
                        }
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        dbHelper.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ContentValues cv;
        SQLiteDatabase db;
        int num_week, posItem, updCount;
        long id, ldate;
        short mode_dialog;
        float add_bs, add_hf;

        switch (requestCode) {

            // Result of the edit screen started in clickItem.
            case 4:
                switch (resultCode) {
                    case RESULT_OK:
                        // num_week falls back to the current week and id to -1 when these extras
                        // are missing.
                        num_week = data.getIntExtra("num_week", weekNum);
                        ldate = data.getLongExtra("ldate", 0);
                        add_bs = data.getFloatExtra("bs", 0);
                        add_hf = data.getFloatExtra("hf", 0);
                        mode_dialog = data.getShortExtra("mode_dialog", (short) 0);
                        id = data.getLongExtra("id", -1);
                        posItem = data.getIntExtra("pos_item", 0);
                        cv = new ContentValues();
                        db = dbHelper.getWritableDatabase();
                        long rowID = id;

                        cv.put("week", num_week);
                        cv.put("bs", add_bs);
                        cv.put("hf", add_hf);
                        cv.put("date", ldate);

                        // An edit updates the row with that id; if no row matched, as for a
                        // placeholder with id -1, the values are inserted instead. Any other mode
                        // always inserts.
                        if (mode_dialog == 1) {
                            updCount = db.update("bellysizetable", cv, "id = " + id, null);
                            if (updCount == 0) {
                                rowID = db.insert("bellysizetable", null, cv);
                            }
                        } else {
                            rowID = db.insert("bellysizetable", null, cv);
                        }
                        dbHelper.close();

                        // posItem is the value clickItem sent out, so the same list row is
                        // changed.
                        BellySizeItem updateBellyItem = adapter.getItem(posItem);

                        // An inserted row takes its new id, so a later edit updates it in place.
                        updateBellyItem.update(rowID, num_week, ldate, add_bs, add_hf);

                        // countRec rises when an empty week gets values and falls when values are
                        // saved as both zero. Saving zeros into an empty week gives +1 then -1, so
                        // no change, while clearing a filled week gives only the -1.
                        if ((bsByWeek[num_week] == 0) && (hfByWeek[num_week] == 0)) countRec++;
                        bsByWeek[num_week] = add_bs;
                        hfByWeek[num_week] = add_hf;
                        if ((add_bs == 0) && (add_hf == 0)) countRec--;

                        adapter.notifyItemChanged(posItem);

                        // remm is false because both series are already attached to the graphs; a
                        // non-empty series forces a reset inside plotMeasurements.
                        plotMeasurements(bsByWeek, hfByWeek, false, false);
                        position = weekNum;
                        // Every saved edit is followed by a BackupToSD run with mode_backup 0;
                        // onCreate uses mode 1 with request code 5 instead.
                        Intent intent = new Intent(getApplicationContext(), BackupToSD.class);
                        intent.putExtra("mode_backup", 0);
                        intent.putExtra("class_backup", (short) 1);
                        startActivity(intent);
                        break;
                }
                break;

            // Result of the BackupToSD run started from onCreate. Unless it reports cancel, the
            // table is read again and the data series are detached before being re-added, so each
            // is attached only once.
            case 5:
                if (resultCode == RESULT_OK) {
                    if (!data.getBooleanExtra("cancel", false)) {
                        reloadRecords();
                        adapter.notifyDataSetChanged();
                        bsGraph.removeSeries(bsSeries);
                        hfGraph.removeSeries(hfSeries);
                        plotMeasurements(bsByWeek, hfByWeek, true, true);
                        position = weekNum;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites bsSeries and hfSeries from the per-week arrays for weeks 12 to 42, skipping zeros.
     * With ldclear, the first non-zero value resets the series to that single point and later ones
     * append. remm adds the series to its graph, so callers set it only when the series is not yet
     * attached. For example, values only at weeks 14 and 16 give a reset to (14, v), then an
     * append of (16, v).
     */
    public void plotMeasurements(float[] bellySizeByWeek, float[] heightFundusByWeek,
                                 boolean remm, boolean ldclear) {

        float f;

        // A series that already holds points is reset rather than appended to, whatever the caller
        // passed.
        if (!bsSeries.isEmpty()) ldclear = true;
        for (int d = 12; d < 43; d++) {
            f = bellySizeByWeek[d];
            if (f != 0) {
                if (ldclear) {
                    DataPoint[] data = new DataPoint[]{
                            new DataPoint(d, f)
                    };
                    bsSeries.resetData(data);
                    ldclear = false;
                } else {
                    // 31 is the number of weeks from 12 to 42, so no point is dropped.
                    bsSeries.appendData(new DataPoint(d, f), true, 31);
                }
            }
        }
        // No non-zero value was found, so the series is emptied instead of keeping its old points.
        if (ldclear) bsSeries.resetData(new DataPoint[0]);
        if (remm) bsGraph.addSeries(bsSeries);

        // For the second series ldclear carries over from the first loop. It is false once a
        // belly-size point was found, so an empty hfSeries is appended to from its first point.
        if (!hfSeries.isEmpty()) ldclear = true;
        for (int d = 12; d < 43; d++) {
            f = heightFundusByWeek[d];
            if (f != 0) {
                if (ldclear) {
                    DataPoint[] data = new DataPoint[]{
                            new DataPoint(d, f)
                    };
                    hfSeries.resetData(data);
                    ldclear = false;
                } else {
                    hfSeries.appendData(new DataPoint(d, f), true, 31);
                }
            }
        }
        if (ldclear) hfSeries.resetData(new DataPoint[0]);
        if (remm) hfGraph.addSeries(hfSeries);
    }

    /**
     * When an ad has loaded, Back shows it instead of leaving and resets the stored ad counter to
     * 1, restarting the count used in onCreate; otherwise Back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if(adLoaded){
            if (mInterstitialAd.isLoaded()) {
                mAppPreferences.saveInt(AppPreferences.keyCntIntAd, 1);
                mInterstitialAd.show();
            } else {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    BellySizeDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras and the theme are read before super.onCreate because setTheme must come before
        // the views are created. The launching intent must carry extras.
        Bundle extras = getIntent().getExtras();
        mAppPreferences = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));
        themeApp = extras.getInt("theme_app");
        weekNum = extras.getInt("num_week");
        position = weekNum;
        weekLast = weekNum;
        enMode = extras.getBoolean("enmode", false);

        IntrestAdEnabled = extras.getBoolean("show_interest_ad", false);
        prntFrq = extras.getLong("freq_interest_ad", (long) 3);

        // Theme values outside 0..4 leave the manifest theme in place.
        switch (themeApp) {
            case 0:
                setTheme(R.style.AppThemeMint);
                break;
            case 1:
                setTheme(R.style.AppThemePeareo);
                break;
            case 2:
                setTheme(R.style.AppThemeLemon);
                break;
            case 3:
                setTheme(R.style.AppThemeBlueberry);
                break;
            case 4:
                setTheme(R.style.AppThemeOrangeCreme);
                break;
        }

        boolean definedLang;
        String code = "default";
        // Language 0 and any value outside 1..3 keep the system locale, while 1 to 3 pick
        // lang_array at that value minus one. The locale is applied to the base resources before
        // setContentView, so the layout is inflated in that language.
        int appLanguage = AppPreferences.getLangApp();
        if(appLanguage >= 0){
            if(appLanguage == 0)
                code = "default";
            else if (appLanguage > 0 && appLanguage < 4){
                String[] langArray = getApplicationContext().getResources().getStringArray(R.array.lang_array);
                code = langArray[appLanguage - 1];
            }
            definedLang = !code.equals("default");
        }else{
            definedLang = false;
        }
        if (definedLang) { //выбранный язык определен
            Locale locale = new Locale(code);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_belly_size);

        dbHelper = new BellySizeDbHelper(this);

        resources = getApplicationContext().getResources();
        cmTitle = resources.getString(R.string.cm_title);
        inchTitle = resources.getString(R.string.inch_title);
        horTitle = resources.getString(R.string.hor_title);
        verTitle = resources.getString(R.string.ver_title);
        lowPerc = resources.getString(R.string.low_belly_size_percentiles);
        upPerc = resources.getString(R.string.up_belly_size_percentiles);
        weekTitle = resources.getString(R.string.week_title);
        mlist = new ArrayList<BellySizeItem>();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.setTitle(getString(R.string.belly_size_title));

        int mColor = ContextCompat.getColor(this, android.R.color.black);
        toolbar.setTitleTextColor(mColor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Week 43 is clamped to 42, the last week the graphs and list cover. isLastWeek records
        // this and blocks the current-week preselection and the restore prompt below.
        if (weekNum == 43) {
            isLastWeek = true;
            weekNum = 42;
            position = 42;
        }else
            isLastWeek  = false;
        card = (CardView) findViewById(R.id.cardView_bs);

        graphLabel = resources.getString(R.string.belly_size_axis_title);
        dataSeriesTitle = resources.getString(R.string.data_series_title);
        bsDefLabel = resources.getString(R.string.belly_size_label);
        graphTitle = resources.getString(R.string.bs_graph_title);
        hfGraphTitle = resources.getString(R.string.hf_graph_title);
        hfUnit = resources.getString(R.string.hf_unit);
        bsUnit = resources.getString(R.string.unit_cm);
        if(enMode) bsUnit = resources.getString(R.string.unit_inch);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int heigth = outMetrics.heightPixels;
        int txtsz;
        boolean prnt;
        // Text size is 12 if either side is under 500 px, otherwise 20. It drops to 10, with
        // legends hidden, if the width is under 330 or the height under 500. For example 320x480
        // gives 10 with no legend, 400x800 gives 12 and 1080x1920 gives 20.
        if (width < 500 || heigth < 500)  {
            txtsz = 12;
        }
        else{
            txtsz = 20;
        }
        if (width < 330 || heigth < 500)  {
            txtsz = 10;
            prnt = false;
        }
        else{
            prnt = true;
        }


        bsGraph = (GraphView) findViewById(R.id.bs_graph);
        hfGraph = (GraphView) findViewById(R.id.hf_graph);
        bsGraph.setOnClickListener(new BellySizeFirstClickListener(this));
        hfGraph.setOnClickListener(new BellySizeSecondClickListener(this));
        bsGraph.setTitle(graphTitle);
        bsGraph.getLegendRenderer().setVisible(prnt);
        bsGraph.getGridLabelRenderer().setGridColor(Color.BLACK);
        bsGraph.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
        bsGraph.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
        bsGraph.getGridLabelRenderer().setTextSize((float) txtsz);
        bsGraph.getGridLabelRenderer().setVerticalAxisTitle("" + graphLabel + ", " + bsUnit);
        bsGraph.getGridLabelRenderer().setHorizontalAxisTitle(horTitle);
        bsGraph.getGridLabelRenderer().setHighlightZeroLines(false);
        // The x range is pinned to weeks 12 to 42, so the scale stays the same whichever weeks
        // have data.
        bsGraph.getViewport().setXAxisBoundsManual(true);
        bsGraph.getViewport().setMinX((double) 12);
        bsGraph.getViewport().setMaxX((double) 42);
        int gng = Color.argb(255, 233, 233,233);
        bsGraph.getViewport().setBackgroundColor(gng);
        bsGraph.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));
        bsGraph.getLegendRenderer().setTextSize((float) txtsz);
        bsGraph.getLegendRenderer().setFixedPosition(0, 0);

        hfGraph.setTitle(hfGraphTitle);
        hfGraph.getLegendRenderer().setVisible(prnt);
        hfGraph.getGridLabelRenderer().setGridColor(Color.BLACK);
        hfGraph.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
        hfGraph.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
        hfGraph.getGridLabelRenderer().setTextSize((float) txtsz);
        hfGraph.getGridLabelRenderer().setHorizontalAxisTitle(horTitle);
        hfGraph.getGridLabelRenderer().setHighlightZeroLines(false);
        hfGraph.getViewport().setXAxisBoundsManual(true);
        hfGraph.getViewport().setMinX((double) 12);
        hfGraph.getViewport().setMaxX((double) 42);
        hfGraph.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));
        hfGraph.getLegendRenderer().setTextSize((float) txtsz);

        int c = Color.argb(160, 211, 236, 112);
        hfUpPerSeries.setColor(c);
        hfUpPerSeries.setDrawDataPoints(false);
        hfLowPerSeries.setTitle(lowPerc);
        hfUpPerSeries.setTitle(upPerc);
        hfLowPerSeries.setColor(c);
        hfLowPerSeries.setDrawDataPoints(false);

        bsSeries.setDrawDataPoints(true);
        bsSeries.setDataPointsRadius((float) 6);
        bsSeries.setTitle(dataSeriesTitle);
        hfSeries.setDrawDataPoints(true);
        hfSeries.setDataPointsRadius((float) 6);
        hfSeries.setTitle(dataSeriesTitle);

        // Order matters: setBounds creates the rows that reloadRecords fills, and plotMeasurements
        // reads the arrays that reloadRecords sets. With position at 11 or below there are no rows
        // and nothing is plotted.
        setBounds();
        reloadRecords();
        if (position > 11) {
            plotMeasurements(bsByWeek, hfByWeek, true, true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_bs);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter shares mlist, so later changes to its rows show after a notify call.
        adapter = new BellySizeAdapter(getApplicationContext(), mlist, enMode);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        add_button = (FloatingActionButton) findViewById(R.id.fab_add);
        add_button.setVisibility(View.GONE);

        // If no list records were found and a myBSDB.db backup exists under PregCal on external
        // storage, BackupToSD starts with mode 1 and request code 5. At week 11 or earlier a toast
        // is shown instead.
        if(!isLastWeek) {
            if (position > 11) {
            if (countRec <= 0) {
                File deposit = Environment.getExternalStorageDirectory();
                File appDir = new File(deposit,"PregCal");
                File bsBackup = new File(appDir,"myBSDB.db");
                if(bsBackup.exists()){
                    Intent intent_bup = new Intent(getApplicationContext(), BackupToSD.class);
                    intent_bup.putExtra("mode_backup", 1);
                    intent_bup.putExtra("class_backup",(short)1);
                    startActivityForResult(intent_bup,5);
                }
            }
        }
        else
                Toast.makeText(getApplicationContext(), R.string.belly_sze_dates_err, Toast.LENGTH_LONG).show();

    }
        // Ad gating: each opening with ads enabled raises the stored counter, and the ad is
        // skipped while the counter is at most prntFrq. With prntFrq 3 and a stored 2, the counter
        // becomes 3 and no ad loads. The next time it becomes 4 and one loads, and showing the ad
        // stores 1 again.
        int intrstCntAd = AppPreferences.getCntIntAd();
        if(IntrestAdEnabled) {
            intrstCntAd++;
            if(intrstCntAd <= prntFrq) IntrestAdEnabled = false;
            mAppPreferences.saveInt(AppPreferences.keyCntIntAd, intrstCntAd);
        }
        if (IntrestAdEnabled) {

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_unit_id));

            // Back and Home check adLoaded (set by the listener) before touching mInterstitialAd.
            mInterstitialAd.setAdListener(new BellySizeAdListener(this));
            loadInterstitialAd();
        }
    }

    /**
     * Reuses the treatment menu and hides its field group and add-note item; the other items stay
     * visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_item_treatment, menu);
        menu.setGroupVisible(R.id.group_menu_treatment_fields, false);
        MenuItem item = menu.findItem(R.id.item_add_note);
        if(item != null) item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Home mirrors Back: a loaded ad is shown and the counter reset instead of finishing.
            // Both inner paths break out to the final return true.
            case android.R.id.home:
                if(adLoaded){
                    if (mInterstitialAd.isLoaded()) {
                        mAppPreferences.saveInt(AppPreferences.keyCntIntAd, 1);
                        mInterstitialAd.show();
                        break;
                    }else{
                        this.finish();
                        break;
                    }
                }else {
                    this.finish();
                }
            return true;
            case R.id.clear_data:
                // The confirmation appears only when countRec shows stored records; the negative
                // button, labelled OK, runs ClearDataConfirmListener.
                if(countRec > 0) {
                    String simpl = resources.getString(R.string.confirm_clear_all_data);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(simpl)
                            .setNegativeButton(android.R.string.ok, new ClearDataConfirmListener(this))
                            .setNeutralButton(android.R.string.cancel, new CancelDialogListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the highlight set in clickItem when the activity returns from the edit screen.
        adapter.setSelectedPosition(-1);
    }

}
