package ru.quavetia.pregnancy.counterstir;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.utils.HelpActivity;
import ru.quavetia.pregnancy.utils.IdTableRow;

/**
 * Kick counter. Each press of the stir button counts one movement of the baby in the current
 * session. A session is one table row and one stirtable row (id = session start in ms, date, time
 * of the last movement, count). A new session starts on the first press, on a new day, or (after a
 * prompt) once the session has reached STIR_LIMIT movements.
 */
public class CSActivity extends AppCompatActivity {

	/** Movements after which the next press asks to start a new session. */
	static final int STIR_LIMIT = 10;

	static StirDatabaseHelper database;

	Context appContext;
	Resources resources;

	int langIndex, themeIndex;

	TableLayout tableLayout;
	ScrollView scrollView;

	/** Row of the running session, and the row chosen by a long press. */
	IdTableRow currentRow, selectedRow;

	/** Number of table rows including the header. */
	int rowCount = 0;
	/** Movements in the running session. */
	int stirCount = 0;
	/** Start of the running session in ms; also the id of its stirtable row. */
	long baseTime = 0;
	/** Date text of the running session. */
	String lastDate = "";

	static void clearStirRows() {
		database.getWritableDatabase().delete("stirtable", null, null);
		database.close();
	}

	private static String dateText(long ms) {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(ms));
	}

	private static String timeText(long ms) {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(ms));
	}

	private void addHeaderRow() {
		TableRow row = new TableRow(this);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		int[] labels = { R.string.cs_col_date, R.string.cs_col_start, R.string.cs_col_last, R.string.cs_col_count };
		for (int label : labels) {
			TextView tv = new TextView(this);
			tv.setText(resources.getString(label));
			row.addView(tv);
		}
		tableLayout.addView(row);
		rowCount = 1;
	}

	private IdTableRow addSessionRow(long id, long time, int count) {
		IdTableRow row = new IdTableRow(this);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		row.setRowId(id);
		String[] cells = { dateText(id), timeText(id), timeText(time), Integer.toString(count) };
		for (String cell : cells) {
			TextView tv = new TextView(this);
			tv.setText(cell);
			row.addView(tv);
		}
		row.setOnLongClickListener(new ItemLongClickListener(this));
		tableLayout.addView(row);
		rowCount++;
		return row;
	}

	/**
	 * Rebuilds the table from stirtable; the last row becomes the running session.
	 */
	private void loadRows() {
		tableLayout.removeAllViews();
		addHeaderRow();
		currentRow = null;
		baseTime = 0;
		stirCount = 0;
		lastDate = "";

		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("stirtable", null, null, null, null, null, "id");
		if (cursor.moveToFirst()) {
			int idColIndex = cursor.getColumnIndex("id");
			int timeColIndex = cursor.getColumnIndex("time");
			int countColIndex = cursor.getColumnIndex("count");
			do {
				long id = cursor.getLong(idColIndex);
				int count = cursor.getInt(countColIndex);
				currentRow = addSessionRow(id, cursor.getLong(timeColIndex), count);
				baseTime = id;
				stirCount = count;
				lastDate = dateText(id);
			} while (cursor.moveToNext());
			scrollView.post(new ScrollToLastRunnable(this));
		}
		cursor.close();
		database.close();
	}

	private void startSession() {
		if (rowCount == 0)
			addHeaderRow();
		baseTime = System.currentTimeMillis();
		lastDate = dateText(baseTime);
		stirCount = 0;
		currentRow = addSessionRow(baseTime, baseTime, 0);

		ContentValues cv = new ContentValues();
		cv.put("id", baseTime);
		cv.put("date", baseTime);
		cv.put("time", baseTime);
		cv.put("count", 0);
		database.getWritableDatabase().insert("stirtable", null, cv);
		database.close();

		scrollView.post(new ScrollToLastRunnable(this));
	}

	/**
	 * Counts one movement, first starting a new session when there is none, the session is from
	 * another day, or it has reached STIR_LIMIT.
	 */
	void onStirClick() {
		if (rowCount <= 1 || stirCount >= STIR_LIMIT
				|| !dateText(System.currentTimeMillis()).equals(lastDate))
			startSession();
		stirCount++;
		recordStir();
	}

	/**
	 * Writes stirCount into the running session's row and stirtable row, and backs the database
	 * up (BackupToSD class 0).
	 */
	void recordStir() {
		long now = System.currentTimeMillis();
		if (currentRow != null && baseTime != 0) {
			TextView tv = (TextView) currentRow.getChildAt(2);
			if (tv != null)
				tv.setText(timeText(now));
			tv = (TextView) currentRow.getChildAt(3);
			if (tv != null)
				tv.setText(Integer.toString(stirCount));

			ContentValues cv = new ContentValues();
			cv.put("time", now);
			cv.put("count", stirCount);
			database.getWritableDatabase().update("stirtable", cv, "id = ?",
					new String[] { Long.toString(baseTime) });
			database.close();
		}

		Intent intent = new Intent(getApplicationContext(), BackupToSD.class);
		intent.putExtra("mode_backup", 0);
		intent.putExtra("class_backup", (short) 0);
		startActivity(intent);
	}

	/**
	 * Stir button: once the session has reached the limit, a prompt asks before a new one starts.
	 */
	final void stirButtonClick() {
		if (rowCount > 1 && stirCount >= STIR_LIMIT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.cs_limit_title))
					.setMessage(resources.getString(R.string.cs_limit_message))
					.setNegativeButton(android.R.string.ok, new ResetClickListener(this))
					.setNeutralButton(android.R.string.cancel, new DismissClickListener(this));
			builder.create();
			builder.show();
		} else {
			onStirClick();
		}
	}

	/**
	 * Restore through BackupToSD (class 0), which asks for the confirmation itself; its result
	 * reloads the table.
	 */
	private void startRestore() {
		Intent intent = new Intent(getApplicationContext(), BackupToSD.class);
		intent.putExtra("mode_backup", 1);
		intent.putExtra("class_backup", (short) 0);
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();
		langIndex = extras.getInt("lang_app");
		themeIndex = extras.getInt("theme_app");

		// Any index outside 0..4 keeps the theme declared for the activity.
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

		// Index 1..3 selects entry langIndex-1 of R.array.langs; 0 or 4 and more keep the system
		// locale.
		if (langIndex > 0 && langIndex < 4) {
			String currentLang = getApplicationContext().getResources()
					.getStringArray(R.array.langs)[langIndex - 1];
			Locale locale = new Locale(currentLang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cs);

		appContext = getApplicationContext();
		resources = appContext.getResources();
		database = new StirDatabaseHelper(appContext);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(resources.getString(R.string.cs_title));

		tableLayout = (TableLayout) findViewById(R.id.stir_table);
		tableLayout.setStretchAllColumns(true);
		tableLayout.setShrinkAllColumns(true);
		scrollView = (ScrollView) findViewById(R.id.stir_scroll);

		Button stirButton = (Button) findViewById(R.id.button_stir);
		stirButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stirButtonClick();
			}
		});

		loadRows();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 && resultCode == RESULT_OK && data != null
				&& !data.getBooleanExtra("cancel", false))
			loadRows();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder builder;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		case R.id.cs_clear:
			if (rowCount > 1) {
				builder = new AlertDialog.Builder(this);
				builder.setTitle(resources.getString(R.string.cs_clear_title))
						.setNegativeButton(android.R.string.ok, new ClearAllClickListener(this))
						.setNeutralButton(android.R.string.cancel, new DismissDialogListener(this));
				builder.create();
				builder.show();
			}
			break;

		case R.id.cs_backup:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.cs_title))
					.setMessage(resources.getString(R.string.cs_backup_message))
					.setNegativeButton(android.R.string.ok, new BackupClickListener(this))
					.setNeutralButton(android.R.string.cancel, new CloseClickListener(this));
			builder.create();
			builder.show();
			break;

		case R.id.cs_restore:
			startRestore();
			break;

		case R.id.cs_help:
			Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
			intent.putExtra("theme_app", themeIndex);
			intent.putExtra("lang_app", langIndex);
			intent.putExtra("type_help", 1);
			startActivity(intent);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
