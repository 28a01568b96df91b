/*
 * Shows a pregnancy weight log from the SQLite table "weighttable" as a list and a graph,
 * comparing entered weights with a norm curve built from one row of
 * PregnancyWeekFragment2.bmiTable. loadWeights fills the per-week array weightsByWeek and the list
 * itemList. drawNormCurve and drawWeightCurve build graph series from that array, so the load must
 * come first. Results from the add/edit dialog and the CSV restore screen come back through
 * onActivityResult, which writes the database, updates the adapter and array, and redraws the
 * series. An interstitial ad may be loaded in onCreate and shown when leaving by back or home.
 */
package ru.quavetia.pregnancy.wdata;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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
import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupCSVtoSD;

public class ControlWeightActivity extends AppCompatActivity implements ItemClickListener {
    /**
     * From the "en_mode" extra; when set, every plotted weight is multiplied by 2.2.
     */
    public boolean usePounds;
    /**
     * Set when the screen opens with week 43, which is then clamped to 42; suppresses the
     * current-week placeholder row and the automatic add or restore prompts.
     */
    boolean extraWeekMode = false;
    int themeIndex;
    /**
     * Week handed to the add dialog; set to 0 while the starting weight is still missing and reset
     * to numWeek after a result.
     */
    int position = 1;
    boolean setDataGraph, showInterestAd;
    long interestAdFrequency;
    GraphView graphView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LineGraphSeries<DataPoint> normSeries = new LineGraphSeries<>(), weightSeries = new LineGraphSeries<>();
    /**
     * bmiIndex picks the bmiTable row for the norm curve and is passed on to the adapter and other
     * screens.
     */
    int growth, initialWeek, bmiIndex;
    int numWeek = 1, itemCount = 0; // количество записей в БД
    float currentWeight;
    /**
     * Indexed by week (0..43); slot 0 is the starting weight, and a zero means no entry for that
     * week.
     */
    float[] weightsByWeek = new float[44];
    /**
     * True while a starting weight is still expected; cleared after any accepted dialog or restore
     * result.
     */
    boolean beginPreg;
    String titleA, titleB, yAxisTitle, secondaryTitle, userSeriesTitle, normalSeriesTitle, xAxisTitle, graphTitle;
    Resources resources;
    /**
     * Passed to the adapter constructor; loadWeights appends to it only when called with add set.
     */
    ArrayList itemList;
    WeightDbHelper dbHelper;
    WeekListAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    CardView cardView;
    InterstitialAd interstitialAd;
    AppPreferences prefs;
    /**
     * When true and the ad has loaded, back and home show the ad instead of closing directly.
     */
    boolean adOnExit = false;

    View.OnClickListener clickHandler = new ToastOnClickListener(this);

    /**
     * Adds test devices and female gender targeting, then loads into interstitialAd, which must
     * already exist, as onCreate ensures before calling.
     */
    final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B042ED0DC3077B1AFA4178CC107EF301")
                .addTestDevice("C5CC4440B408D3530307CA83E8466347")
                .addTestDevice("A782B9BFDAEA0A87FF0FF0CAC01DE49C")
                .addTestDevice("4E7FA2CAF9762D48604A0BC06E971089")
                .addTestDevice("FD5732A6C9C379BE7BB19DCFEA18FCBE")
                .addTestDevice("F9F8CB19BF2A0ED4C773E2DF3286140F")
                .addTestDevice("DBC38DBB6077CF321069647F7EEB7315")
                .addTestDevice("B336680555672F44E7C06BDD5C8C10F8")
                .setGender(AdRequest.GENDER_FEMALE)
                .build();

