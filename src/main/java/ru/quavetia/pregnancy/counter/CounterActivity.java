/*
 * Keeps a timed log of start, stop and break entries, showing each as a row of a TableLayout under
 * a header row and storing it in the countertable SQLite table. onCreate sets the theme and
 * locale, builds the header with addTimerRow, restores the chronometer base from preferences and
 * then replays stored rows with loadRows. The start button calls addTimerRow, and a row's x button
 * asks to delete the last row. Shared fields tie these together: rowCount and rowStates track each
 * row's kind (0 stop, 1 start, 2 break), currentRow is the row whose duration the chronometer
 * ticker updates, and lastRow is the one row carrying the x button. Every start or stop resets the
 * chronometer base to SystemClock.elapsedRealtime and saves it under BASE_TIME_KEY, so the running
 * interval survives a restart.
 */
package ru.quavetia.pregnancy.counter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.HelpActivity;

@SuppressWarnings("deprecation")

public class CounterActivity extends AppCompatActivity {

	static String TAG = "CounterActivity";
	/**
	 * Upper bound on rows, header included; it sizes rowStates, and addTimerRow and addBreakRow
	 * show a toast instead of adding once rowCount reaches it.
	 */
	static short MAX_ROWS = 250;

	Context appContext;

	Resources resources;

	boolean fullscreen;

	Button startButton, breakButton;
	ScrollView scrollView;
	TableLayout table;
	Chronometer chronometer;
	/**
	 * currentRow is the latest start or stop row, whose fourth cell shows the live duration.
	 * lastRow is the newest row of any kind and the only one holding the x button at child index
	 * 4. previousRow is the currentRow from before the latest change.
	 */
	TableRow currentRow, previousRow, lastRow;
	/**
	 * Kind of each row by row number: 0 for stop and for the header at index 0, 1 for start, 2 for
	 * break; entries are valid up to rowCount - 1.
	 */
	short rowStates[] = new short[MAX_ROWS];

	CounterDbHelper database;

	int langIndex, themeIndex;
	
	/**
	 * Number of rows shown, header included, and therefore also the number given to the next row;
	 * loadRows restarts it at 1 so stored rows follow the header.
	 */
	int rowCount = 0;

	TextView statusText;

	/**
	 * Flipped by ChronoTickListener on each tick once a start row runs past 15 seconds, so the
	 * colors alternate.
	 */
	boolean blinkOn = true;

	String resetTitle, confirmTitle;

	String startLabel, stopLabel, breakLabel, resumeLabel,
			firstTimeLabel, firstTypeLabel, firstNumberLabel;

	/**
	 * Chronometer base that the latest reset replaced, read just before each setBase.
	 */
	long previousBase = 0;
	SharedPreferences prefs;
	/**
	 * Preferences key for the chronometer base, an elapsedRealtime value written on every start,
	 * stop and reload.
	 */
	final String BASE_TIME_KEY = "counter_base_time";

	/**
	 * Maximum width of the x buttons; addTimerRow resets it to the header cell height minus 8 when
	 * the first data row is added.
	 */
	int buttonMaxWidth = 18;

	int defaultRowHeight = 16;

	/**
	 * Drops the sub-second part and formats the remaining seconds; for example, 75000 ms becomes
	 * 75 s, shown as 01:15.
	 */
	public static String formatElapsed(long millis) {
		return DateUtils.formatElapsedTime(millis / 1000);
	}
	
	
	
