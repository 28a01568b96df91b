/*
 * Shows and edits one week's weight entry in the weighttable SQLite table; week 0 also holds
 * height and the derived BMI category. It also backs that table up to, or restores it from, a CSV
 * file on external storage. onCreate loads preferences, texts and the reference date, and
 * onCreateView reads every row to fill the page. Export and import both pass through
 * requestStoragePermissionAndRun, which parks the request in pendingWhich/pendingPath while a
 * runtime permission is asked and resumes it in onRequestPermissionsResult. Many fields are
 * static, so the most recently created instance owns the date button, info views and context used
 * by the static helpers.
 */
package ru.quavetia.pregnancy.wdata;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.quavetia.pregnancy.AppPreferences;
import ru.quavetia.pregnancy.PregnancyWeekFragment2;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class WeekWeightFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance: position holds the page's own week, and num_week holds
     * the current pregnancy week.
     */
    private static final String ARG_SECTION_NUMBER = "position";
    private static final String ARG_NUM_WEEK = "num_week";
    String textEnterWeight;
    String textBadGrow;
    private static String textWeek;
    private static String textWeek0;
    String dialogTitle;
    private static String textBackupDialogTitle;
    /**
     * These messages are also read by CsvImportListener. They are filled from resources in
     * onCreate, so they stay null until some instance has been created.
     */
    static String textImportOk;
    static String textErrorImport;
    static String textNoData;
    private static String textBackupOk;
    private static String textErrorBackup;
    private static String textRestoreDialogMsg;
    static String textBackupWrongWeek;
    String dialogMessage;
    String textNoPermiss;
    /**
     * The reference date used by setDate as the starting point for the pregnancy-day calculation.
     * It is today by default, or the saved preference date when getUpdate is true.
     */
    static int todayYear;
    static int todayMonth;
    static int todayDay;
    static Context ctx;
    /**
     * Timestamp of the entry being edited, in milliseconds. A value of 0 means no date, and
     * onCreateView then skips updateDate.
     */
    static long ldate;
    /**
     * The week-0 (starting) weight. The expected total in showWeightInfo and the difference in
     * infoDiffweight are both computed from it.
     */
    static float fww0;
    /**
     * Set to 10^3 in onCreate, so rounding keeps three decimals: 1.23456 * 1000 = 1234.56, which
     * rounds to 1235, and 1235 / 1000 = 1.235.
     */
    static double roundingScale;
    /**
     * The week of the most recently created page view; setDate compares the picked date's week
     * with it.
     */
    static int shownPageWeek;
    static String textWeightUnit;
    /**
     * The host activity, cast in onAttach. It receives the row count at the end of onCreateView.
     */
    WeightCallback weekListener;
    static boolean includeToday;
    static int cycleLength;
    static int lutealPhaseLength;
    private static final int REQUEST_EXTERNAL_STORAGE_IMPORT = 102;
    private static final int REQUEST_EXTERNAL_STORAGE_EXPORT = 103;
    static String TAG = "CurWeekWDFragment";
    float fww;
    int growth;
    /**
     * Number of rows seen by the last onCreateView. A value of 0, together with an unset non-empty
     * flag, makes onActivityCreated offer an import.
     */
    int countrec = 0;
    int bmi;
    AppPreferences settings;
    EditText wEdit;
    EditText gEdit;
    static Button BtnDate;
    /**
     * Cleared after view creation, after saving, and after deleting a week's row.
     */
    protected boolean dirty = false;
    static TextView infoWeekWeight;
    static TextView infoPercent;
    static TextView infoDiffweight;
    // Pending action parameters after permission grant
    int pendingWhich;
    String pendingPath;

    /**
     * The current-week argument, defaulting to 1. It differs from getPosition, which is the page's
     * own week; when the two differ, onCreateView clears ldate.
     */
    private int getNumWeek() {
        return getArguments().getInt(ARG_NUM_WEEK, 1);
    }

    /**
     * Установка даты, выбранной в диалоге.
     * Если дата не соответствует неделе на экране, выводится предупреждение.
     */
    static void setDate(int year, int month, int day) {
        // Stores 00:01 on the picked day as the entry date and shows it on the date button.
        ldate = new GregorianCalendar(year, month, day, 0, 1).getTimeInMillis();
        updateDate(ldate);
        // Both ends use 23:00, so the time of day does not affect the millisecond difference
        // passed to getPregnancyDay.
        Date today = new GregorianCalendar(todayYear, todayMonth, todayDay, 23, 0).getTime();
        long diff = new GregorianCalendar(year, month, day, 23, 0).getTime().getTime() - today.getTime();
        new StringBuilder("setDate: diff=").append(diff);
        int days = CalendarMediaUtils.getPregnancyDay(diff, includeToday, cycleLength, lutealPhaseLength);
        // More than 294 days (42 weeks) is treated as day 1, which falls in week 1.
        if (days > 294) {
            days = 1;
        }
        // Counts whole weeks elapsed. For example, days = 20 gives (20 - 6) / 7 = 2, so the date
        // belongs to week numWeek + 1 = 3.
        int numWeek = (days - days % 7) / 7;
        new StringBuilder("setDate:  num_week+1=").append(numWeek + 1).append(" cur_pos=").append(shownPageWeek);
        // Warns when the date lies in a different week than the shown page; on page 0, only dates
        // past week 1 warn.
        if ((shownPageWeek > 0 && numWeek + 1 != shownPageWeek) || (shownPageWeek == 0 && numWeek + 1 > 1)) {
            Toast.makeText(ctx, textBackupWrongWeek, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Обновление текста на кнопке с датой.
     */
    private static void updateDate(long dt) {
        // Formats with year, date, abbreviated weekday and abbreviated month. It needs ctx and
        // BtnDate, which are set by onCreate and onCreateView.
        String data = DateUtils.formatDateTime(ctx, dt,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        BtnDate.setText(data);
    }

    /**
     * Both week numbers go into the argument bundle so that getPosition and getNumWeek can read
     * them back after the fragment is recreated.
     */
    public static WeekWeightFragment newInstance(int sectionNumber, int numWeek) {
        WeekWeightFragment fragment = new WeekWeightFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putInt(ARG_NUM_WEEK, numWeek);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once permission is settled. Action 0 writes the CSV immediately and toasts success or
     * failure; action 1 only opens the restore dialog, so the user must confirm before the table
     * is replaced. Other codes do nothing.
     */
    private void performSelectedAction(int which, String file) {
        switch (which) {
            case 0:
                if (exportCsvToPath(file)) {
                    Toast.makeText(getActivity().getApplicationContext(), textBackupOk, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), textErrorBackup, Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                showRestoreDialog(file);
                break;
            default:
                break;
        }
    }

    /**
     * Вывод информации о прибавке/убавке веса.
     */
    private static void showWeightInfo(int week, int iBMI) {
        // The dashes remain when bmiTable has -1 for this BMI category and week.
        String str1 = "-";
        String str2 = "-";
        boolean chger0 = false;
        // Weeks past 40 use week 40's value and prefix the total with " > ".
        if (week > 40) {
            chger0 = true;
            week = 40;
        }
        // bmiTable holds the expected gain in tenths, indexed by BMI category and then week. For
        // example, cc = 35 gives 3.5, and with fww0 = 60 the expected total shown is 63.5.
        int cc = PregnancyWeekFragment2.bmiTable[iBMI][week];
        if (cc != -1) {
            float wWeek = (float) cc / 10;
            str2 = String.valueOf(wWeek) + " " + textWeightUnit;
            str1 = String.valueOf(Math.round((wWeek + fww0) * roundingScale) / roundingScale) + " " + textWeightUnit;
            if (chger0) {
                str1 = " > " + str1;
            }
        }
        infoPercent.setText(str1);
        infoWeekWeight.setText(str2);
    }

    /**
     * Показывает диалог восстановления данных о весе и росте из CSV-файла.
     *
     * @param sdir путь к файлу
     */
    private void showRestoreDialog(final String sdir) {
        // The negative button carries the OK label and runs CsvImportListener; the neutral button
        // only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogTitle)
                .setMessage(textRestoreDialogMsg)
                .setNegativeButton(android.R.string.ok, new CsvImportListener(this, sdir))
                .setNeutralButton(android.R.string.cancel, new DismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns false without touching files unless the storage state is MEDIA_MOUNTED. An empty
     * path means prw_data.csv in a PregCal folder under the storage root, and that folder is
     * created if needed; any other path is used as given. An IOException from createNewFile, such
     * as for a missing parent folder, yields false.
     */
    private Boolean exportCsvToPath(String sdir) {
        Boolean rc = false;
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // We can neither read nor write
            mExternalStorageAvailable = false;
            new StringBuilder("SD-карта не доступна: ").append(Environment.getExternalStorageState());
        }

        if (!mExternalStorageAvailable) {
            rc = false;
        } else if ("".equals(sdir)) { //путь не задан - используется файл по умолчанию
            File geDir = new File(Environment.getExternalStorageDirectory(), "PregCal");
            if (!geDir.exists()) {
                geDir.mkdirs();
            }

            File file = new File(geDir, "prw_data.csv");
            try {
                // createNewFile leaves an existing file in place; the FileWriter in writeCsvFile
                // then truncates it.
                file.createNewFile();
                rc = writeCsvFile(getActivity(), file.getAbsolutePath(), growth);
            } catch (IOException i) {
                i.getMessage();
                rc = false;
            }
        } else {
            File file = new File(sdir);
            try {
                file.createNewFile();
                rc = writeCsvFile(getActivity(), sdir, growth);
            } catch (IOException i) {
                i.getMessage();
                rc = false;
            }
        }
        return rc;
    }

    /**
     * Экспорт данных о весе и росте в CSV-файл.
     *
     * @return true при успешном сохранении
     */
    public static Boolean writeCsvFile(Context context, String sdpath, int growth) {
        // Writes a header and one line per record as week,weight,date, appending growth as a
        // fourth field on week-0 lines. For example, week 0 with weight 60.5, date 0 and growth
        // 165 becomes 0,60.5,0,165. The DAO is closed at the end whether or not an IOException
        // occurred.
        new StringBuilder("backupDatabaseCSV to ").append(sdpath);
        Boolean rc = false;
        WeightDao weightDao = new WeightDao(context.getApplicationContext());
        weightDao.open();
        try {
            File file = new File(sdpath);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fileWriter);

            Cursor cursor = null;
            try {
                cursor = weightDao.queryAll();
                String strW;
                // A null cursor produces an empty file with no header and still reports success.
                if (cursor != null) {
                    out.write("\"week\",\"weight\",\"date\"\n");
                    while (cursor.moveToNext()) {
                        // Columns are read by position, so queryAll's cursor must have week,
                        // weight and date at indexes 1, 2 and 3.
                        int iw = cursor.getInt(1);
                        strW = Integer.toString(iw) + ","; //неделя
                        strW += Float.toString(cursor.getFloat(2)) + ","; //вес
                        strW += Long.toString(cursor.getLong(3)); //дата
                        if (iw == 0) {
                            strW += "," + Integer.toString(growth); //рост
                        }
                        out.write(strW + "\n");
                    }
                }
            } finally {
                // The cursor and the writer are closed even when a write throws; closing the
                // BufferedWriter also flushes what is still buffered.
                if (cursor != null) {
                    cursor.close();
                }
                out.close();
            }
            rc = true;
        } catch (IOException e) {
            rc = false;
            new StringBuilder("IOException: ").append(e.getMessage());
        }
        weightDao.close();
        return rc;
    }

    /**
     * Загрузка данных о весе и росте из CSV-файла.
     *
     * @param sdpath путь к файлу
     * @return 1 при удачной загрузке, 0 при ошибке, 2 если загружено меньше двух записей.
     */
    private Short readCsvFile(String sdpath) {
        new StringBuilder("loadDatabaseCSV from ").append(sdpath);
        Short rc = 0;
        int r = 0;
        int delCnt = 0;
        SQLiteDatabase db = GetWomanDataActivity.dbHelper.getWritableDatabase();
        try {
            File file = new File(sdpath);
            FileReader fileReader = new FileReader(file);
            BufferedReader in = new BufferedReader(fileReader);
            String string;
            // Every row is deleted only after the file has opened. A missing file therefore leaves
            // the table intact, but rows already inserted before a later IOException stay in
            // place. The first line is skipped as the header.
            delCnt = db.delete("weighttable", null, null);
            new StringBuilder("deleted rows count = ").append(delCnt);
            boolean frstl = true;
            while ((string = in.readLine()) != null) {
                String[] strings = string.split(",");
                if (frstl) {
                    frstl = false; //пропуск первой строки
                } else {
                    ContentValues cv = new ContentValues();
                    // Unparsable numbers fall back to week 0, weight 0 and date 0. A line with
                    // fewer than three fields makes strings[2] throw
                    // ArrayIndexOutOfBoundsException, which propagates to the caller.
                    int itw = CalendarMediaUtils.parseIntOrDefault(strings[0], 0);
                    float ftw = CalendarMediaUtils.parseFloatOrDefault(strings[1], 0.0f);

                    cv.put("week", itw);
                    cv.put("weight", ftw);
                    cv.put("date", CalendarMediaUtils.parseLongOrDefault(strings[2], 0L));
                    // A week-0 line also carries the height, defaulting to 1. It restores the
                    // starting weight, height and recomputed BMI category into preferences and
                    // PregnancyWeekFragment2, as saveWeight does.
                    if (itw == 0) {
                        growth = CalendarMediaUtils.parseIntOrDefault(strings[3], 1);
                        bmi = CalendarMediaUtils.getBmiCategory(ftw, growth);
                        settings.saveFloat(AppPreferences.keyWWeightF, ftw);
                        settings.saveInt(AppPreferences.keyWWeight, (int) ftw);
                        settings.saveInt(AppPreferences.keyWGrowth, growth);
                        settings.saveInt(AppPreferences.keyIbmi, bmi);
                        PregnancyWeekFragment2.updateBmi(getNumWeek(), bmi);
                    }

                    long rowID = db.insert("weighttable", null, cv);
                    r = r + 1;
                    new StringBuilder("row inserted, ID = ").append(rowID);
                }
            }
            in.close();
            rc = 1;
        } catch (IOException e) {
            rc = 0;
            new StringBuilder("IOException: ").append(e.getMessage());
        }
        // This check runs after the catch, so fewer than two inserted rows gives 2 even after an
        // IOException. For example, a file with a header and one data line returns 2.
        if (r < 2) {
            rc = 2;
        }
        GetWomanDataActivity.dbHelper.close();
        return rc;
    }

    /**
     * Запрашивает при необходимости разрешение на доступ к внешнему хранилищу
     * и выполняет выбранное действие.
     *
     * @param which 0 - экспорт, 1 - импорт
     * @param path  путь к файлу
     */
    public final void requestStoragePermissionAndRun(int which, String path) {
        // Defaults to READ_EXTERNAL_STORAGE with request code 102, as for import; which == 0
        // switches to WRITE_EXTERNAL_STORAGE and code 103.
        String perType = Manifest.permission.READ_EXTERNAL_STORAGE;
        int reqType = REQUEST_EXTERNAL_STORAGE_IMPORT;
        new StringBuilder("ClickBackup: type_permiss=").append(perType)
                .append(", type_request=" + reqType).append(", which=").append(which);
        if (which == 0) {
            perType = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            reqType = REQUEST_EXTERNAL_STORAGE_EXPORT;
        }
        // Runtime checks apply only from API 23; below that the action runs at once. A missing
        // permission parks the action and path and returns; onRequestPermissionsResult resumes
        // them, overwriting nothing but the latest request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = getActivity().checkSelfPermission(perType);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                pendingWhich = which;
                pendingPath = path;
                requestPermissions(new String[]{perType}, reqType);
                return;
            }
        }
        performSelectedAction(which, path);
    }

    /**
     * Чтение данных о весе и росте из CSV-файла.
     *
     * @return в случае ошибки возвращается 0, при успешном чтении - код 1, при отсутствии данных - код 2.
     */
    public final Short importDataFromCsv(String csvPath) {
        Short rc = 0;
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // We can neither read nor write
            mExternalStorageAvailable = false;
            new StringBuilder("SD-карта не доступна: ").append(Environment.getExternalStorageState());
        }
        // Unmounted storage returns 0. An empty path reads prw_data.csv from a Gpreg folder under
        // the storage root, and returns 0 without reading when that folder does not exist.
        if (!mExternalStorageAvailable) {
            rc = 0;
        } else if ("".equals(csvPath)) { //путь не задан - используется файл по умолчанию
            File geDir = new File(Environment.getExternalStorageDirectory(), "Gpreg");
            if (!geDir.exists()) {
                return rc;
            }

            File source = new File(geDir, "prw_data.csv");
            rc = readCsvFile(source.getAbsolutePath());
        } else {
            rc = readCsvFile(csvPath);
        }
        return rc;
    }

    /**
     * Экспорт или импорт файла prw_data.csv в папке PregCal.
     *
     * @param option 0 - экспорт, 1 - импорт
     */
    public final void exportDefaultCsv(int option) {
        // Creates PregCal if needed, then hands its prw_data.csv path and the option to the
        // permission-gated dispatcher. Option 0 exports there, and option 1 leads to the restore
        // dialog.
        File dir = new File(Environment.getExternalStorageDirectory(), "PregCal");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String FILENAME = "prw_data.csv";
        String sdir = new File(dir, FILENAME).getAbsolutePath();
        requestStoragePermissionAndRun(option, sdir);
    }

    /**
     * Сохранение веса за текущую неделю в БД с последующим экспортом в CSV-файл.
     * Для нулевой недели вес и рост сохраняются также в настройках.
     *
     * @param showErrHint "Показывать сообщения о некорректном вводе"
     * если true, то показываем сообщение о некорректно введённом весе или росте, например.
     * если false, то сообщения не показываются.
     * @return true, если данные сохранены
     */
    public final boolean saveWeight(boolean showErrHint) {
        // Unparsable input becomes 0 and fails the 10–250 range check; for example, "abc" parses
        // as 0.0 and is rejected.
        fww = CalendarMediaUtils.parseFloatOrDefault(wEdit.getText().toString(), 0.0f);
        new StringBuilder("set ldate=").append(ldate);
        if ((fww < 10.0f) || (fww > 250.0f)) {
            if (showErrHint) {
                Toast.makeText(getActivity().getApplicationContext(), textEnterWeight, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        int inum = getPosition();
        // Only page 0 checks the height (50–250; unparsable input becomes 1 and is rejected). It
        // then recomputes the BMI category, stores the starting data in preferences, sets
        // keyNotEmptyCw to true, and updates the activity's growth and PregnancyWeekFragment2.
        if (inum == 0) {

            growth = CalendarMediaUtils.parseIntOrDefault(gEdit.getText().toString(), 1);
            if ((growth < 50) || (growth > 250)) {
                if (showErrHint) {
                    Toast.makeText(getActivity().getApplicationContext(), textBadGrow, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            bmi = CalendarMediaUtils.getBmiCategory(fww, growth);

            settings.saveFloat(AppPreferences.keyWWeightF, fww);
            settings.saveInt(AppPreferences.keyWWeight, (int) fww);
            settings.saveInt(AppPreferences.keyWGrowth, growth);
            settings.saveInt(AppPreferences.keyIbmi, bmi);
            settings.saveBoolean(AppPreferences.keyNotEmptyCw, true);

            GetWomanDataActivity.growth = growth;
            PregnancyWeekFragment2.updateBmi(getNumWeek(), bmi);
        }
        dirty = false;
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = GetWomanDataActivity.dbHelper.getWritableDatabase();
        cv.put("week", inum);
        cv.put("weight", fww);
        cv.put("date", ldate);
        // Update first, insert only when no row has this week number, so repeated saves rewrite
        // the same week's row instead of adding duplicates.
        int rcu = db.update("weighttable", cv, "week = " + Integer.toString(inum), null);
        new StringBuilder("updated rows count = ").append(rcu);
        if (rcu == 0) {
            long rowID = db.insert("weighttable", null, cv);
            new StringBuilder("row inserted, ID = ").append(rowID);
        }
        GetWomanDataActivity.dbHelper.close();
        // After the database write, the titles entry is refreshed and the whole table is exported
        // to the default CSV, which may first ask for the write permission.
        WDTitlesFragment.updateEntry(inum, fww, ldate);
        exportDefaultCsv(0);
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder("onActivityCreated: countrec=").append(countrec);
        // countrec was set by onCreateView, which runs before this callback. When no rows were
        // found and the non-empty flag is unset, an existing PregCal/prw_data.csv is offered for
        // import through ImportConfirmListener.
        if ((countrec <= 0) && (!AppPreferences.getNotEmptyCw())) {
            File geDir = new File(Environment.getExternalStorageDirectory(), "PregCal");
            File source;
            source = new File(geDir, "prw_data.csv");
            if (source.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setNegativeButton(android.R.string.yes, new ImportConfirmListener(this))
                        .setNeutralButton(android.R.string.cancel, new CancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host Activity must implement WeightCallback, or attaching fails with a
        // ClassCastException that names the host. For a non-Activity context, weekListener stays
        // null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                weekListener = (WeightCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement onSomeEventCWWDInfo");
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // The ids match the buttons wired in onCreateView: the date, delete, save, BMI and backup
        // buttons.
        switch (v.getId()) {
            // Opens the date picker seeded with the current ldate.
            case 2131296335:
                DatePickerFragment datePicker = DatePickerFragment.newInstance(ldate);
                datePicker.show(getFragmentManager(), "datePicker");
                break;

            case 2131296336:
                SQLiteDatabase db = GetWomanDataActivity.dbHelper.getWritableDatabase();
                int inum = getPosition();
                // Week 0 holds the starting data and is never deleted here. For other weeks, the
                // row is removed and the weight field, difference, date and titles entry are
                // cleared. The CSV export runs in both cases.
                if (inum != 0) {
                    int delCnt = db.delete("weighttable", "week = " + Integer.toString(inum), null);
                    new StringBuilder("deleted rows count = ").append(delCnt);
                    dirty = false;
                    wEdit.setText("");
                    infoDiffweight.setText("");
                    ldate = 0;
                    BtnDate.setText("");
                    WDTitlesFragment.updateEntry(inum, 0.0f, ldate);
                }
                GetWomanDataActivity.dbHelper.close();
                exportDefaultCsv(0);
                break;
            case 2131296350:
                saveWeight(true);
                break;
            case 2131296337:
                // Opens GraphicsActivity, passing the current BMI category as the iBMI extra.
                Intent intent = new Intent(getActivity().getApplicationContext(), GraphicsActivity.class);
                intent.putExtra("iBMI", bmi);
                super.startActivity(intent);
                break;
            case 2131296329:
                // The backup dialog's path field is prefilled with PregCal/prw_data.csv. The index
                // of the tapped list item becomes the action code handled by PathPickListener.
                File dir = new File(Environment.getExternalStorageDirectory(), "PregCal");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = "prw_data.csv";
                String fullPath = new File(dir, fileName).getAbsolutePath();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(textBackupDialogTitle);
                LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater().inflate(2131492995, null);
                EditText input = (EditText) ll.findViewById(2131296419);
                input.setText(fullPath);
                builder.setItems(2130903040, new PathPickListener(this, input));

                builder.setView(ll);
                builder.setInverseBackgroundForced(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences come from the private "main_gpreg" file. The float starting weight falls
        // back to the integer one when below 1, so an unset 0.0 is replaced by the stored integer
        // weight.
        settings = new AppPreferences(getActivity().getSharedPreferences("main_gpreg", Context.MODE_PRIVATE));
        fww = AppPreferences.getWWeightF();
        if (fww < 1.0f) {
            fww = AppPreferences.getWWeight();
        }
        // fww0 starts from preferences, and onCreateView replaces it with the week-0 row's weight
        // when they differ.
        fww0 = fww;
        growth = AppPreferences.getWGrowth();
        bmi = AppPreferences.getIbmi();
        includeToday = AppPreferences.getIncToday();
        cycleLength = AppPreferences.getAvCycLen();
        lutealPhaseLength = AppPreferences.getLenLutPh();
        // ctx and most texts are static so that setDate, updateDate, showWeightInfo and the
        // listener classes can use them without an instance.
        ctx = getActivity().getApplicationContext();

        Resources res = ctx.getResources();
        textEnterWeight = res.getString(2131689842);
        textBadGrow = res.getString(2131689840);
        textWeightUnit = res.getString(2131689979);
        textWeek = res.getString(2131690015);
        textWeek0 = res.getString(2131689775);
        textBackupDialogTitle = res.getString(2131689774);
        textImportOk = res.getString(2131689827);
        textErrorImport = res.getString(2131689792);
        textNoData = res.getString(2131689736);
        textBackupOk = res.getString(2131689828);
        textErrorBackup = res.getString(2131689793);
        textRestoreDialogMsg = res.getString(2131689814);
        textBackupWrongWeek = res.getString(2131689783);
        dialogTitle = res.getString(2131689772);
        dialogMessage = res.getString(2131689819);
        textNoPermiss = res.getString(2131689924);
        roundingScale = Math.pow(10, 3);

        // The edited date defaults to now. The reference date defaults to today as day/month/year
        // with a 1-based month, and is replaced by the saved preference date when getUpdate is
        // true.
        ldate = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        todayYear = cal.get(Calendar.YEAR);
        todayMonth = cal.get(Calendar.MONTH);
        todayDay = cal.get(Calendar.DAY_OF_MONTH);
        String tdt = Integer.toString(todayDay) + "/" + Integer.toString(todayMonth + 1) + "/" + Integer.toString(todayYear);
        if (AppPreferences.getUpdate()) {
            tdt = AppPreferences.getPrDate();
        }
        Date datet = null;
        // Parse failures are ignored, which keeps today as the reference date.
        try {
            datet = CalendarMediaUtils.parseDate(tdt);

        } catch (Exception e) {}
        if (datet != null) {
            cal.setTime(datet);
            todayYear = cal.get(Calendar.YEAR);
            todayMonth = cal.get(Calendar.MONTH);
            todayDay = cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131492911, container, false);

        TextView dummyTextView = (TextView) rootView.findViewById(2131296850);
        wEdit = (EditText) rootView.findViewById(2131296431);
        gEdit = (EditText) rootView.findViewById(2131296425);
        LinearLayout zeroWeekInfo = (LinearLayout) rootView.findViewById(2131296533);
        wEdit.addTextChangedListener(new WeightTextWatcher2(this));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(wEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        LinearLayout mtwd = (LinearLayout) rootView.findViewById(2131296537);
        infoPercent = (TextView) rootView.findViewById(2131296783);
        LinearLayout layBtnBMI = (LinearLayout) rootView.findViewById(2131296531);
        LinearLayout btnmwdi = (LinearLayout) rootView.findViewById(2131296538);
        infoDiffweight = (TextView) rootView.findViewById(2131296770);
        infoWeekWeight = (TextView) rootView.findViewById(2131296787);
        Button btnSave = (Button) rootView.findViewById(2131296350);
        BtnDate = (Button) rootView.findViewById(2131296335);
        BtnDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        Button btnDel = (Button) rootView.findViewById(2131296336);
        btnDel.setOnClickListener(this);
        Button btnBMI = (Button) rootView.findViewById(2131296337);
        btnBMI.setOnClickListener(this);
        Button btnBackup = (Button) rootView.findViewById(2131296329);
        btnBackup.setOnClickListener(this);
        // The page's own week is published in the static shownPageWeek for setDate.
        int pageWeek = getPosition();
        shownPageWeek = pageWeek;
        // Pages other than the current week start with no date unless their row provides one
        // below.
        if (getNumWeek() != pageWeek) {
            ldate = 0;
        }
        // The expected-weight info is first drawn from the preference weight, then redrawn inside
        // the loop if the week-0 row holds a different weight.
        showWeightInfo(pageWeek, bmi);
        String inffd;
        new StringBuilder("pos=").append(pageWeek);
        // Only page 0 starts with the starting weight in the field; other pages stay empty unless
        // a row for their week is found.
        if ((pageWeek > 0)) {
            fww = 0.0f;
        }
        SQLiteDatabase db = GetWomanDataActivity.dbHelper.getWritableDatabase();
        // A single pass over every row finds the week-0 weight and this page's weight and date,
        // and counts all rows into countrec.
        Cursor c = db.query("weighttable", null, null, null, null, null, null);
        countrec = 0;
        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex("id");
            int weekColIndex = c.getColumnIndex("week");
            int weightColIndex = c.getColumnIndex("weight");
            int dateColIndex = c.getColumnIndex("date");
            int iid, iw;
            float ww;
            long dt;
            do {
                iid = c.getInt(idColIndex);
                iw = c.getInt(weekColIndex);
                ww = c.getFloat(weightColIndex);
                dt = c.getLong(dateColIndex);

                new StringBuilder("ID = ").append(iid).append(", week = ").append(iw).append(", weight = ").append(ww)
                        .append(", dt = ").append(dt);
                if (iw == 0) {
                    if (fww0 != ww) {
                        fww0 = ww;
                        showWeightInfo(pageWeek, bmi);
                    }
                }
                if (iw == pageWeek) {
                    fww = ww;
                    ldate = dt;
                }
                countrec += 1;
            } while (c.moveToNext());
        }
        c.close();
        GetWomanDataActivity.dbHelper.close();

        new StringBuilder("fww=").append(fww).append(", fww0=").append(fww0);
        // Shows the difference from the starting weight to three decimals; for example, 63.25 -
        // 60.0 gives 3.25.
        if (fww != 0.0f) {
            wEdit.setText(String.valueOf(fww));
            double dWww = (fww - fww0);
            dWww = Math.round(dWww * roundingScale) / roundingScale;
            infoDiffweight.setText(String.valueOf(dWww) + " " + textWeightUnit);
        }

        // A growth of 1 or less counts as unset and leaves the height field empty.
        if (growth > 1) {
            gEdit.setText(String.valueOf(growth));
        }
        if (ldate != 0) {
            updateDate(ldate);
        }
        new StringBuilder("ldate=").append(ldate);

        // Page 0 shows the height block and hides the BMI, delete and two week-specific blocks;
        // other pages do the reverse.
        if (pageWeek == 0) {
            inffd = textWeek0;
            zeroWeekInfo.setVisibility(View.VISIBLE);
            layBtnBMI.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
            mtwd.setVisibility(View.GONE);
            btnmwdi.setVisibility(View.GONE);

        }
        else {
            inffd = Integer.toString(pageWeek) + " " + textWeek;
            zeroWeekInfo.setVisibility(View.GONE);
            layBtnBMI.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.VISIBLE);
            mtwd.setVisibility(View.VISIBLE);
            btnmwdi.setVisibility(View.VISIBLE);
        }
        dirty = false;
        dummyTextView.setText(inffd);
        // Reports the row count to the host; this needs onAttach to have set weekListener.
        weekListener.onRecordCountLoaded(countrec);
        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_IMPORT:
            case REQUEST_EXTERNAL_STORAGE_EXPORT: {
                // Both request codes resume the parked action when granted. On denial a toast
                // reports the missing permission, followed by the backup error toast for an
                // export. Other request codes are ignored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performSelectedAction(pendingWhich, pendingPath);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), textNoPermiss, Toast.LENGTH_SHORT).show();
                    if(pendingWhich==0) {
                        Toast.makeText(getActivity().getApplicationContext(), textErrorBackup, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Возвращает позицию (номер недели) из аргументов фрагмента.
     * Значение по умолчанию - 0 неделя (первичные данные о пациентке).
     *
     * @return номер недели
     */
    final int getPosition() {
        // Written by newInstance; it is also the week key used when saving and deleting rows.
        return getArguments().getInt(ARG_SECTION_NUMBER, 0);
    }

}
