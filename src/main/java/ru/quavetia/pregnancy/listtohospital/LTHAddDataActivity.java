package ru.quavetia.pregnancy.listtohospital;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.R;

/**
 * Активити добавления и редактирования данных пунктов списка
 */

public class LTHAddDataActivity extends FragmentActivity implements View.OnClickListener {
	EditText textInput;
	CheckBox checkBox;
	/**
	 * -1 means no stored record. Edit mode with id -1 falls back to add mode.
	 */
	long id = (-1);
	String text = "";
	boolean check = false;
	int position = 0;
	/**
	 * 0 adds a new item and 1 edits an existing one. The value is sent and read as a short.
	 */
	short mode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.save_button:

				// Mode, id and position are sent back unchanged so the caller can find the item.
				// Text and check are taken from the widgets, not from the fields.
				Intent intent = new Intent();

				//Код режима, idшник записи, позиция в списке,
				//флаг, текст введеный пользователем
				intent.putExtra("mode_dialog", mode);
				intent.putExtra("id", id);
				intent.putExtra("pos_item", position);
				intent.putExtra("text", textInput.getText().toString());
				intent.putExtra("check", checkBox.isChecked());
				setResult(RESULT_OK, intent);

				finish();
				break;

			case R.id.cancel_button:
				// No result is set, so the caller gets RESULT_CANCELED and ignores it.
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//Настройки приложения
		new AppPreferences(getSharedPreferences("main_gpreg", MODE_PRIVATE));

		// The activity must be started with extras. A missing bundle throws here.
		Bundle extras = getIntent().getExtras();

		//Вид диалога (добавить или редактировать)
		mode = extras.getShort("mode_dialog", (short) 0);

		//Если режим редактирования, заполнить поля ввода
		if (mode == 1){
			id = extras.getLong("id", -1);
			text = extras.getString("text");
			check = extras.getBoolean("check",false);
			position = extras.getInt("pos_item", 0);
			if (id == -1){
				mode = 0;
			}
		}

		String lang = "default";

		//Получение из настроечного файла установленный язык приложения
		int ln = AppPreferences.getLangApp();

		// Values 1 to 3 pick lang_names[ln - 1], so ln = 2 reads lang_names[1]. A value of 0, or 4
		// and above, keeps the default locale.
		if (ln >= 0){

			//Получить установленный язык приложения
			lang = (ln == 0) ? "default" : (ln < 4) ? getApplicationContext().getResources().
					getStringArray(R.array.lang_names) [ln - 1] : "default";

			if (lang.equals("default") == false){
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null);
			}
		}

		// The locale is set before super.onCreate and setContentView so the inflated layout uses
		// its strings.
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.lth_data_add);

		//Окно ввода пункта списка
		textInput = (EditText) findViewById(R.id.lth_text);
		
		//Скрыть показ экранной клавиатуры при старте
		InputMethodManager imm = (InputMethodManager)getSystemService(
		INPUT_METHOD_SERVICE);
	
		imm.hideSoftInputFromWindow(textInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	
		//Заполнить текст введенный пользователем
		if (text.isEmpty() == false){
			textInput.setText(text);
		}		
		
		//Отметка пункта списка
		checkBox = (CheckBox) findViewById(R.id.lth_checkbox);
		   checkBox.setChecked(check);
		
		//Кнопка сохранения записи и добавления пункта в список
		Button save_button = (Button) findViewById(R.id.save_button);

		//Кнопка отмены и выхода
		Button cancel_button = (Button) findViewById(R.id.cancel_button);

		//Добавить прослушку нажатий кнопок сохранения и отмены
		save_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);

	}

}