	/**
	 * Writes one entry and opens and closes the helper's database on each call. count is the row
	 * number and type its kind (0 stop, 1 start, 2 break). time is the wall-clock milliseconds
	 * shown in the time column, and etime is the elapsedRealtime base that loadRows restores.
	 * duration starts at 0 and is filled in later by updateRow.
	 */
	private void insertRow(int count, int type, long ms, long lms, long dur){				
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = database.getWritableDatabase();
		cv.put("count", count);
		cv.put("type", type);
		cv.put("time", ms);
		cv.put("etime", lms);
		cv.put("duration", 0L);
		
		
		StringBuilder sb = new StringBuilder();
	      sb
	        .append("addRowToSQLTable(")
	        .append(count).append(", ")
	        .append(type).append(", ")
	        .append(ms).append(", ")
	        .append(lms).append(", 0")
	        .append(")");
	      
		

	    
	    // insert returns the new row ID, or -1 if the insert failed.
	    long rowID = db.insert("countertable", null, cv);
	    
	    sb = new StringBuilder();
		      sb
		        .append("row inserted, ID = ")
		        .append(rowID);
		     
	    database.close();
	    
	    
	}
	
	
	/**
	 * Stores the finished duration on every stored entry whose count matches; addTimerRow calls it
	 * for the row that the new press ends.
	 */
	private void updateRow(int count, long duration){
		
		
		StringBuilder sb = new StringBuilder();
	      sb
	        .append("updateRowToSQLTable(")
	        .append(count).append(", ")
	        .append(duration).append(")");
		
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = database.getWritableDatabase();
		cv.put("duration", duration);

	    
	    int rowsCount = db.update("countertable", cv, "count = " + count,null);
	    
	    sb = new StringBuilder();
		      sb
		        .append("updated rows count = ")
		        .append(rowsCount);
		     
	    database.close();
	    
	    
	}
	
	/**
	 * Local wall-clock time as HH:MM:SS on a 24-hour clock; for example, 9:05:03 PM gives
	 * 21:05:03.
	 */
	private static String currentTime(){
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		return String.format("%02d:%02d:%02d", h,m,s);
	}
	
	/**
	 * Posting defers the scroll until the current UI work is done, so rows just added are part of
	 * the layout it measures.
	 */
	private void scrollToLast() {
		scrollView.post(new ScrollRunnable(this));

	}
	
