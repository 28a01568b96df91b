/*
 * Shows the blood pressure records kept in a local SQLite table as a selectable list, and sends
 * every change through other screens. onCreate applies the theme and locale, then loads all rows
 * newest first into a list that the adapter shares. When the table is empty and a backup file
 * exists, it starts BackupToSD to restore it. Tapping a row toggles one selection, which swaps the
 * add and context menu groups. Add and edit both open BPAddDataActivity with request code 6, and
 * onActivityResult writes the result to the database, updates the list and starts a backup. A
 * stored counter decides whether an interstitial ad is shown on leaving.
 */
package ru.quavetia.pregnancy.bloodpress;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public class BloodPressActivity extends AppCompatActivity implements ItemClickListener {

    final int requestCode = 1682230340;
    AppPreferences settings;
    /**
     * Week passed in the intent and forwarded to BPAddDataActivity; onCreate turns 43 into 42.
     */
    int numWeek = 1;
    int position = 1;
    int lastWeek;
    boolean enMode;
    int themeApp;
    boolean includeToday;
    int cycleLength, lutealPhaseLength;
    boolean showInterestAd;
    long interestAdFrequency;
    /**
     * True when the screen was opened with week 43; in that case no restore of an empty table is
     * offered.
     */
    boolean fromWeek43 = false;
    String emptyText;
    BloodPressAdapter adapter;
    BloodPressDbHelper dbHelper;
    Resources resources;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    Menu optionsMenu;
    CoordinatorLayout coordinatorLayout;
    /**
     * selectedRecord and selectedPosition hold the row picked in clickItem, or null and -1 when
     * nothing is selected; edit and remove act only when both are set.
     */
    BloodPressRecord selectedRecord;
    int selectedPosition;
    /**
     * The same list object is handed to the adapter, so what loadRecords appends here is what the
     * list shows, and adapter changes are seen here.
     */
    ArrayList records;
    CardView cardView;
    InterstitialAd interstitialAd;
    boolean adLoaded = false;
    /**
     * Number of rows read by loadRecords, raised by one for each added record; clearing needs it
     * above 0 and the graph needs it above 1.
     */
    int recordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        settings = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

        // The launching intent must carry extras, because they are read without a null check and
        // before super.onCreate, where the theme picked from them is applied.
        themeApp = extras.getInt("theme_app");
        numWeek = extras.getInt("num_week");
        position = numWeek;
        lastWeek = numWeek;
        enMode = extras.getBoolean("enmode", false);
        showInterestAd = extras.getBoolean("show_interest_ad", false);

        // Number of openings that must pass before an interstitial is prepared; 3 when the extra
        // is absent.
        interestAdFrequency = extras.getLong("freq_interest_ad", 3);

        // Values outside 0 to 4 keep the manifest theme. setTheme only takes effect because it
        // runs before super.onCreate and setContentView.
        switch(themeApp){
            case 0:
                setTheme(R.style.AppTheme_Light);
                break;
            case 1:
                setTheme(R.style.AppTheme_Blue);
                break;
            case 2:
                setTheme(R.style.AppTheme_Violet);
                break;
            case 3:
                setTheme(R.style.AppTheme_Green);
                break;
            case 4:
                setTheme(R.style.AppTheme_Orange);
                break;
        }

        String lang = "default";
        int language = AppPreferences.getLangApp();
        String[] arrayOfLocale;

        // A stored language of 0 keeps the system locale. Values 1 to 3 pick entry language-1 of
        // the locale array, so 1 gives the first entry. Values of 4 or more leave lang at default
        // and change nothing. A chosen locale becomes the process default and is pushed into the
        // base context resources before the layout is inflated.
        if(language >= 0) {
            if (language == 0) {
                lang = "default";
            } else if (language < 4) {
                arrayOfLocale = getApplicationContext().getResources().getStringArray(R.array.locale);
                lang = arrayOfLocale[language - 1];
            }

            if(!lang.equals("default")) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, null);
            }
        }

        super.onCreate(savedInstanceState);
        // The screen sets its own Toolbar, so no theme may add a window action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bloodpress);


        dbHelper = new BloodPressDbHelper(this);

        resources = getApplicationContext().getResources();

        emptyText = resources.getString(R.string.bp_empty_table);

        records = new ArrayList();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar abToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(abToolbar);
        setTitle(getString(R.string.label_bp));
        abToolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Week 43 is shown and edited as week 42, while lastWeek keeps the original 43.
        if(numWeek == 43){
            fromWeek43 = true;
            numWeek = 42;
            position = 42;
        }else fromWeek43 = false;

        cardView = (CardView) findViewById(R.id.card_view);

        // These three values feed getPregnancyDay in loadRecords, so they must be read before it runs.
        includeToday = AppPreferences.getIncToday();
        cycleLength = AppPreferences.getAvCycLen();
        lutealPhaseLength = AppPreferences.getLenLutPh();

        loadRecords();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BloodPressAdapter(getApplicationContext(), records, enMode);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        addButton = (FloatingActionButton) findViewById(R.id.addButton);
        addButton.setOnClickListener(addClickListener);

        // With an empty table, offer to restore the database from the backup on external storage
        if(!fromWeek43 && recordCount <= 0){

            // The backup is looked for as PregCal/ plus the database file name under the external
            // storage root; request code 5 brings the restore result back to onActivityResult.
            File f = new File(Environment.getExternalStorageDirectory(), "PregCal");

            File BPDBFile = new File(f, BloodPressDbHelper.DATABASE_NAME);

            if (BPDBFile.exists()) {

                Intent intentbck = new Intent(getApplicationContext(), BackupToSD.class);
                intentbck.putExtra("mode_backup", 1);
                intentbck.putExtra("class_backup", (short)3);
                startActivityForResult(intentbck, 5);

            }
        }

        // The stored counter only grows when the caller allowed an ad. With frequency 3, a stored
        // 3 becomes 4, which is above 3, so the ad is prepared; a stored 1 becomes 2 and no ad is
        // loaded. In this class the counter goes back to 1 only when an ad is actually shown on
        // leaving.
        int countIntAd = AppPreferences.getCntIntAd();
        if(showInterestAd){
            countIntAd = countIntAd + 1;
            if(countIntAd > interestAdFrequency){
                showInterestAd = true;
            }else{
                showInterestAd = false;
            }
            settings.saveInt(AppPreferences.keyCntIntAd, countIntAd);
        }

        // The interstitial is created and requested here so that it can be ready when the user
        // leaves the screen.
        if(showInterestAd){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_interestad_test));
            interstitialAd.setAdListener(new BloodPressAdListener(this));
            loadAdRequest();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bloodpress, menu);
        optionsMenu = menu;
        // The context group with edit and remove stays hidden until clickItem selects a row.
        menu.setGroupVisible(R.id.contextMenuGrp, false);

        final MenuItem item = menu.findItem(R.id.action_add);

        if (item != null) {
            // Records are added through the floating button, so this menu item is hidden.
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int hcustom = item.getItemId();
        boolean processed = true;

        switch (hcustom) {

            case R.id.action_edit_data:
                // Editing needs a selected row; otherwise the item does nothing.
                if(selectedPosition >= 0 && selectedRecord != null) {

                    long id = selectedRecord.getId();
                    int checkweek = selectedRecord.getWeek();
                    int checksyst = selectedRecord.getSyst();
                    int checkdiast = selectedRecord.getDiast();
                    int checkpulse = selectedRecord.getPulse();
                    float checkrate = selectedRecord.getRate();
                    long checkdate = selectedRecord.getDate();

                    // pos_item lets onActivityResult update the same adapter row in place, and
                    // mode_dialog 1 marks the screen as an edit of row id.
                    int pos = selectedPosition;

                    Intent intent1 = new Intent(getApplicationContext(), BPAddDataActivity.class);
                    intent1.putExtra("theme_app", themeApp);
                    intent1.putExtra("num_week", numWeek);
                    intent1.putExtra("position", checkweek);
                    intent1.putExtra("mode_dialog", (short) 1);
                    intent1.putExtra("id", id);
                    intent1.putExtra("syst", checksyst);
                    intent1.putExtra("diast", checkdiast);
                    intent1.putExtra("pulse", checkpulse);
                    intent1.putExtra("rate", checkrate);
                    intent1.putExtra("date", checkdate);
                    intent1.putExtra("pos_item", pos);
                    intent1.putExtra("enmode", enMode);
                    // The edited values come back through onActivityResult under request code 6.
                    super.startActivityForResult(intent1, 6);
                }
                break;

            case R.id.action_remove_data:

                if (selectedPosition >= 0 && selectedRecord != null) {

                    final int pos = selectedPosition;
                    final BloodPressRecord record = selectedRecord;

                    // The row leaves the list at once, before the snackbar closes. The record and
                    // its former position go to DeleteRecordSnackbarCallback, and the snackbar
                    // action uses backClickListener.
                    adapter.removeItem(pos);

                    Snackbar
                            .make(coordinatorLayout, R.string.snackbar_text, Snackbar.LENGTH_LONG)
                            .setAction(R.string.snackbar_action, backClickListener)
                            .addCallback(new DeleteRecordSnackbarCallback(this, record, pos))
                            .show();
                }
                break;

            case R.id.action_clear:

                // With no records there is nothing to clear, so no dialog appears.
                if(recordCount > 0) {

                    String question = resources.getString(R.string.clear_records);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The confirming OK sits on the negative button and runs ClearDataListener;
                    // cancel is the neutral button.
                    builder.setTitle(question)
                            .setNegativeButton(android.R.string.ok, new ClearDataListener(this))
                            .setNeutralButton(android.R.string.cancel, new CancelDialogListener(this));
                    builder.create();
                    builder.show();
                }
                break;

            case R.id.action_graphics:
                // A chart needs at least two records; with one or none, a toast shows the
                // empty-table text.
                if(recordCount > 1) {
                    Intent intent1 = new Intent(getApplicationContext(), BPGraphicsActivity.class);
                    intent1.putExtra("theme_app", themeApp);
                    super.startActivity(intent1);
                }else{

                    Toast toast = Toast.makeText(getApplicationContext(),
                            resources.getString(R.string.bp_empty_table), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case android.R.id.home: {
                // If an interstitial is ready, up navigation shows it instead of finishing and
                // resets the ad counter to 1; otherwise the screen closes.
                if(adLoaded){
                    if (interstitialAd.isLoaded()) {
                        settings.saveInt(AppPreferences.keyCntIntAd, 1);
                        interstitialAd.show();
                    }else finish();
                } else finish();
                break;
            }

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void onBackPressed() {

        // Back follows the same rule as the up button: a ready ad is shown in place of leaving.
        if(adLoaded){
            if (interstitialAd.isLoaded()) {
                settings.saveInt(AppPreferences.keyCntIntAd, 1);
                interstitialAd.show();
            }else super.onBackPressed();
        }else super.onBackPressed();
    }

    void loadAdRequest(){
        // The request lists fixed test device ids and female gender targeting, and it loads into
        // the interstitial created in onCreate.
        AdRequest adRequest =
                new AdRequest
                        .Builder()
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


    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {

        // Any result other than RESULT_OK, such as a cancelled add or edit, leaves the list and
        // the database untouched.
        if (resCode == RESULT_OK) {
            switch (reqCode){
                case 5:
                    if(resCode == RESULT_OK){
                        // The restore screen can report cancel=true; otherwise the rows are read
                        // again from the restored database and the list is redrawn.
                        boolean cancel = intent.getBooleanExtra("cancel", false);
                        if(!cancel){
                            loadRecords();
                            adapter.notifyDataSetChanged();
                            position = numWeek;
                        }
                    }
                    break;
                case 6:
                    // Missing extras fall back to 120/80, pulse 60, rate 5 and date 0; the adapter
                    // shows a date of 0 as empty date and time.
                    int add_week = intent.getIntExtra("num_week", numWeek);
                    long add_date = intent.getLongExtra("ldate", 0);
                    int add_syst = intent.getIntExtra("syst", 120);
                    int add_diast = intent.getIntExtra("diast", 80);
                    int add_puls = intent.getIntExtra("pulse", 60);
                    float add_rate = intent.getFloatExtra("rate", 5.0f);
                    short mode_dialog = intent.getShortExtra("mode_dialog", (short)0);
                    long id_item = intent.getLongExtra("id", -1);
                    int pos_item = intent.getIntExtra("pos_item", 0);

                    ContentValues contentValues = new ContentValues();

                    SQLiteDatabase database = dbHelper.getWritableDatabase();

                    contentValues.put(BloodPressDbHelper.COLUMN_WEEK, add_week);
                    contentValues.put(BloodPressDbHelper.COLUMN_SYST, add_syst);
                    contentValues.put(BloodPressDbHelper.COLUMN_DIAST, add_diast);
                    contentValues.put(BloodPressDbHelper.COLUMN_PULSE, add_puls);
                    contentValues.put(BloodPressDbHelper.COLUMN_RATE, add_rate);
                    contentValues.put(BloodPressDbHelper.COLUMN_DATE, add_date);

                    long rowID = 0;

                    // An edit matches its row by id; if no row has that id any more, the values
                    // are inserted as a new row instead.
                    if(mode_dialog == 1) {
                        // The id is joined into the where clause as text, and update returns how
                        // many rows it changed.
                        int updCount = database.update(BloodPressDbHelper.TABLE_DATA, contentValues, "id = " + id_item, null);
                        if(updCount == 0){
                            rowID = database.insert(BloodPressDbHelper.TABLE_DATA, null, contentValues);
                        }
                    }else {
                        rowID = database.insert(BloodPressDbHelper.TABLE_DATA, null, contentValues);
                    }

                    // The helper is closed after each write; the next call to getWritableDatabase
                    // opens it again.
                    dbHelper.close();

                    int pos = 0;

                    // A new record goes to the top of the list through addItem, which matches the
                    // newest-first order of loadRecords, and recordCount grows by one.
                    if(mode_dialog == 0) {
                        pos = adapter.getItemCount();
                        adapter.addItem(new BloodPressRecord(rowID, add_week, add_date, add_syst, add_diast, add_puls, add_rate));
                        recyclerView.scrollToPosition(pos);
                        recordCount++;
                    }else {

                        // An edit changes the record object already in the shared list at pos_item
                        // and redraws only that row.
                        BloodPressRecord record = adapter.getItem(pos_item);
                        record.setValues(id_item, add_week, add_date, add_syst, add_diast, add_puls, add_rate);
                        adapter.notifyItemChanged(pos_item);
                    }
                    position = numWeek;

                    // Every saved add or edit starts BackupToSD in mode 0, unlike the mode 1
                    // restore that onCreate launches.
                    Intent intentbck = new Intent(getApplicationContext(), BackupToSD.class);
                    intentbck.putExtra("mode_backup", 0);
                    intentbck.putExtra("class_backup", (short)3);
                    startActivity(intentbck);
                    break;
            }
        }
    }

    @Override
    public void clickItem(View view) {

        // The tapped view carries its holder as its tag, and the adapter position is read from
        // that holder.
        BloodPressViewHolder holder = (BloodPressViewHolder)view.getTag();
        int selected = holder.getAdapterPosition();
        adapter.setSelected(selected);

        BloodPressRecord record = holder.getItem();

        // setSelected toggles, so tapping the selected row again clears its flag. The record's
        // flag after the call therefore shows whether this tap selected or deselected, and the
        // menu groups are swapped to match.
        if(!record.selected){
            selectedPosition = -1;
            selectedRecord = null;
            optionsMenu.setGroupVisible(R.id.addMenuGrp, true);
            optionsMenu.setGroupVisible(R.id.contextMenuGrp, false);
        }else{
            selectedPosition = selected;
            selectedRecord = record;
            optionsMenu.setGroupVisible(R.id.addMenuGrp, false);
            optionsMenu.setGroupVisible(R.id.contextMenuGrp, true);
        }
    }

    /**
     * Opens the add screen in new-record mode with id -1, readings 120/80, pulse 60 and the
     * current week position; the result returns under request code 6.
     */
    public final void launchAddActivity(long id, short modeDialog){
        Intent intent1 = new Intent(getApplicationContext(), BPAddDataActivity.class);
        intent1.putExtra("theme_app", themeApp);
        intent1.putExtra("num_week", numWeek);
        intent1.putExtra("position", position);
        intent1.putExtra("mode_dialog", (short) 0);
        intent1.putExtra("id", (long) -1);
        intent1.putExtra("syst", 120);
        intent1.putExtra("diast", 80);
        intent1.putExtra("pulse", 60);
        intent1.putExtra("rate", 5);
        super.startActivityForResult(intent1, 6);
    }

    public final void loadRecords(){

        // Reads every row, newest date first, and appends it to the shared records list;
        // recordCount starts again from 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(BloodPressDbHelper.TABLE_DATA, null, null, null, null, null, BloodPressDbHelper.COLUMN_DATE + " DESC");
        recordCount = 0;

        long startDateMillis;

        // The pregnancy start date from preferences is the base for turning each record's
        // timestamp into a week.
        startDateMillis = AppPreferences.parseDate(AppPreferences.getPrDate()).getTime();

        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_ID);
            int systIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_SYST);
            int diastIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_DIAST);
            int pulseIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_PULSE);
            int rateIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_RATE);
            int dateIndex = cursor.getColumnIndex(BloodPressDbHelper.COLUMN_DATE);
            do {
                long id = cursor.getLong(idIndex);
                int syst = cursor.getInt(systIndex);
                int diast = cursor.getInt(diastIndex);
                long date = cursor.getLong(dateIndex);

                int week;

                // The week stored in the table is not read; it is worked out again from the
                // record's date.
                int days = CalendarMediaUtils.getPregnancyDay(date - startDateMillis, includeToday, cycleLength, lutealPhaseLength);
                // A day count above 294 is treated as day 1.
                if(days > 294) days = 1;

                if(days < 0){
                    week = 0;
                }else {
                    // A day count of 0 gives week 1, day 20 gives (20 - 6) / 7 + 1 = 3, and day
                    // 294 gives 43.
                    week = (days - days % 7) / 7 + 1;
                }
                short pulse = cursor.getShort(pulseIndex);
                float rate = cursor.getFloat(rateIndex);

                // Records are appended in cursor order, so the list is newest first.
                records.add(new BloodPressRecord(id, week, date, syst, diast, pulse, rate));
                recordCount++;
            }
            while (cursor.moveToNext());
        }

        // The cursor and the helper are closed after each load.
        cursor.close();
        dbHelper.close();
    }

    /**
     * Action of the snackbar shown after a row is removed in onOptionsItemSelected.
     */
    final View.OnClickListener backClickListener = new ShowToastClickListener(this);

    /**
     * Click listener of the floating add button, attached in onCreate.
     */
    final View.OnClickListener addClickListener = new AddRecordClickListener(this);
}
