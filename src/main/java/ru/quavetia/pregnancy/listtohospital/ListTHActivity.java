/*
 * Shows an editable hospital checklist kept in SQLite through LthDatabaseHelper and shown in a
 * RecyclerView through ListTHAdapter. onCreate applies the theme and language, wires the adapter
 * and drag helper, and loadItems fills the items list in itempos order. Taps and touch-downs
 * select an item and swap the toolbar menu groups between the main set and the item set. Adding
 * and editing go through LTHAddDataActivity under request code 4, and onActivityResult writes the
 * result to the database and updates the adapter. Drags set needsSave and onDragEnd rewrites every
 * position. After check changes, edits, additions and saved reorders, BackupToSD is started.
 */
package ru.quavetia.pregnancy.listtohospital;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.backup.BackupToSD;
import ru.quavetia.pregnancy.utils.HelpActivity;

/**
 * СПИСОК ДЛЯ ПОХОДА В РОДДОМ
 */

public class ListTHActivity extends AppCompatActivity implements
				ItemActionListener {
	/**
	 * Set in onCreateOptionsMenu; every method that toggles menu groups assumes it is already
	 * non-null.
	 */
	Menu menu;
	CoordinatorLayout coordinatorLayout;
	RecyclerView recyclerView;

	ListTHAdapter adapter;
	/**
	 * Passed to the adapter in onCreate before loadItems appends the stored rows to it.
	 */
	ArrayList items;
	/**
	 * -1 means nothing is selected. Because an int field starts at 0, the edit and delete actions
	 * also require selectedItem to be non-null.
	 */
	int selectedPos;
	ListItem selectedItem;
	ItemTouchHelper itemTouchHelper;
	FloatingActionButton addButton;

	LthDatabaseHelper dbHelper;

	/**
	 * Counted by loadItems and increased when onActivityResult adds an item.
	 */
	int itemCount = 0;
	/**
	 * Set by onItemMoved, then read and cleared by onDragEnd, so positions are written once per
	 * drag instead of once per move.
	 */
	boolean needsSave = false;
	/**
	 * When true, Back and Up show the interstitial if it has loaded.
	 */
	boolean showAdOnBack = false;
	InterstitialAd interstitialAd;
	AppPreferences prefs;
	boolean showInterestAd;
	long interestAdFrequency;
	/**
	 * 0 to 4 picks a style in onCreate; the value is also forwarded to the editor and help
	 * screens.
	 */
	int themeApp;
	int langApp;
	boolean enMode;

	// Добавить пункт в список
	View.OnClickListener addClickListener = new AddItemListener(this);

	/**
	 * Used as the Snackbar action shown after a delete.
	 */
	View.OnClickListener undoClickListener = new ShowToastListener(this);

	/**
	 * Получить данные из БД
	 */

	private void loadItems() {

		ListItem listItem;
		long id;
		String text;
		boolean checked;

		//Чтение данных из базы запросом с курсором,
		//таблица lthtable сортируется по столбцу itempos
		SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
		// Null columns return every column; ordering by itempos restores the order saved by
		// onDragEnd.
		Cursor cursor = sqldb.query(LthDatabaseHelper.TABLE_NAME,
		null, null, null, null, null, LthDatabaseHelper.POS_COLUMN);

		// Only the counter is reset; items is not cleared, so rows are appended to whatever it
		// already holds.
		itemCount = 0;
		if (cursor.moveToFirst()) {
			
			//Определение индексов столбцов по имени
			int idColIndex = cursor.getColumnIndex(LthDatabaseHelper.ID_COLUMN);
			int textColIndex = cursor.getColumnIndex(LthDatabaseHelper.TEXT_COLUMN);
			int checkColIndex = cursor.getColumnIndex(LthDatabaseHelper.CHECK_COLUMN);
			int posColIndex = cursor.getColumnIndex(LthDatabaseHelper.POS_COLUMN);

			do {
				
				//Получение значений по индексам
				id = cursor.getLong(idColIndex);
				text = cursor.getString(textColIndex);
				// Booleans written through ContentValues are stored as 1 or 0, hence the check > 0
				// test below.
				int check = cursor.getInt(checkColIndex);
				int pos = cursor.getInt(posColIndex);

				//Конвертация в нужный тип
				checked = check > 0 ? true : false;

				//Добавление строки в адаптер таблицы
				listItem = new ListItem(id, text, checked);
				items.add(listItem);
				itemCount++;

			} while (cursor.moveToNext());
		}
		// The cursor is closed before the helper closes the database it reads from.
		cursor.close();

		// закрываем подключение к БД
		dbHelper.close();

	}

    /**
	 * <p>Стартовать активити создания резервной копии списка</p>	 
	 */
    private void startBackupActivity() {
		//Запустить активити создания резервной копии
		Intent intent = new Intent(getApplicationContext(), BackupToSD.class);	
		intent.putExtra("mode_backup", 0);
		intent.putExtra("class_backup", (short) 2);
		startActivity(intent);
    }

	//Закончить перемещение пункта списка
	@Override
	public final void onDragEnd() {
		// Ending a drag always clears the selection and restores the main menu group.
		selectedPos = -1;
		selectedItem = null;
		ContentValues values = new ContentValues();

		//Поменять местами меню
		menu.setGroupVisible(R.id.main_menu, true);
		menu.setGroupVisible(R.id.menu_list_item, false);

		adapter.setSelected(selectedPos);

		if (needsSave) {

			//Сохранить в базе данных новые позиции пунктов списка
			SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
			ListItem item;

			// Each item's index in items becomes its itempos, updated by id. For example, after
			// the third of three items is dragged to the top, it gets 0 and the other two get 1
			// and 2.
			for (int i = 0; i < items.size(); i++){
				item = (ListItem) items.get(i);
				// The same ContentValues is reused; put replaces the previous position value.
				values.put(LthDatabaseHelper.POS_COLUMN, i);

				int updatedRows = sqldb.update(
						LthDatabaseHelper.TABLE_NAME, values,
						LthDatabaseHelper.ID_COLUMN + " = " + item.getId(), null);
				new StringBuilder().
						append("updated rows count = ").
						append(updatedRows);
			}

			// закрываем подключение к БД
			dbHelper.close();

			// A backup is started only when a move actually happened during the drag.
			startBackupActivity();
		}

		needsSave = false;
	}
	
	//Выбрать пункт списка для редактирования
    public final void openEditor(long id, String text, boolean check, short mode, int pos) {
        Intent intent = new Intent(getApplicationContext(), LTHAddDataActivity.class);
		intent.putExtra("theme_app", themeApp);
        intent.putExtra("mode_dialog", mode);
        intent.putExtra("id", id);
        intent.putExtra("text", text);
		intent.putExtra("pos_item", pos);
        intent.putExtra("check", check);
        super.startActivityForResult(intent, 4);     	
    }

	//Выбор/снятие отметки пункта списка
	@Override
	public final void onCheckChanged(View v, boolean checked) {
		// The ItemViewHolder is the tag of the checkbox's grandparent, so this depends on the row
		// layout nesting the checkbox two levels below the tagged view.
		ItemViewHolder holder = (ItemViewHolder) ((View) v.getParent().
				getParent()).getTag();
		int pos = holder.getAdapterPosition();
		new StringBuilder().
				append("check=").
				append(checked).
				append(" on position:").
				append(pos);
		ContentValues values = new ContentValues();
		SQLiteDatabase sqldb = dbHelper.getWritableDatabase();

		// подготовим значения для обновления
		values.put(LthDatabaseHelper.CHECK_COLUMN, checked);

		ListItem listitem = holder.getItem();
		// The in-memory item is updated together with the row, so the list matches the database
		// without a reload.
		listitem.checked = checked;

		long id = listitem.getId(); int updatedRows = sqldb.update(
		LthDatabaseHelper.TABLE_NAME, values,
		LthDatabaseHelper.ID_COLUMN + " = " + id, null);
		new StringBuilder().
				append("updated rows count = ").
				append(updatedRows);

		// закрываем подключение к БД
		dbHelper.close();

		startBackupActivity();
	}


	@Override
	public final void onTouchDown(ItemViewHolder holder) {

		int pos;
		ListItem item;

		// The selected flag is read after setSelected, so the menu follows whatever state the
		// adapter leaves on the item.
		pos = holder.getAdapterPosition();
		adapter.setSelected(pos);
		// A drag starts right at touch-down, before any movement.
		itemTouchHelper.startDrag(holder);

		item = holder.getItem();

		if (item.selected == false){
			selectedPos = -1;
			selectedItem = null;
			menu.setGroupVisible(R.id.main_menu, true);
			menu.setGroupVisible(R.id.menu_list_item, false);
		}

		else {
			selectedPos = pos;
			selectedItem = item;
			menu.setGroupVisible(R.id.main_menu, false);
			menu.setGroupVisible(R.id.menu_list_item, true);
		}

	}

	@Override
	public final void onItemMoved() {

		// Only marks the order as changed; the database is written in onDragEnd.
		needsSave = true;
	}


	//Клик для выбора пункта списка
	@Override
	public void clickItem(View v) {
		// Each row view carries its ItemViewHolder as its tag.
		ItemViewHolder holder =  (ItemViewHolder) v.getTag();

		int pos;
		ListItem item;

		pos = holder.getAdapterPosition();
		adapter.setSelected(pos);
		new StringBuilder().
				append("clickItem pos=").
				append(pos);

		item = holder.getItem();

		if (item.selected == false){
			selectedPos = -1;
			selectedItem = null;
			menu.setGroupVisible(R.id.main_menu, true);
			menu.setGroupVisible(R.id.menu_list_item, false);
		}

		else {
			selectedPos = pos;
			selectedItem = item;
			menu.setGroupVisible(R.id.main_menu, false);
			menu.setGroupVisible(R.id.menu_list_item, true);
		}

	}

	@Override
	//Принять данные об обновлении пункта списка
	//и установить
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
        // Если error, выйти
	    	if (resultCode != RESULT_OK) {
	    		return;
	    	}

			new StringBuilder().
					append("requestCode = ").append(requestCode).
					append(", resultCode = ").append(resultCode);

			//Выбор действий по коду вернувшейся активити
            switch (requestCode) {

			case 4:

				//Изменение или добавление в списке пунктов листа

				//Получение из данных возможно введенный пользователем текст
				// флажок и позицию пункта
				short mode = data.getShortExtra("mode_dialog", (short) 0);
				long id = data.getLongExtra("id", -1);
				// Defaults to the current item count, the position just past the last item.
				int pos = data.getIntExtra("pos_item", adapter.getItemCount());

				//Для добавления последний пункт
				if (mode == 0){
					pos = adapter.getItemCount();
				}
				new StringBuilder().
						append("onActivityResult: pos_item=").append(pos);

				String add_text = data.getStringExtra("text");
				boolean add_check = data.getBooleanExtra("check", false);

				ContentValues values = new ContentValues();

				//Открытие базы данных для записи
				SQLiteDatabase sqldb = dbHelper.getWritableDatabase();

				//подготовим значения для обновления
				values.put(LthDatabaseHelper.TEXT_COLUMN, add_text);
				values.put(LthDatabaseHelper.CHECK_COLUMN, add_check);
				values.put(LthDatabaseHelper.POS_COLUMN, pos);

				long rowId = 0;
				// An edit updates by id. If no row matches, the values are inserted as a new row
				// and rowId holds the new id.
				if (mode == 1) {
					//Обновление данных редактируемой строки
					int updatedRows = sqldb.update(
							LthDatabaseHelper.TABLE_NAME, values,
							LthDatabaseHelper.ID_COLUMN + " = " + id, null);
					new StringBuilder().
							append("updated rows count = ").
							append(updatedRows);

					if (updatedRows == 0) {
						// вставляем запись и получаем ее ID
						rowId = sqldb.insert(LthDatabaseHelper.TABLE_NAME,
						null, values);
						new StringBuilder().
								append("row inserted, ID = ").
								append(rowId);
					}
				}

				else {
					//Вставка новой строки-пункта списка
					// вставляем запись и получаем ее ID
					rowId = sqldb.insert(LthDatabaseHelper.TABLE_NAME,
					null, values);
					new StringBuilder().
							append("row inserted, ID = ").
							append(rowId);
					// insert returns -1 on failure, and the id >= 0 test below then keeps the
					// failed row out of the list.
					id = rowId;
				}

				// закрываем подключение к БД
		        dbHelper.close();

				if (mode == 0 && id >= 0){
					//Добавление данных об очередном пункте
					new StringBuilder().
							append("addItemOnList: id=").append(rowId).
							append(", add_text=").append(add_text).
							append(", add_check=").append(add_check);

					// Recomputed so the new item goes at the end of the adapter's current
					// contents.
					pos = adapter.getItemCount();
					new StringBuilder().
							append("pos=").append(pos);

					ListItem listItem = new ListItem(rowId, add_text, add_check);
					adapter.insertItem(listItem, pos);

					// Scrolls so the newly appended item is visible.
					recyclerView.scrollToPosition(pos);

					itemCount++;
				}

				else {
					// After a successful update, rowId is still 0, so the original id is kept. For
					// example, editing id 7 gives rowId 7; after a fallback insert, the new rowId
					// is used.
					if (id >= 0 && rowId <= 0)
						rowId = id;
					new StringBuilder().
							append("updItemOnList: id=").append(rowId).
							append(", posItem=").append(pos).
							append(", add_text=").append(add_text).
							append(", add_check=").append(add_check);

					//Получить существующий элемент
					ListItem item = adapter.getItem(pos);
					//И изменить его данные результатами редактирования
					item.update(rowId, add_text, add_check);
					// Only the edited position is redrawn.
					adapter.notifyItemChanged(pos);
				}

				startBackupActivity();

				break;

			 default:
				 //ничего не делаем
				 break;
			}
	}

	@Override
	public void onBackPressed() {

		//Показ межстраничной рекламы при выходе
		if (this.showAdOnBack) {
			// With the ad loaded, the ad is shown instead of leaving the screen, and keyCntIntAd
			// is saved as 1 first; otherwise Back works as usual.
			if (interstitialAd.isLoaded()) {

				//Сохранить значение в настройки приложения
				prefs.saveInt(AppPreferences.keyCntIntAd, 1);
				interstitialAd.show();

			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();

		//Настройки приложения
		prefs = new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

		// getExtras returns null when the starting intent has no extras, so this activity must be
		// started with them.
		themeApp = extras.getInt("theme_app");
		enMode = extras.getBoolean("enmode", false);
		this.showInterestAd = extras.getBoolean("show_interest_ad", false);
		this.interestAdFrequency = extras.getLong("freq_interest_ad", 3);

		new StringBuilder().
				append("theme_activ=").append(themeApp);

		// The theme has to be set before super.onCreate and setContentView to apply to the
		// inflated views; values outside 0 to 4 keep the default theme.
		switch (themeApp) {

			case 0:
				setTheme(R.style.Theme_Pinkish);
				break;

			case 1:
				setTheme(R.style.Theme_Purplish);
				break;

			case 2:
				setTheme(R.style.Theme_Reddish);
				break;

			case 3:
				setTheme(R.style.Theme_Bluish);
				break;

			case 4:
				setTheme(R.style.Theme_Meadowish);
				break;

			default: break;

		}

		String lang = "default";

		//Получение из настроечного файла установленный язык приложения
		langApp = AppPreferences.getLangApp();

		// 0 keeps the default, 1 to 3 pick lang_names[langApp - 1] (2 gives index 1), 4 and above
		// fall back to the default, and negative values skip the change.
		if (langApp >= 0){

			//Получить установленный язык приложения
			lang = (langApp == 0) ? "default" : (langApp < 4) ? getApplicationContext().getResources().
					getStringArray(R.array.lang_names) [langApp - 1] : "default";

			if (lang.equals("default") == false){
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// The locale is applied before super.onCreate, so the layout and title below use
				// the chosen language.
				getBaseContext().getResources().updateConfiguration(config, null);
			}
		}


		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_to_hospital);

		items = new ArrayList();
		dbHelper = new LthDatabaseHelper(this);

		Toolbar activitytoolbar = findViewById(R.id.main_toolbar);
		setSupportActionBar(activitytoolbar);

		setTitle(getString(R.string.lth_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//RecyclerView -альтернатива ListView - лучшая производительность,
		//меньшие энергозатраты при использовании в сравнении.
		recyclerView = findViewById(R.id.listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);

		adapter = new ListTHAdapter(getApplicationContext(), items);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);

		// The ItemTouchHelper runs the drags that onTouchDown starts by calling startDrag.
		ItemTouchHelper.Callback callback =
				new ItemTouchHelperCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);

		addButton = (FloatingActionButton) findViewById(R.id.add_fab);
		addButton.setOnClickListener(addClickListener);
		coordinatorLayout = findViewById(R.id.cont_lth);

		loadItems();

	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Inflate menu
		getMenuInflater().inflate(R.menu.activity_list_th, menu);
		this.menu = menu;
		// The item-specific group stays hidden until something is selected.
		menu.setGroupVisible(R.id.menu_list_item, false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();

		switch(id){

			// Mirrors onBackPressed, except that it calls finish when no ad is shown.
			case android.R.id.home:
				if (this.showAdOnBack) {
					if (interstitialAd.isLoaded()) {

						//Сохранить значение в настройки приложения
						prefs.saveInt(AppPreferences.keyCntIntAd, 1);
						interstitialAd.show();
					} else {
						finish();
					}

				} else {
					finish();
				}
				break;

			case R.id.menu_edit:
				// Edits the selected item in mode 1 at its current position.
				if (selectedPos >= 0 && selectedItem != null) {
					openEditor(selectedItem.getId(),
							selectedItem.getTitle(), selectedItem.checked, (short)1, selectedPos);
				}
				break;

			case R.id.menu_delete:
				if (selectedPos >= 0 && selectedItem != null) {
					// Copied into finals before the selection is cleared, so DeleteUndoCallback
					// gets the removed item and its former position.
					final int pos = selectedPos;
					final ListItem item1 = selectedItem;
					// Only the adapter is changed here; this method deletes no database row.
					adapter.removeItem(pos);
					adapter.setSelected(-1);

					//Поменять местами меню
					menu.setGroupVisible(R.id.main_menu, true);
					menu.setGroupVisible(R.id.menu_list_item, false);

					//Всплывающая панель с возможностью отмены удаления
					Snackbar snackbar = Snackbar.make(coordinatorLayout,
                            R.string.delete_snackbar,
							Snackbar.LENGTH_LONG).
						setAction(R.string.action_cancel,
                            undoClickListener).
                            addCallback(new DeleteUndoCallback(
								this,
								item1,
								pos));

					// Show snackBar
					snackbar.show();
				}
				break;

			case R.id.menu_help:
				//Показать активити помощи в этой сфере
				Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
				intent.putExtra("theme_app", themeApp);
				intent.putExtra("lang_app", langApp);
				intent.putExtra("type_help", 2);
				startActivity(intent);
				break;

			default:
				// Unhandled items go to the superclass and return its result; handled ones return
				// true below.
				return super.onOptionsItemSelected(item);
		}

		return true;
	}


}