	/**
	 * Rebuilds the table from the database after the header exists, numbering rows from 1 in
	 * cursor order rather than by their stored count. It sets buttons, status text and rowStates
	 * to match the last row of each kind. It must run after addTimerRow has built the header,
	 * because it starts rowCount at 1. With no stored rows nothing is added and rowCount stays 1.
	 */
	void loadRows(){
		
		rowCount = 1;
		long duration, itime;
		itime = 0;

		
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("countertable", null, null, null, null, null,
				null);

		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (cursor.moveToFirst()) {

			// определяем номера столбцов по имени в выборке
			// если даже потом позиции столбцов изменятся, то все будет
			// работать
			int countColIndex = cursor.getColumnIndex("count");
			int typeColIndex = cursor.getColumnIndex("type");
			int timeColIndex = cursor.getColumnIndex("time");
			int etimeColIndex = cursor.getColumnIndex("etime");
			int durationColIndex = cursor.getColumnIndex("duration");

			do {
						
				int icount = cursor.getInt(countColIndex);
				int itype = cursor.getInt(typeColIndex);
				long itime_ = cursor.getLong(timeColIndex);
				long itime_e = cursor.getLong(etimeColIndex);
				// Break entries store etime 0, so itime ends as the etime of the last start or
				// stop entry, the moment the chronometer was last reset.
				if (itime_e != 0)
					itime = itime_e;
				duration = cursor.getLong(durationColIndex);					
				
				StringBuilder sb = new StringBuilder();
			      sb
			        .append("rowOutSQLTable(")
			        .append(itype).append(", ")
			        .append(itime_).append(", ")
			        .append(itime_e).append(", ")
			        .append(duration).append(")");
					
				
				String col1="", col2="", col3="";
				col1 = Integer.toString(rowCount);
				// The stored wall-clock time is rendered in local time, in the same format as
				// currentTime.
				Date mydate = new Date(itime_);
				int h = mydate.getHours();
				int m = mydate.getMinutes();
				int s = mydate.getSeconds();				
				col2 = String.format("%02d:%02d:%02d", h, m, s);
				if (itype == 0)
					col3 = stopLabel;
				if (itype == 1)
					col3 = startLabel;
				String col4 = formatElapsed(duration);
				// Break rows show no duration.
				if (itype == 2) {
					col3 = breakLabel;
					col4 = "";
				}
				TableRow row = new TableRow(this);
				row.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);
				TextView tv4 = new TextView(this);
				TextView tv5 = new TextView(this);

				tv1.setText(col1);
				tv2.setText(col2);
				tv3.setText(col3);
				tv4.setText(col4);
				tv5.setText("   ");
				row.addView(tv1);
				row.addView(tv2);
				row.addView(tv3);
				row.addView(tv4);
				row.addView(tv5);

				// A stop row ends a running interval. Its duration is red when 10 minutes (600000
				// ms) or less and black when longer, and the start button returns to start mode.
				if (itype == 0) {
					table.addView(row);
					int setclr = Color.RED;
					if (duration > 600000L)
						setclr = Color.BLACK;
					tv4.setTextColor(setclr);
					previousRow = currentRow;
					currentRow = row;
					lastRow = row;
					startButton.setBackgroundResource(R.drawable.button_start);
					startButton.setText(startLabel);
					statusText.setText(resumeLabel);
					statusText.setTextColor(Color.BLACK);
					chronometer.setTextColor(Color.BLACK);
					rowStates[rowCount] = 0;

					previousBase = chronometer.getBase();
					
				}
				

				// A start row: its duration is red when over 15 seconds, and the start button
				// switches to stop mode.
				if (itype == 1) {
					row.setBackgroundResource(R.drawable.box);
					table.addView(row);
					
					previousRow = currentRow;
					
					int setclr = Color.BLACK;
					if (duration > 15000L)
						setclr = Color.RED;
					tv4.setTextColor(setclr);
					
					currentRow = row;
					lastRow = row;
					startButton.setBackgroundResource(R.drawable.button_stop);
					startButton.setText(stopLabel);
					statusText.setText(startLabel);
					statusText.setTextColor(Color.BLACK);
					rowStates[rowCount] = 1;
				}

				// A break row is drawn in red with its own background and never becomes
				// currentRow, so the ticker keeps updating the row before it; the break button is
				// disabled and greyed.
				if (itype == 2) {
					int setclr = Color.RED;
					tv2.setTextColor(setclr);
					tv3.setTextColor(setclr);
					row.setBackgroundResource(R.drawable.box2);
					table.addView(row);
					
					previousRow = currentRow;
					lastRow = row;
					breakButton.setEnabled(false);
					breakButton.setTextColor(Color.GRAY);
					rowStates[rowCount] = 2;
				}
				
							
				rowCount++;
				
				
				
			} while (cursor.moveToNext());
			
			// Restarts the chronometer from the last stored reset so the running interval
			// continues, and saves that base for the next launch. Without any start or stop entry,
			// itime stays 0 and the base restored in onCreate stands.
			if (itime != 0) {
				chronometer.start();
				previousBase = chronometer.getBase();
				chronometer.setBase(itime);
				
				
				
							
				prefs = getPreferences(MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();

				editor.putLong(BASE_TIME_KEY, itime);
				editor.commit();				
				
			}
			
			
			// Only the last row gets an x button, which replaces the spacer cell at index 4; a row
			// without a fifth child is left alone.
			Button b = new Button(this);
			b.setText("x");
			b.setMaxWidth(buttonMaxWidth);

			b.setOnClickListener(new DeleteLastRowClickListener(this));
			
			
			if (lastRow.getChildAt(4) != null) {
				lastRow.removeViewAt(4);
				lastRow.addView(b);
			}			
			
			scrollToLast();

		}

		cursor.close();
		
		
	}
	
	
	
	
	/**
	 * Appends the next start or stop row, or builds the header on the first call while rowCount is
	 * 0. The new kind alternates with the last non-break row: after a stop or the header it adds a
	 * start, after a start it adds a stop. Example: states [0,1,2] with rowCount 3 look back past
	 * the break to state 1, so a stop row is added.
	 */
	final void addTimerRow() {
		if (rowCount >= MAX_ROWS) {
			String ttext = resources.getString(R.string.listIsFull);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(appContext, ttext, duration);
			toast.show();

		} else {
			TableRow row = new TableRow(this);

			row.setGravity(Gravity.CENTER_HORIZONTAL);
			short prevstate = 0;

			// Time elapsed since the last reset, which is the duration of the row this press ends.
			long lasttime = SystemClock.elapsedRealtime();
			long duration = lasttime - chronometer.getBase();

			// While only the header exists, prevstate stays 0, so the first data row is always a
			// start.
			if (rowCount > 1)
				prevstate = rowStates[rowCount - 1];
			if (prevstate == 2 && rowCount > 1)
				prevstate = rowStates[rowCount - 2];

			String col1 = Integer.toString(rowCount);
			String col2 = currentTime();
			String col3 = "";
			if (prevstate == 1)
				col3 = stopLabel;
			if (prevstate == 0)
				col3 = startLabel;
			// Wall-clock milliseconds for storage, while lasttime is the elapsedRealtime value
			// used as the chronometer base.
			long mscol4 = Calendar.getInstance().getTime().getTime();
			String col4 = formatElapsed(duration);
			TextView tv1 = new TextView(this);
			TextView tv2 = new TextView(this);
			TextView tv3 = new TextView(this);
			TextView tv4 = new TextView(this);
			TextView tv5 = new TextView(this);
			Button b = new Button(this);
			b.setMaxWidth(buttonMaxWidth);

			b.setOnClickListener(new DeleteLastRowClickListener(this));

			// The header row uses frame drawables and column titles instead of data.
			if (rowCount == 0) {
				tv1.setBackgroundResource(R.drawable.topleft);
				tv2.setBackgroundResource(R.drawable.top);
				tv3.setBackgroundResource(R.drawable.top);
				tv4.setBackgroundResource(R.drawable.top);
				tv5.setBackgroundResource(R.drawable.topright);
				col1 = "№ ";
				col2 = firstTimeLabel;
				col3 = firstTypeLabel;
				col4 = firstNumberLabel;

			}
			tv1.setText(col1);
			tv2.setText(col2);
			tv3.setText(col3);			
			tv4.setText(col4);
			b.setText("x");
			tv5.setText("   ");
			
			
			
			row.addView(tv1);
			row.addView(tv2);
			row.addView(tv3);
			row.addView(tv4);

			// The header gets a spacer instead of an x button and state 0, so the first press adds
			// a start; it is never stored.
			if (rowCount == 0) {
				previousRow = row;
				rowStates[rowCount] = 0;
				row.addView(tv5);
				table.addView(row);
				rowCount++;

			} else {

				row.addView(b);
				
				if (rowCount > 0) {
					if (rowCount == 1) {
						// Sizes later x buttons from the header's first cell height minus 8; for
						// example, a 40 px cell gives 32.
						TextView tvsz = (TextView) previousRow.getChildAt(0);

						if (tvsz != null) {
							
							buttonMaxWidth = tvsz.getHeight() - 8;

						}						
					}
					
					// The previous non-break data row gets the duration it has just ended. A break
					// row is skipped by looking one row further back. There is none while only the
					// header exists.
					if (rowCount > 1) 						
							updateRow(rowStates[rowCount - 1] == 2 ? rowCount - 2 : rowCount - 1, duration);

					switch (prevstate) {

					// After a stop or the header, the new row is a start. The stop row it ends,
					// when there is one, gets its final duration text: red when 10 minutes or
					// less, black above.
					case 0:
						
						row.setBackgroundResource(R.drawable.box);
						table.addView(row);
						
						previousRow = currentRow;
						
						if (rowCount > 1) {
							TextView tv4s = (TextView) currentRow
									.getChildAt(3);

							if (tv4s != null) {
								int setclr = Color.RED;
								rowHeight = tv4s.getHeight();
								if (duration > 600000L)
									setclr = Color.BLACK;
								tv4s.setTextColor(setclr);
								
								tv4s.setText(formatElapsed(duration));								
							}
							// Moves the x button from the former last row to the new one by
							// putting the spacer tv5 in its place.
							if (lastRow.getChildAt(4) != null) {
								lastRow.removeViewAt(4);
								lastRow.addView(tv5);
							}	
							scrollToLast();

						}

						currentRow = row;
						lastRow = row;
						startButton.setBackgroundResource(R.drawable.button_stop);
						startButton.setText(stopLabel);
						statusText.setText(startLabel);
						statusText.setTextColor(Color.BLACK);
						rowStates[rowCount] = 1;
						
						// Stores the start, then resets the chronometer to count the new interval
						// from zero and saves that base so onCreate and loadRows can resume it.
						insertRow(rowCount, 1, mscol4, lasttime, 0);		
						
						


						previousBase = chronometer.getBase();
						chronometer.setBase(lasttime);
						chronometer.start();
						
						
						prefs = getPreferences(MODE_PRIVATE);

						SharedPreferences.Editor editor = prefs.edit();

						editor.putLong(BASE_TIME_KEY, lasttime);
						editor.commit();

						break;

					// After a start, the new row is a stop. The start row it ends keeps the
					// duration text written by the ticker and is recolored, red when over 15
					// seconds. The chronometer keeps running from a new base to time the gap until
					// the next start.
					case 1:
						
						table.addView(row);
						
						TextView tv4s = (TextView) currentRow.getChildAt(3);

						if (tv4s != null) {
							int setclr = Color.BLACK;
							rowHeight = tv4s.getHeight();
							if (duration > 15000L)
								setclr = Color.RED;
							tv4s.setTextColor(setclr);								
						}
						
						previousRow = currentRow;
						if (lastRow.getChildAt(4) != null) {
							lastRow.removeViewAt(4);
							lastRow.addView(tv5);
						}
						currentRow = row;
						lastRow = row;
						startButton.setBackgroundResource(R.drawable.button_start);
						startButton.setText(startLabel);
						statusText.setText(resumeLabel);
						statusText.setTextColor(Color.BLACK);
						chronometer.setTextColor(Color.BLACK);
						rowStates[rowCount] = 0;

						
						insertRow(rowCount, 0, mscol4, lasttime, 0);	
						
						


						previousBase = chronometer.getBase();
						
						chronometer.setBase(lasttime);
						
						prefs = getPreferences(MODE_PRIVATE);

						SharedPreferences.Editor editor1 = prefs.edit();

						editor1.putLong(BASE_TIME_KEY, lasttime);
						editor1.commit();
						
						scrollToLast();
						
						break;

					}

				}
				// Counts data rows only; the header branch counts itself.
				rowCount++;
			}
		}
	}

	
	