        interstitialAd.loadAd(adRequest);
    }


    /**
     * With del set, the series is reset to a single point at week 0 holding the starting weight
     * and the loop starts at week 1; otherwise the loop starts at 0 and appends to whatever the
     * series holds. Callers that pass true remove the series from the graph first, because this
     * method adds it again.
     */
    private void drawNormCurve(boolean del) {
        double pw;
        int week;
        float w;
        if (del) {
            if (usePounds) {
                // In pounds mode a start of 60 gives the first point (0, 132).
                pw = (float) (weightsByWeek[0] * 2.2);
            } else {
                pw = weightsByWeek[0];
            }
            DataPoint[] data = new DataPoint[]{
                    new DataPoint(0, pw)
            };
            normSeries.resetData(data);
            week = 1;
        } else {
            week = 0;
        }

        // Covers weeks up to 40 only, so each bmiTable row needs at least 41 entries. A point is
        // the table value divided by 10 plus the starting weight, times 2.2 in pounds mode: 35
        // with a start of 60 gives 63.5. Zero table entries leave a gap.
        for (int i = week; i < 41; i++) {
            w = PregnancyWeekFragment2.bmiTable[bmiIndex][i] / 10f;
            if (w != 0) {
                pw = w + weightsByWeek[0];
                if (usePounds) {
                    pw = (float) (pw * 2.2);
                }
                // Caps the series at 42 points; a reset point plus weeks 1..40 is 41, so nothing
                // is dropped.
                normSeries.appendData(new DataPoint(i, pw), true, 42);
            }
        }
        graphView.addSeries(normSeries);
    }

    /**
     * Passes the theme, BMI row and starting weight to the graph screen.
     */
    public final void openGraphicsActivity() {
        Intent intent = new Intent(getApplicationContext(), GraphicsActivity.class);
        intent.putExtra("theme_app", themeIndex);
        intent.putExtra("iBMI", bmiIndex);
        intent.putExtra("ww", currentWeight);
        super.startActivity(intent);
    }

    /**
     * mode_dialog 1 marks an edit; pos_item comes back in the result so the matching adapter row
     * can be updated under request code 4.
     */
    public final void openEditEntry(long id, float weight, long date, short mode, int pos, int week) {
        Intent intent = new Intent(getApplicationContext(), AddDataActivity.class);
        intent.putExtra("theme_app", themeIndex);
        intent.putExtra("num_week", week);
        intent.putExtra("position", week);
        intent.putExtra("mode_dialog", (short) 1);
        intent.putExtra("id", id);
        intent.putExtra("weight", weight);
        intent.putExtra("date", date);
        intent.putExtra("pos_item", pos);
        super.startActivityForResult(intent, 4);
    }

    /**
     * mode_dialog 0 with id -1 and zero weight and date marks a new entry; beginpreg tells the
     * dialog the starting weight is still missing.
     */
    public final void openAddEntry(long id, short mode) {
        Intent intent = new Intent(getApplicationContext(), AddDataActivity.class);
        intent.putExtra("theme_app", themeIndex);
        intent.putExtra("num_week", numWeek);
        intent.putExtra("position", position);
        intent.putExtra("mode_dialog", (short) 0);
        intent.putExtra("id", -1L);
        intent.putExtra("weight", 0f);
        intent.putExtra("date", (long) 0);
        intent.putExtra("beginpreg", beginPreg);
        super.startActivityForResult(intent, 4);
    }

    /**
     * Rows arrive by week descending and then date descending, so with add set the list shows the
     * latest week first. Several rows for one week overwrite the same array slot, leaving the
     * oldest date's weight. A week-0 row refreshes currentWeight and its stored preference only
     * when the value differs.
     */
    final void loadWeights(boolean add) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query("weighttable", null, null, null, null, null, "week DESC, date DESC");
        itemCount = 0;
        Arrays.fill(weightsByWeek, 0f);
        long dbDate, startDate = 0;
        long dbId;
        int dbWeek;
        float dbWeight;
        if (cursor.moveToFirst()) {
            int idColIndex = cursor.getColumnIndex("id");
            int weekColIndex = cursor.getColumnIndex("week");
            int weightColIndex = cursor.getColumnIndex("weight");
            int dateColIndex = cursor.getColumnIndex("date");
            do {
                dbId = cursor.getLong(idColIndex);
                dbWeek = cursor.getInt(weekColIndex);
                dbWeight = cursor.getFloat(weightColIndex);
                dbDate = cursor.getLong(dateColIndex);
                // A stored week outside 0..43 would throw here.
                weightsByWeek[dbWeek] = dbWeight;
                if (dbWeek == 0) {
                    if (currentWeight != dbWeight) {
                        currentWeight = dbWeight;
                        prefs.saveFloat(AppPreferences.keyWWeightF, dbWeight);
                    }
                    startDate = dbDate;
                }
                if (add) {
                    itemList.add(new WeightRecord(dbId, dbWeek, dbDate, dbWeight, (dbWeek == numWeek)));
                }
                itemCount++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Example: a starting weight of 60 in preferences but no week-0 row. The update matches 0
        // rows, so a row is inserted without a date. The list record gets startDate, which is
        // still 0 because only a week-0 row sets it, and it goes last, matching the descending
        // order.
        if (weightsByWeek[0] == 0 && currentWeight != 0) {
            ContentValues cv = new ContentValues();
            weightsByWeek[0] = currentWeight;
            cv.put("week", 0);
            cv.put("weight", currentWeight);
            int updCount = sqLiteDatabase.update("weighttable", cv, "week = 0", null);
            if (updCount == 0) {
                long rowID = sqLiteDatabase.insert("weighttable", null, cv);
                if (add) {
                    itemList.add(itemList.size(), new WeightRecord(rowID, 0, startDate, weightsByWeek[0], false));
                }
            }
        }
        dbHelper.close();
        if (add) {
            // Adds a placeholder with id -1 at the top for a current week that has no entry;
            // clickItem gives such rows the edit-only menu.
            if (weightsByWeek[numWeek] == 0 && !extraWeekMode) {
                itemList.add(0, new WeightRecord(-1, numWeek, 0, 0, true));
            }
        }
    }

    /**
     * Plots weeks 0..42 and skips zeros. If the series already has points, the first non-zero week
     * resets it and the rest are appended; an empty series is only appended to. Example in pounds:
     * nc[0]=60 and nc[12]=63 give (0,132) and (12,138.6). Pass del only when the series is not yet
     * on the graph.
     */
    public final void drawWeightCurve(float[] nc, boolean del) {
        boolean add = !weightSeries.isEmpty();
        float np;
        for (int i = 0; i < 43; i++) {
            np = nc[i];
            if (usePounds) {
                np *= 2.2;
            }
            if (np != 0) {
                if (add) {
                    DataPoint[] data = new DataPoint[]{
                            new DataPoint(i, np)
                    };
                    weightSeries.resetData(data);
                    add = false;
                } else {
                    weightSeries.appendData(new DataPoint(i, (double) np), true, 43);
                }
            }
        }
        if (del) {
            graphView.addSeries(weightSeries);
        }
    }

    //Обработчик нажатия на элемент в списке
    @Override
    public void clickItem(View view) {
        // The view's tag holds its holder, which supplies the adapter position and record for the
        // menu listener.
        WeekViewHolder holder = (WeekViewHolder) view.getTag();
        final int pos = holder.getAdapterPosition();
        adapter.toggleSelection(pos);
        WeightRecord rec = holder.getItem();
        final long id = rec.getRecordId();
        final int week = rec.getWeek();
        final float weight = rec.getWeight();
        final long date = rec.getDate();
        // создаём всплывающее меню:
        PopupMenu.OnMenuItemClickListener popupMenuItemClickListener;
        int menuResource;
        // The starting weight (week 0) and the placeholder (id -1) can only be edited, not
        // deleted.
        if (week == 0 || id == -1) {
            menuResource = R.menu.popupmenu_week_edit;
        } else {
            menuResource = R.menu.popupmenu_edit_delete;
        }
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(menuResource);
        popupMenuItemClickListener = new WeightMenuItemClickListener(this, pos, rec, id, weight, date, week);
        popupMenu.setOnMenuItemClickListener(popupMenuItemClickListener);
        popupMenu.setOnDismissListener(new WeightMenuDismissListener(this));
        popupMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results of either request are ignored. Request 5 is the CSV backup screen and
        // request 4 is the add/edit dialog.
        if (resultCode == RESULT_OK) switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    // The restore was declined; if the starting weight is still missing, the add
                    // dialog opens instead.
                    if (intent.getBooleanExtra("cancel", false)) {
                        if (beginPreg) {
                            openAddEntry(-1, (short) 0);
                        }
                    } else {
                        // After a restore, the list and array are rebuilt from the database; the
                        // starting weight and BMI row may both have changed, so the adapter offset
                        // and the norm curve are refreshed too.
                        bmiIndex = intent.getIntExtra("iBMI", bmiIndex);
                        currentWeight = intent.getFloatExtra("weight0", 0f);
                        prefs.saveBoolean(AppPreferences.keyNotEmptyCw, true);
                        adapter.removeAll();
                        itemList.clear();
                        loadWeights(true);
                        if (beginPreg) {
                            cardView.setVisibility(View.VISIBLE);
                        }
                        adapter.setWeightOffset(currentWeight);
                        adapter.tableIndex = bmiIndex;
                        adapter.notifyDataSetChanged();
                        // Both series are removed because drawNormCurve(true) and
                        // drawWeightCurve(..., true) add them back.
                        graphView.removeSeries(normSeries);
                        graphView.removeSeries(weightSeries);
                        drawNormCurve(true);
                        drawWeightCurve(weightsByWeek, true);
                        position = numWeek;
                        beginPreg = false;
                        PregnancyWeekFragment2.updateBmi(initialWeek, bmiIndex);
                    }
                }
                break;
            case 4:
                // Defaults fall back to the current week, zero weight and date, and id -1.
                int add_week = intent.getIntExtra("num_week", numWeek);
                long add_date = intent.getLongExtra("ldate", 0);
                float add_w = intent.getFloatExtra("weight", 0f);
                int add_g = intent.getIntExtra("growth", 0);
                bmiIndex = intent.getIntExtra("iBMI", bmiIndex);
                short modeDialog = intent.getShortExtra("mode_dialog", (short) 0);
                long id = intent.getLongExtra("id", -1);
                int posItem = intent.getIntExtra("pos_item", 0);

                ContentValues cv = new ContentValues();
                long rowID = 0;
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

                cv.put("week", add_week);
                cv.put("weight", add_w);
                cv.put("date", add_date);

                // Edit mode updates by id; if no row matches, as for the id -1 placeholder, a new
                // row is inserted and its id is used for the list item below.
                if (modeDialog == 1) {
                    int updCount = sqLiteDatabase.update("weighttable", cv, "id = " + id, null);

                    if (updCount == 0) {
                        rowID = sqLiteDatabase.insert("weighttable", null, cv);
                    }
                } else {
                    rowID = sqLiteDatabase.insert("weighttable", null, cv);
                    id = rowID;
                }
                dbHelper.close();
                prefs.saveBoolean(AppPreferences.keyNotEmptyCw, true);
                // insert returns -1 on failure, so a failed insert skips the list update and goes
                // to the edit branch instead.
                if (modeDialog == 0 && id >= 0) {
                    boolean current_week = false;
                    int n1;
                    if (add_week == numWeek) {
                        current_week = true;
                    }
                    if (add_week > 0) {
                        // insertSorted returns the new row's position, which is scrolled into
                        // view.
                        n1 = adapter.insertSorted(add_week, new WeightRecord(rowID, add_week, add_date, add_w, current_week));
                        recyclerView.scrollToPosition(n1);
                        weightsByWeek[add_week] = add_w;
                        drawWeightCurve(weightsByWeek, false);
                        itemCount++;
                    }
                    // A new starting weight changes the adapter's offset; the array and norm curve
                    // are redrawn and the graph shown only while beginPreg is set.
                    if (add_week == 0) {
                        itemCount++;
                        adapter.setWeightOffset(add_w);
                        adapter.tableIndex = bmiIndex;
                        adapter.insertSorted(add_week, new WeightRecord(rowID, add_week, add_date, add_w, current_week));
                        if (beginPreg) {
                            weightsByWeek[add_week] = add_w;
                            graphView.removeSeries(normSeries);
                            drawNormCurve(true);
                            drawWeightCurve(weightsByWeek, false);
                            cardView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (id >= 0) {
                        rowID = id;
                    }
                    // The existing list item at posItem is updated in place with the row id, week,
                    // date and weight.
                    adapter.getItem(posItem).update(rowID, add_week, add_date, add_w);
                    weightsByWeek[add_week] = add_w;
                    // A changed week-0 weight shifts the offset for every row, so the whole list
                    // is refreshed and the norm curve rebuilt from the new start.
                    if (add_week == 0) {
                        adapter.setWeightOffset(add_w);
                        adapter.tableIndex = bmiIndex;
                        adapter.notifyDataSetChanged();
                        graphView.removeSeries(normSeries);
                        drawNormCurve(true);
                    } else {
                        adapter.notifyItemChanged(posItem);
                    }
                    drawWeightCurve(weightsByWeek, false);
                }
                position = numWeek;
                beginPreg = false;

                // Every accepted add or edit ends by starting BackupCSVtoSD with mode 2.
                Intent intent1 = new Intent(getApplicationContext(), BackupCSVtoSD.class);
                intent1.putExtra("mode_backup", 2);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Preferences are reloaded so the caller receives the latest BMI row as RESULT_OK.
        Intent intent = new Intent();
        prefs.loadPreferences();
        bmiIndex = AppPreferences.getIbmi();
        intent.putExtra("iBMI", bmiIndex);
        int resultCode = AppCompatActivity.RESULT_OK;
        setResult(resultCode, intent);
        if (adOnExit) {
            if (interstitialAd.isLoaded()) {
                // Showing the ad resets the counter to 1; super.onBackPressed is not called on
                // this path.
                prefs.saveInt(AppPreferences.keyCntIntAd, 1);
                interstitialAd.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    //Данный метод создает и связывает наше Activity с файлом разметки
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires launch extras; the theme is chosen before super.onCreate so it takes effect.
        Bundle arg = getIntent().getExtras();
        prefs = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

        themeIndex = arg.getInt("theme_app");
        numWeek = arg.getInt("num_week");
        initialWeek = numWeek;
        position = numWeek;
        setDataGraph = arg.getBoolean("setdatagr");
        showInterestAd = arg.getBoolean("show_interest_ad", false);
        interestAdFrequency = arg.getLong("freq_interest_ad", 3);
        usePounds = arg.getBoolean("en_mode");

        // Values outside 0..4 leave the theme from the manifest.
        switch (themeIndex) {
            case 0:
                setTheme(R.style.AppTheme); // default theme
                break;
            case 1:
                setTheme(R.style.AppTheme_Pink_Blue);
                break;
            case 2:
                setTheme(R.style.AppTheme_Orange_Blue);
                break;
            case 3:
                setTheme(R.style.AppTheme_Green);
                break;
            case 4:
                setTheme(R.style.AppTheme_Lavend);
                break;
        }
        String langApp = "default";
        int langIndex = AppPreferences.getLangApp();
        // Index 0 keeps the system language, 1..3 select entry index-1 of lng3_array, and larger
        // or negative values change nothing; the locale is applied before the layout is inflated.
        if (langIndex >= 0) {
            if (langIndex == 0) {
                langApp = "default";
            } else if (langIndex < 4) {
                String[] arrayLng = getApplicationContext().getResources().getStringArray(R.array.lng3_array);
                langApp = arrayLng[langIndex - 1];
            }
            if (!langApp.equals("default")) {
                Locale locale = new Locale(langApp);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }
        super.onCreate(savedInstanceState);
        // AppTheme and AppTheme_Green also serve screens that use the window's action bar; this one sets its own Toolbar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_control_weight);
// Define oUR DB object
        dbHelper = new WeightDbHelper(this);
        resources = getApplicationContext().getResources();
        titleA = resources.getString(R.string.title_child_pos2);
        titleB = resources.getString(R.string.title_pig);
        yAxisTitle = resources.getString(R.string.yaxis_title_w);
        secondaryTitle = resources.getString(R.string.secondary_title);

        itemList = new ArrayList();
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
//Находим наш Toolbar по его id из файла разметки
        Toolbar toolbar = findViewById(R.id.my_toolbar);
//Присваиваем toolbar в качестве ActionBar
        setSupportActionBar(toolbar);
//Задаём заголовок для ActionBar
        setTitle(getString(R.string.menu_item_wdata));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
// General settings:
        growth = AppPreferences.getWGrowth();
        bmiIndex = AppPreferences.getIbmi();
        currentWeight = AppPreferences.getWWeightF();
        // A stored float below 1 counts as unset, and the older integer preference is used
        // instead.
        if (currentWeight < 1) {
            currentWeight = AppPreferences.getWWeight(); // upper compability
        }
        boolean notEmptyCw = AppPreferences.getNotEmptyCw();
        // Week 43 is shown as 42 so array indexes and the 0..42 graph range hold.
        if (numWeek == 43) {
            extraWeekMode = true;
            numWeek = 42;
        } else {
            extraWeekMode = false;
        }
//Добавляем графики
        cardView = findViewById(R.id.card);
        xAxisTitle = resources.getString(R.string.xaxis_title);
        userSeriesTitle = resources.getString(R.string.user_series_title);
        normalSeriesTitle = resources.getString(R.string.normalseries_title);
        graphTitle = resources.getString(R.string.graphs_title);
        graphView = findViewById(R.id.graph);
        graphView.setOnClickListener(new OpenGraphClickListener(this));
        graphView.setTitle(graphTitle);
        graphView.setTitleColor(Color.BLACK);
        graphView.getLegendRenderer().setVisible(true);
        graphView.getGridLabelRenderer().setGridColor(Color.BLACK);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.BLACK);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.BLACK);
        graphView.getGridLabelRenderer().setVerticalAxisTitle(xAxisTitle);
        graphView.getGridLabelRenderer().setHorizontalAxisTitle(yAxisTitle);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setNumHorizontalLabels(9);

        graphView.getViewport().setBackgroundColor(Color.argb(255, 233, 233, 233));
        // The X axis spans weeks 0..42 whatever the data holds.
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(0.0);
        graphView.getViewport().setMaxX(42.0);

        graphView.getLegendRenderer().setBackgroundColor(Color.argb(200, 222, 222, 222));
        graphView.getLegendRenderer().setFixedPosition(0, 0);

        normSeries.setTitle(normalSeriesTitle);
        normSeries.setDrawAsPath(true);
        normSeries.setColor(Color.GREEN);
        weightSeries.setDrawDataPoints(true);
        weightSeries.setDataPointsRadius(6.0F);
        weightSeries.setTitle(userSeriesTitle);

// Загружаем данные по весу из SQlite
        loadWeights(true);
// Рисуем график нормы по таблице ИМТ
        drawNormCurve(false);
// Рисуем график по весу пользователя
        drawWeightCurve(weightsByWeek, true);

//Находим FAB по  идентификатору
        addButton = findViewById(R.id.fab);
// Находим вью списка по id
        recyclerView = findViewById(R.id.cardListView);
// В LayoutManager устанавливаем контекст и определяем вертикальную ориентацию
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
// Устанавливаем, что изменений в контенте не будет, чтоб не просчитывалась высота ячеек
        recyclerView.setHasFixedSize(true);
// Создаём объект адаптера.
        adapter = new WeekListAdapter(getApplicationContext(),
                itemList, currentWeight, bmiIndex, usePounds);
// Привязываем к адаптеру прослушиватель событий для проброса данных в эту Activity
        adapter.setClickListener(this);
// Устанавливаем RecyclerView нужный адаптер
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(new AddEntryClickListener(this));

        // beginPreg is set when the starting weight must still be entered; position 0 makes the
        // add dialog start at week 0.
        beginPreg = false;
        if (extraWeekMode) {
            position = 0;
            beginPreg = true;
        }
        // The graph is hidden until graph data is enabled, a starting weight exists and growth is
        // not 1.
        if (!setDataGraph || currentWeight == 0f || growth == 1) {
            position = 0;
            beginPreg = true;
            cardView.setVisibility(View.GONE);
        }
        // Outside extra-week mode: with fewer than two records and no record ever saved, an
        // existing PregCal/prw_data.csv is offered for restore (request 5). Otherwise, if the
        // starting weight is missing, the add dialog opens.
        if (!extraWeekMode) {
            if (itemCount < 2 && !notEmptyCw) {
                File directory = new File(Environment.getExternalStorageDirectory(), "PregCal");
                File file = new File(directory, "prw_data.csv");
                if (file.exists()) {
                    Intent intent = new Intent(getApplicationContext(), BackupCSVtoSD.class);
                    intent.putExtra("mode_backup", 1); // WEIGHT RECORDS. RESTORE FROM CSV FILE
                    startActivityForResult(intent, 5);
                }
            } else if (beginPreg) {
                openAddEntry(-1, (short) 0);
            }
        }
        // The counter grows on each opening that allows ads, and an ad is loaded only when it
        // exceeds the frequency. With a frequency of 3 and a counter of 1, the next two openings
        // stay silent and the third loads an ad; showing the ad resets the counter to 1.
        int cntIntAd = AppPreferences.getCntIntAd();
        if (showInterestAd) {
            cntIntAd++;
            if (cntIntAd <= interestAdFrequency) {
                showInterestAd = false;
            }
            prefs.saveInt(AppPreferences.keyCntIntAd, cntIntAd);
        }
        if (showInterestAd) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            interstitialAd.setAdListener(new ControlAdListener(this));
            requestAd();
        }
    }

    //Метод создания меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();  //Создаем объект
        menuInflater.inflate(R.menu.menu_week_data, menu); //Инициализируем меню с помощью ресурсного файла меню
        // The exit group from the shared menu resource is hidden on this screen.
        menu.setGroupVisible(R.id.group_menu_exit, false);
        return true;
    }

    //Обработчик нажатий на пункты меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.action_backup_weight:
                Intent intent = new Intent(getApplicationContext(), BackupCSVtoSD.class);
                intent.putExtra("mode_backup", 0); // WEIGHT RECORDS. COPY TO CSV FILE
                startActivityForResult(intent, 5);
                break;
            case R.id.action_delete:
                // Deleting is offered only when there is more than one record; the confirm
                // listener sits on the negative button labelled OK.
                if (itemCount > 1) {
                    String title = resources.getString(R.string.action_delete_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title)
                            .setNegativeButton(android.R.string.ok, new DeleteConfirmListener(this))
                            .setNeutralButton(android.R.string.cancel, new ControlCancelListener(this));
                    builder.create();
                    builder.show();
                }
                break;
            case android.R.id.home:
                // Same ad handling as back, but finish is called directly and no result is set
                // here.
                if (adOnExit) {
                    if (interstitialAd.isLoaded()) {
                        prefs.saveInt(AppPreferences.keyCntIntAd, 1);
                        interstitialAd.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