	int rowHeight = 18;

	/**
	 * Appends a break row stored with type 2 and etime 0, and moves the x button to it. It leaves
	 * currentRow and the chronometer alone, so the running interval goes on and the next press
	 * looks back past the break.
	 */
	final void addBreakRow() {

		if (rowCount >= MAX_ROWS) {
			Context context = getApplicationContext();
			String ttext = context.getResources().getString(
					R.string.listIsFull);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, ttext, duration);
			toast.show();

		} else {
			

			TableRow row = new TableRow(this);

			row.setGravity(Gravity.CENTER_HORIZONTAL);
			String col1 = Integer.toString(rowCount);
			String col2 = currentTime();
			String col3 = breakLabel;
			long mscol4 = Calendar.getInstance().getTime().getTime();
			
			TextView tv1 = new TextView(this);
			TextView tv2 = new TextView(this);
			TextView tv3 = new TextView(this);
			TextView tv4 = new TextView(this);
			TextView tv5 = new TextView(this);
			tv1.setText(col1);
			tv2.setText(col2);
			tv3.setText(col3);
			
			int setclr = Color.RED;
			
			tv2.setTextColor(setclr);
			tv3.setTextColor(setclr);
			

			

			Button b = new Button(this);
			b.setMaxWidth(buttonMaxWidth);
			b.setText("x");
			b.setOnClickListener(new DeleteLastRowClickListener(this));

			row.addView(tv1);
			row.addView(tv2);
			row.addView(tv3);
			row.addView(tv4);
			row.addView(b);
			
			
			row.setBackgroundResource(R.drawable.box2);
			table.addView(row);
			previousRow = currentRow;
			
			if (lastRow.getChildAt(4) != null) 	{
				lastRow.removeViewAt(4);
				lastRow.addView(tv5);
			}
			insertRow(rowCount, 2, mscol4, 0, 0);
			scrollToLast();
			
            // lastRow changes only after the old last row has lost its x button.
            lastRow = row;
			rowStates[rowCount] = 2;// =breakrow
			
			rowCount++;
			
		}
		
	}
	
	
	/**
	 * Asks the user to confirm deleting the last row: OK runs DeleteLastRowListener, and Cancel
	 * runs CloseDialogListener.
	 */
	final void showDeleteLastRowDialog(){
		

		
		AlertDialog.Builder dlg_j1 = new AlertDialog.Builder(this);
		
		
		
		dlg_j1.setTitle(confirmTitle)
		       .setNegativeButton(android.R.string.ok, new DeleteLastRowListener(this))
		       .setNeutralButton(android.R.string.cancel, new CloseDialogListener(this));
		dlg_j1.create();
		
		dlg_j1.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Launches from the widget carry is_widget and take language and theme from
		// AppPreferences, built over the main_gpreg preferences; other launches carry lang_app and
		// theme_app in the extras.
		Bundle extras = getIntent().getExtras();
	    
		new AppPreferences(getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
		
		boolean fromWidget = false;
		if (extras.getBoolean("is_widget", false)) {
			
			  fromWidget = true;
			
		}
		
		if(fromWidget) {
			langIndex = AppPreferences.getLangApp();
			themeIndex = AppPreferences.getThemeApp();
			
		} else {
			langIndex = extras.getInt("lang_app");
			themeIndex = extras.getInt("theme_app");
			
			}
		
		fullscreen = false;

		// The theme is set before super.onCreate and setContentView so the views inflate with it;
		// indexes outside 0 to 4 keep the default theme.
		switch (themeIndex) {
        case 0: setTheme(R.style.AppTheme);          
                break;
        case 1: setTheme(R.style.LowContrastTheme);          
                break;
        case 2: setTheme(R.style.BlueTheme);          
                break;
        case 3: setTheme(R.style.JGreenTheme);          
                break;     
        case 4: setTheme(R.style.orangeTheme);          
                break;
		}
		
		
		String currentLang = "default";
		
		// Index 0 keeps the device language, and 1 to 3 pick entry index - 1 of the langs array,
		// so 2 picks the second entry; other values keep the default. The chosen locale becomes
		// the process default and updates the resources before the layout is set, so later string
		// lookups use it.
		if (langIndex >= 0){			
				if (langIndex == 0) { currentLang = "default";}			
				if (langIndex > 0 && langIndex < 4) { 				
				String LANG[] = getApplicationContext().getResources()
					.getStringArray(R.array.langs);		
				
				currentLang = LANG[langIndex-1];
				}						 	
			if (!currentLang.equals("default")) {
				Locale locale = new Locale(currentLang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null); 
				}
		}					
		

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_c);

		appContext = getApplicationContext();

		resources = appContext.getResources();

		database = new CounterDbHelper(this);

		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setTitle(resources.getString(R.string.titleCounter));

		startButton = (Button) findViewById(R.id.button_start);
		startButton.setTextColor(Color.WHITE);

		breakButton = (Button) findViewById(R.id.button_break);

		breakButton.setTextColor(Color.CYAN);

		statusText = (TextView) findViewById(R.id.textStatus);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		table = (TableLayout) findViewById(R.id.stats_view);
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);

		chronometer = (Chronometer) findViewById(R.id.chronometer);
		resetTitle = resources.getString(R.string.resetCountTitle);
		confirmTitle = resources.getString(R.string.txt_60);
		
		startLabel = resources.getString(R.string.startLabel);
		stopLabel = resources.getString(R.string.txt_32);
		breakLabel = resources.getString(R.string.breakLabel);
		resumeLabel = resources.getString(R.string.resumeLabel);
		firstTimeLabel = resources.getString(R.string.firstTimeLabel);
		firstTypeLabel = resources.getString(R.string.firstTypeLabel);
		firstNumberLabel = resources.getString(R.string.firstNumberLabel);

		// These placeholder rows keep currentRow and lastRow non-null for the ticker,
		// ScrollRunnable and the x-button handoff before any data row exists.
		currentRow = new TableRow(this);
		lastRow = new TableRow(this);
		
		
		// Builds the header and leaves rowCount at 1, which loadRows and ChronoTickListener rely
		// on.
		addTimerRow();
		

		if (startButton != null)
			startButton.setOnClickListener(new AddEntryClickListener(this));

		if (breakButton != null)
			breakButton.setOnClickListener(new LockButtonListener(this));

		chronometer.setOnChronometerTickListener(new ChronoTickListener(this));
		// Resumes the interval that was running when the activity was last closed; loadRows may
		// then replace this base with the one from the stored entries.
		prefs = getPreferences(MODE_PRIVATE);
		long baseTime = prefs.getLong(BASE_TIME_KEY, 0);
		
		

		if (baseTime != 0) {
			chronometer.setBase(baseTime);
			chronometer.start();
		}
		
		loadRows();

	}
	
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_c, menu);
		return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		String ttext = "";
		int id = item.getItemId();

		switch (id) {

		case android.R.id.home:
			finish();
			break;

		case R.id.button_reset:
			// Reset is offered only when at least one data row exists besides the header.
			if (rowCount > 1) {
				
				AlertDialog.Builder dlg_j = new AlertDialog.Builder(this);//show reset_dialog
				dlg_j.setTitle(resetTitle)
				       .setNegativeButton(android.R.string.ok, new ClearAllListener(this))
				       .setNeutralButton(android.R.string.cancel, new DismissDialogListener(this));
				dlg_j.create();
				dlg_j.show();
			}
			break;

		case R.id.button_fullscr:

			ttext = resources.getString(R.string.fullscrMessage);

			// Toggles keeping the screen on, swaps the item's title and icon, and shows a toast
			// with the new state.
			if (!fullscreen) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				item.setTitle(getString(R.string.exitFuScrButton)).setIcon(R.drawable.fullscr_out);
				ttext = ttext + " " + resources.getString(R.string.messageFuScrOn);

			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				item.setTitle(getString(R.string.fullscrButton)).setIcon(R.drawable.fullscr_in);
				ttext = ttext + " " + resources.getString(R.string.messageFuScrOff);
			}

			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(appContext, ttext, duration);
			toast.show();
			fullscreen = !fullscreen;
			break;

		case R.id.button_help:
			Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
			intent.putExtra("theme_app", themeIndex);
			intent.putExtra("lang_app", langIndex);
			intent.putExtra("type_help", 0);
			startActivity(intent);
			break;

		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

}
